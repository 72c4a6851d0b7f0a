package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.VersionedEntityDAO;
import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.location.Location;
import com.briririx.acled.entities.source.Source;

import java.util.List;

/**
 * Events are read with their linked articles; create links the articles an event carries that
 * have an id.
 */
public interface EventDAO extends VersionedEntityDAO<Event> {

    /**
     * Events whose REVIEWED is true.
     */
    List<Event> getReviewed();

    /**
     * Events naming the actor in any of their four actor fields.
     */
    List<Event> byActor(Actor actor);

    List<Event> byLocation(Location location);

    /**
     * Events of the source's articles.
     */
    List<Event> bySource(Source source);

    List<Event> byArticle(Article article);
}
