/*
 * Repository for Source rows in T_SOURCE, built on JdbcVersionedEntityDAO, which supplies the
 * generic reads and link queries. Desks and source lists are reached through link tables, and the
 * name through a unique-column lookup.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.JdbcVersionedEntityDAO;
import com.briririx.acled.dao.Tables;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;

import java.util.List;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Sources in Tables.T_SOURCE, linked to desks and to source lists.
 */
@Repository
public class SourceDAOImpl extends JdbcVersionedEntityDAO<Source> implements SourceDAO {

    public SourceDAOImpl(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate, Tables.T_SOURCE, Source.class);
    }

    @Override
    public List<Source> byDesk(Integer deskId) {
        // Sources reach desks only through the T_SOURCE_DESK link table, not through a column on
        // T_SOURCE.
        return linked(Tables.T_SOURCE_DESK, "id1", "id2", deskId);
    }

    @Override
    public List<Source> byList(SourceList sourceList) {
        // SourceListDAOImpl.bySource reads this same link table with the two column names swapped,
        // because it looks from the source-list side.
        return linked(Tables.T_SOURCE_SOURCE_LIST, "id1", "id2", sourceList.id());
    }

    @Override
    public Optional<Source> byName(String name) {
        // Matches on the NAME column of T_SOURCE.
        return getByUnique("NAME", name);
    }
}
