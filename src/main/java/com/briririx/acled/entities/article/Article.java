/*
 * Adds two attachments to the versioned entity, the coded events and the source, and writes a CSV
 * row of id and spec fields with an extra SOURCE column.
 */
package com.briririx.acled.entities.article;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.VersionedEntity;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.event.OutputPropProvider;
import com.briririx.acled.entities.source.Source;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * A news article from one source, coded into events.
 */
public abstract class Article extends VersionedEntity<Article> implements OutputPropProvider {

    protected Article(EntitySpecification spec, String version, Map<String, Object> data, Integer id) {
        super(spec, version, data, id);
    }

    public List<Event> events() {
        List<Event> events = attached("events");
        // With no events attached this gives an empty list, never null.
        return events == null ? ImmutableList.of() : events;
    }

    public Article events(List<Event> events) {
        // copyOf copies the list, so later edits to the caller's list don't reach the article.
        return attach("events", ImmutableList.copyOf(events));
    }

    /**
     * Attaches the article's source, whose STANDARD_NAME the CSV row shows as SOURCE.
     */
    public Article source(Source source) {
        return attach("source", source);
    }

    @Override
    public Map<String, Object> outputProps() {
        Map<String, Object> props = OutputPropProvider.fieldProps(this);
        Source source = attached("source");
        // SOURCE is "" when no source is attached or it lacks STANDARD_NAME, the same blank that
        // fieldProps writes for a missing field.
        props.put("SOURCE", source != null && source.hasValue("STANDARD_NAME") ? source.get("STANDARD_NAME") : "");
        return props;
    }
}
