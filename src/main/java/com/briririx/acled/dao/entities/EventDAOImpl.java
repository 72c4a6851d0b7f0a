/*
 * Stores events and keeps them joined to their articles. Every read passes through loaded, which
 * attaches the articles linked in the article–event table, and create writes those links after
 * inserting the event. Lookups by actor, source and article use jsonb text comparisons or the link
 * table.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.JdbcVersionedEntityDAO;
import com.briririx.acled.dao.Tables;
import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.location.Location;
import com.briririx.acled.entities.source.Source;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The working events in Tables.T_EVENT, read with the articles linked to them.
 */
@Repository
@Primary
public class EventDAOImpl extends JdbcVersionedEntityDAO<Event> implements EventDAO {

    private final ArticleDAO articleDAO;

    private final ArticleEventDAO articleEventDAO;

    @Autowired
    public EventDAOImpl(JdbcTemplate jdbcTemplate, ArticleDAO articleDAO, ArticleEventDAO articleEventDAO) {
        this(jdbcTemplate, Tables.T_EVENT, articleDAO, articleEventDAO);
    }

    protected EventDAOImpl(JdbcTemplate jdbcTemplate, String table, ArticleDAO articleDAO, ArticleEventDAO articleEventDAO) {
        super(jdbcTemplate, table, Event.class);
        this.articleDAO = articleDAO;
        this.articleEventDAO = articleEventDAO;
    }

    @Override
    protected Event loaded(Event event) {
        // Each event read costs one more query, which returns its articles ordered by article id.
        return event.articles(articleDAO.byEvent(event));
    }

    /**
     * Also links the articles the event carries that have an id.
     */
    @Override
    public Event create(Event event) {
        Event created = super.create(event);
        // The links need the event's new id, so they are written after the insert. Articles
        // without an id are neither stored nor linked here, and an already linked pair is skipped.
        for (Article article : event.articles()) {
            if (article.hasId()) {
                articleEventDAO.link(article.id(), created.id());
            }
        }
        return created;
    }

    @Override
    public List<Event> getReviewed() {
        return getBy("REVIEWED", true);
    }

    @Override
    public List<Event> byActor(Actor actor) {
        // ->> yields text, so the actor id is passed as a string: actor 42 is bound as "42" and
        // matches a field holding 42 or "42".
        return query("SELECT e.id, e.data FROM ${table} e WHERE ? IN (e.data->>'ACTOR1', e.data->>'ASSOC_ACTOR_1',"
                + " e.data->>'ACTOR2', e.data->>'ASSOC_ACTOR_2') ORDER BY e.id", actor.id().toString());
    }

    @Override
    public List<Event> byLocation(Location location) {
        return getBy("EVENT_LOCATION", location.id());
    }

    @Override
    public List<Event> bySource(Source source) {
        // IN over the subquery returns an event once, even when several of its articles come from
        // the source.
        return query("SELECT e.id, e.data FROM ${table} e WHERE e.id IN (SELECT l.id2 FROM " + articleEventDAO.table()
                + " l JOIN " + articleDAO.table() + " a ON a.id = l.id1 WHERE a.data->>'SOURCE_ID' = ?) ORDER BY e.id",
                source.id().toString());
    }

    @Override
    public List<Event> byArticle(Article article) {
        // Columns are reversed from ArticleDAOImpl.byEvent: id2 holds the event ids returned and
        // id1 the given article id.
        return linked(articleEventDAO.table(), "id2", "id1", article.id());
    }
}
