/*
 * Stores tracked change requests in the change table with only the inherited reads, searches,
 * creates, overwrites and deletes.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.JdbcVersionedEntityDAO;
import com.briririx.acled.dao.Tables;
import com.briririx.acled.entities.change.Change;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Tracked change requests in Tables.T_CHANGE.
 */
@Repository
public class ChangeDAOImpl extends JdbcVersionedEntityDAO<Change> implements ChangeDAO {

    public ChangeDAOImpl(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate, Tables.T_CHANGE, Change.class);
    }
}
