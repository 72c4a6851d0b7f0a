/*
 * Spring repository for the source-to-desk link rows, with Source as the first type and Desk as
 * the second; JdbcLinkDAO does all the work.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.JdbcLinkDAO;
import com.briririx.acled.dao.Tables;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcedesk.SourceDesk;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The links of source to desk in Tables.T_SOURCE_DESK.
 */
@Repository
public class SourceDeskDAOImpl extends JdbcLinkDAO<Source, Desk, SourceDesk> implements SourceDeskDAO {

    public SourceDeskDAOImpl(JdbcTemplate jdbcTemplate) {
        // The base class is given T_SOURCE_DESK, the same table SourceDAOImpl.byDesk reads.
        super(jdbcTemplate, Tables.T_SOURCE_DESK);
    }
}
