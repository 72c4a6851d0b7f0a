package com.briririx.acled.camunda.sourcescale;

import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.LocationDAO;
import com.briririx.acled.dao.entities.SourceDAO;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.source.Source;

import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Summarises the scales of the sources of an event's articles.
 */
@Component
public class EventScaleSummarizer {

    private final SourceDAO sourceDAO;

    private final ArticleDAO articleDAO;

    public EventScaleSummarizer(SourceDAO sourceDAO, ArticleDAO articleDAO, LocationDAO locationDAO) {
        this.sourceDAO = sourceDAO;
        this.articleDAO = articleDAO;
    }

    /**
     * Each linked article counts its source's scale once. The most frequent scale is primary, the
     * next secondary (null when there is none); a tie goes to the scale declared first. OTHER when
     * no article has a source with a scale.
     */
    public EventScaleSummary summarize(Event event) {
        Map<SourceScale, Integer> counts = new EnumMap<>(SourceScale.class);
        for (Article article : articleDAO.byEvent(event)) {
            Optional<Source> source = article.hasValue("SOURCE_ID")
                    ? sourceDAO.getById(article.get("SOURCE_ID")) : Optional.empty();
            Arrays.stream(SourceScale.values())
                    .filter(scale -> source.isPresent() && source.get().equals("SOURCE_SCALE", scale.getDatabaseName()))
                    .findFirst()
                    .ifPresent(scale -> counts.merge(scale, 1, Integer::sum));
        }
        List<SourceScale> ranked = counts.keySet().stream()
                .sorted(Comparator.comparing(counts::get).reversed())
                .collect(Collectors.toList());
        if (ranked.isEmpty()) {
            return new EventScaleSummary(SourceScale.OTHER, null);
        }
        return new EventScaleSummary(ranked.get(0), ranked.size() > 1 ? ranked.get(1) : null);
    }
}
