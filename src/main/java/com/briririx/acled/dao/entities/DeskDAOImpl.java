/*
 * Stores desks and resolves the desk that a source list points at.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.JdbcVersionedEntityDAO;
import com.briririx.acled.dao.Tables;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.sourcelist.SourceList;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Desks in Tables.T_DESK.
 */
@Repository
public class DeskDAOImpl extends JdbcVersionedEntityDAO<Desk> implements DeskDAO {

    public DeskDAOImpl(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate, Tables.T_DESK, Desk.class);
    }

    /**
     * The desk named by the list's DESK_ID, or null.
     */
    @Override
    public Desk bySourceList(SourceList sourceList) {
        // The list's DESK_ID value is used as the desk id; when no desk row has it, the result is
        // null rather than an empty Optional.
        return getById(sourceList.get("DESK_ID")).orElse(null);
    }
}
