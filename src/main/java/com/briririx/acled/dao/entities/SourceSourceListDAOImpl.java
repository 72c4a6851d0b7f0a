/*
 * Spring repository for the links between sources and source lists. Source is the first type and
 * SourceList the second; JdbcLinkDAO does all the work.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.JdbcLinkDAO;
import com.briririx.acled.dao.Tables;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;
import com.briririx.acled.entities.sourcesourcelist.SourceSourceList;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The links of source to source list in Tables.T_SOURCE_SOURCE_LIST.
 */
@Repository
public class SourceSourceListDAOImpl extends JdbcLinkDAO<Source, SourceList, SourceSourceList> implements SourceSourceListDAO {

    public SourceSourceListDAOImpl(JdbcTemplate jdbcTemplate) {
        // T_SOURCE_SOURCE_LIST is the table that SourceDAOImpl.byList and
        // SourceListDAOImpl.bySource both read.
        super(jdbcTemplate, Tables.T_SOURCE_SOURCE_LIST);
    }
}
