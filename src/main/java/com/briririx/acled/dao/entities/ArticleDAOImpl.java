/*
 * Stores articles and finds them by source, desk, researcher or event link. The table and the
 * event link table are constructor arguments, so a subclass can run the same queries against
 * another pair of tables.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.JdbcVersionedEntityDAO;
import com.briririx.acled.dao.Tables;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.source.Source;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The working articles in Tables.T_ARTICLE, linked to events in Tables.T_ARTICLE_EVENT.
 */
@Repository
@Primary
public class ArticleDAOImpl extends JdbcVersionedEntityDAO<Article> implements ArticleDAO {

    private final String eventLinkTable;

    @Autowired
    public ArticleDAOImpl(JdbcTemplate jdbcTemplate) {
        // Spring uses this public constructor, which fixes the working tables.
        this(jdbcTemplate, Tables.T_ARTICLE, Tables.T_ARTICLE_EVENT);
    }

    protected ArticleDAOImpl(JdbcTemplate jdbcTemplate, String table, String eventLinkTable) {
        super(jdbcTemplate, table, Article.class);
        this.eventLinkTable = eventLinkTable;
    }

    /**
     * Articles of the sources linked to the desk.
     */
    @Override
    public List<Article> byRegion(Desk desk) {
        // SOURCE_ID text is cast to int and matched against the source ids (id1) whose source–desk
        // row has id2 equal to the desk id. An article with no SOURCE_ID yields null and never
        // matches.
        return query("SELECT e.id, e.data FROM ${table} e WHERE (e.data->>'SOURCE_ID')::int IN"
                + " (SELECT id1 FROM " + Tables.T_SOURCE_DESK + " WHERE id2 = ?) ORDER BY e.id", desk.id());
    }

    @Override
    public List<Article> byEvent(Event event) {
        return linked(eventLinkTable, "id1", "id2", event.id());
    }

    @Override
    public List<Article> bySource(Source source) {
        return getBy("SOURCE_ID", source.id());
    }

    @Override
    public List<Article> byResearcher(String id) {
        return getBy("RESEARCHER", id);
    }
}
