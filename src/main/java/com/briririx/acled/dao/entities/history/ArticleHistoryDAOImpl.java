/*
 * Reuses ArticleDAOImpl unchanged on the history tables, so articles of committed batches are read
 * and written exactly like live ones.
 */
package com.briririx.acled.dao.entities.history;

import com.briririx.acled.dao.Tables;
import com.briririx.acled.dao.entities.ArticleDAOImpl;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The articles of committed batches, in Tables.HT_ARTICLE.
 */
@Repository
public class ArticleHistoryDAOImpl extends ArticleDAOImpl implements ArticleHistoryDAO {

    public ArticleHistoryDAOImpl(JdbcTemplate jdbcTemplate) {
        // Both tables are swapped for history ones, so article queries and their event links never
        // touch the live tables.
        super(jdbcTemplate, Tables.HT_ARTICLE, Tables.HT_ARTICLE_EVENT);
    }
}
