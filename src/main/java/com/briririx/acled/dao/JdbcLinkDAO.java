/*
 * Stores pairs of entity ids in one link table named at construction. Both link overloads and the
 * batch create end in the same single-row INSERT, so ON CONFLICT DO NOTHING skips a pair that is
 * already present instead of raising a duplicate-key error. unlink removes rows by the first id
 * alone.
 */
package com.briririx.acled.dao;

import com.briririx.acled.dao.util.SqlBinder;
import com.briririx.acled.entities.LinkEntity;
import com.briririx.acled.entities.VersionedEntity;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * A LinkDAO on a table of (id1, id2) with that pair as primary key.
 */
@Transactional
public class JdbcLinkDAO<A extends VersionedEntity<A>, B extends VersionedEntity<B>, L extends LinkEntity<L>>
        implements LinkDAO<A, B, L> {

    private final JdbcTemplate jdbcTemplate;

    private final String table;

    /**
     * The table name is spliced into the SQL text through SqlBinder, not bound as a parameter.
     */
    public JdbcLinkDAO(JdbcTemplate jdbcTemplate, String table) {
        this.jdbcTemplate = jdbcTemplate;
        this.table = table;
    }

    @Override
    public void link(A first, B second) {
        link(first.id(), second.id());
    }

    @Override
    public void link(Integer id1, Integer id2) {
        String sql = SqlBinder
                .sql("INSERT INTO ${table}(id1, id2) VALUES (?, ?) ON CONFLICT DO NOTHING")
                .bind("table", table)
                .bind();
        jdbcTemplate.update(sql, id1, id2);
    }

    @Override
    public void create(List<L> links) {
        // Inserts one row per link in list order, so a pair repeated in the list still leaves one
        // row.
        for (L link : links) {
            link(link.id1(), link.id2());
        }
    }

    @Override
    public String table() {
        return table;
    }

    @Override
    public void unlink(A first) {
        jdbcTemplate.update(SqlBinder.sql("DELETE FROM ${table} WHERE id1 = ?").bind("table", table).bind(), first.id());
    }
}
