/*
 * Repository for SourceList rows in T_SOURCE_LIST. Each list belongs to one desk by a plain
 * column, while its sources are reached through the T_SOURCE_SOURCE_LIST link table.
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
 * Source lists in Tables.T_SOURCE_LIST; each names its desk in DESK_ID.
 */
@Repository
public class SourceListDAOImpl extends JdbcVersionedEntityDAO<SourceList> implements SourceListDAO {

    public SourceListDAOImpl(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate, Tables.T_SOURCE_LIST, SourceList.class);
    }

    @Override
    public List<SourceList> byDesk(Integer deskId) {
        // Unlike SourceDAOImpl.byDesk, this filters a column of the entity table itself, with no
        // link table.
        return getBy("DESK_ID", deskId);
    }

    @Override
    public Optional<SourceList> byName(String name) {
        return getByUnique("LIST_NAME", name);
    }

    @Override
    public List<SourceList> bySource(Source source) {
        // Delegates to the id overload, so both overloads share one query.
        return bySource(source.id());
    }

    @Override
    public List<SourceList> bySource(Integer sourceId) {
        // Passes "id2", "id1", the reverse of SourceDAOImpl.byList on the same table, so the
        // lookup runs from the source side toward the lists.
        return linked(Tables.T_SOURCE_SOURCE_LIST, "id2", "id1", sourceId);
    }
}
