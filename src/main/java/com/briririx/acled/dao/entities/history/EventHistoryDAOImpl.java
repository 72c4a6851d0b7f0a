package com.briririx.acled.dao.entities.history;

import com.briririx.acled.dao.Tables;
import com.briririx.acled.dao.entities.EventDAOImpl;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The events of committed batches, in Tables.HT_EVENT, linked to the history articles.
 */
@Repository
public class EventHistoryDAOImpl extends EventDAOImpl implements EventHistoryDAO {

    public EventHistoryDAOImpl(JdbcTemplate jdbcTemplate, ArticleHistoryDAO articleDAO, ArticleEventHistoryDAO articleEventDAO) {
        super(jdbcTemplate, Tables.HT_EVENT, articleDAO, articleEventDAO);
    }
}
