/*
 * Binds the generic link store to the article–event table, with the article in id1 and the event
 * in id2. @Primary makes it the preferred bean when more than one of its type exists.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.JdbcLinkDAO;
import com.briririx.acled.dao.Tables;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.articleevent.ArticleEvent;
import com.briririx.acled.entities.event.Event;

import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The links of article to event in Tables.T_ARTICLE_EVENT.
 */
@Repository
@Primary
public class ArticleEventDAOImpl extends JdbcLinkDAO<Article, Event, ArticleEvent> implements ArticleEventDAO {

    public ArticleEventDAOImpl(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate, Tables.T_ARTICLE_EVENT);
    }
}
