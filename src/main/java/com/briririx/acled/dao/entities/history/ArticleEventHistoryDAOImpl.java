/*
 * Repository for article-to-event links in the history tables. It has the same shape as the live
 * link DAOs: Article first, Event second, ArticleEvent rows.
 */
package com.briririx.acled.dao.entities.history;

import com.briririx.acled.dao.JdbcLinkDAO;
import com.briririx.acled.dao.Tables;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.articleevent.ArticleEvent;
import com.briririx.acled.entities.event.Event;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The links of committed articles to committed events, in Tables.HT_ARTICLE_EVENT.
 */
@Repository
public class ArticleEventHistoryDAOImpl extends JdbcLinkDAO<Article, Event, ArticleEvent> implements ArticleEventHistoryDAO {

    public ArticleEventHistoryDAOImpl(JdbcTemplate jdbcTemplate) {
        // Pointing the shared JdbcLinkDAO at HT_ARTICLE_EVENT is all that makes these links
        // history links.
        super(jdbcTemplate, Tables.HT_ARTICLE_EVENT);
    }
}
