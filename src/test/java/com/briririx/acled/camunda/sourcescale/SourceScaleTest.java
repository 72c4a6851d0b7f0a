/*
 * Tests how the source scales of an event's articles become a primary and a secondary scale.
 * EventScaleSummarizer counts the SOURCE_SCALE of each linked article's source. The
 * /entities/source-scale endpoint returns that summary as JSON, and EventScaleUpdater writes it
 * onto the events of one business key.
 */
package com.briririx.acled.camunda.sourcescale;

import static org.assertj.core.api.Assertions.assertThat;

import com.briririx.acled.AcledTestBase;
import com.briririx.acled.camunda.review.EventScaleUpdater;
import com.briririx.acled.dao.entities.ArticleEventDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.source.Source;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class SourceScaleTest extends AcledTestBase {

    @Autowired
    private ArticleEventDAO articleEventDAO;

    @Autowired
    private EventDAO eventDAO;

    @Autowired
    private EventScaleUpdater eventScaleUpdater;

    @Autowired
    private EventScaleSummarizer summarizer;

    /**
     * Each scale gets its own source and an article from that source linked to the event; every
     * event carries business key "k", so one updater run covers all of them.
     */
    private Event eventFrom(String... scales) {
        Event event = create("event", "business_key", "k");
        for (String scale : scales) {
            Source source = create("source", "NAME", "S", "SOURCE_SCALE", scale);
            Article article = create("article", "SOURCE_ID", source.id());
            articleEventDAO.link(article, event);
        }
        return event;
    }

    @Test
    void sourceScaleAnswersTheComputedSummary() {
        Event mixed = eventFrom("Local", "National", "National");
        Event single = eventFrom("Regional");
        // National appears twice and Local once, so National is primary and Local secondary; a
        // single source leaves the secondary null.
        assertThat(get("/entities/source-scale?eventId=" + mixed.id()))
                .isEqualTo("{\"primaryScale\":\"NATIONAL\",\"secondaryScale\":\"LOCAL\"}");
        assertThat(get("/entities/source-scale?eventId=" + single.id()))
                .isEqualTo("{\"primaryScale\":\"REGIONAL\",\"secondaryScale\":null}");
    }

    @Test
    void updaterWritesScalesOntoTheBatchEvents() {
        Event mixed = eventFrom("International", "New media");
        Event unknown = eventFrom("Unheard of");
        // Presetting SCALE_SECONDARY shows that the updater clears a secondary it cannot compute.
        eventDAO.overwrite(unknown.put("SCALE_SECONDARY", "Local"));
        eventScaleUpdater.run("k");
        Event stored = eventDAO.getById(mixed.id()).get();
        // International and New media appear once each, and International becomes primary; stored
        // values are the display names, not the enum constants the endpoint returns.
        assertThat((Object) stored.get("SCALE_PRIMARY")).isEqualTo("International");
        assertThat((Object) stored.get("SCALE_SECONDARY")).isEqualTo("New media");
        Event other = eventDAO.getById(unknown.id()).get();
        // "Unheard of" matches no scale and is stored as "Other", with the old secondary removed.
        assertThat((Object) other.get("SCALE_PRIMARY")).isEqualTo("Other");
        assertThat(other.hasValue("SCALE_SECONDARY")).isFalse();
    }

    @Test
    void tiesGoToTheScaleDeclaredFirst() {
        // Regional and Local appear twice each and National once; the two-way tie goes to LOCAL,
        // with REGIONAL second.
        EventScaleSummary summary = summarizer.summarize(eventFrom("Regional", "Local", "Regional", "Local", "National"));
        assertThat(summary.getPrimaryScale()).isEqualTo(SourceScale.LOCAL);
        assertThat(summary.getSecondaryScale()).isEqualTo(SourceScale.REGIONAL);
    }
}
