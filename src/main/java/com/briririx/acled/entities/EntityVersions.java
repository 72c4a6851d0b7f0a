/*
 * Static registry of entity suppliers keyed by entity name, which Import and the JSON deserializer
 * use to get entity classes and versions. A lookup by name must match a key exactly. A lookup by
 * class scans the suppliers in registration order and takes the first whose base class the given
 * class extends or equals. The instance methods wrap the class lookup for a few entity types, so
 * the registry can also be injected as a Spring component.
 */
package com.briririx.acled.entities;

import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.actor.ActorVersions;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.article.ArticleVersions;
import com.briririx.acled.entities.change.ChangeVersions;
import com.briririx.acled.entities.desk.DeskVersions;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.event.EventVersions;
import com.briririx.acled.entities.location.Location;
import com.briririx.acled.entities.location.LocationVersions;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.source.SourceVersions;
import com.briririx.acled.entities.sourcelist.SourceListVersions;
import com.google.common.collect.ImmutableMap;

import org.springframework.stereotype.Component;

/**
 * The entity suppliers by entity name. event_history shares the event versions.
 */
@Component
public class EntityVersions {

    /**
     * Kept in a field so one instance can be registered under both event and event_history; a
     * class lookup for Event therefore gives the same supplier whichever key it hits.
     */
    private static final EventVersions EVENT_VERSIONS = new EventVersions();

    /**
     * ImmutableMap keeps insertion order, and get(Class) returns the first match in that order, so
     * this ordering decides ties between suppliers whose base classes overlap.
     */
    private static final ImmutableMap<String, VersionedEntitySupplier<?>> SUPPLIERS =
            ImmutableMap.<String, VersionedEntitySupplier<?>>builder()
                    .put("actor", new ActorVersions())
                    .put("article", new ArticleVersions())
                    .put("desk", new DeskVersions())
                    .put("event", EVENT_VERSIONS)
                    .put("event_history", EVENT_VERSIONS)
                    .put("location", new LocationVersions())
                    .put("source", new SourceVersions())
                    .put("source_list", new SourceListVersions())
                    .put("change", new ChangeVersions())
                    .build();

    /**
     * An unknown name is an IllegalArgumentException.
     */
    public static VersionedEntitySupplier<?> get(String name) {
        VersionedEntitySupplier<?> supplier = SUPPLIERS.get(name);
        if (supplier == null) {
            throw new IllegalArgumentException("Unknown entity " + name);
        }
        return supplier;
    }

    /**
     * The supplier of an entity's base class or of one of its version classes.
     */
    @SuppressWarnings("unchecked")
    public static <V extends VersionedEntity<V>> VersionedEntitySupplier<V> get(Class<V> klass) {
        // isAssignableFrom lets a version subclass find its supplier. For example, any subclass of
        // Article matches the supplier whose base class is Article.
        return (VersionedEntitySupplier<V>) SUPPLIERS.values().stream()
                .filter(s -> s.getBaseClass().isAssignableFrom(klass))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Not an entity: " + klass));
    }

    /**
     * Each of these helpers resolves the supplier by class on every call, then asks it for the
     * named version.
     */
    public Article article(String version) {
        return get(Article.class).get(version);
    }

    public Event event(String version) {
        return get(Event.class).get(version);
    }

    public Actor actor(String version) {
        return get(Actor.class).get(version);
    }

    public Location location(String version) {
        return get(Location.class).get(version);
    }

    public Source source(String version) {
        return get(Source.class).get(version);
    }
}
