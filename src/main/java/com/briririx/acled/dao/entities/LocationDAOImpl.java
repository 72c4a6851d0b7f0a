/*
 * Stores locations, finds them by desk link, name or country, and lists the countries in use.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.JdbcVersionedEntityDAO;
import com.briririx.acled.dao.Tables;
import com.briririx.acled.dao.util.SqlBinder;
import com.briririx.acled.entities.location.Location;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Locations in Tables.T_LOCATION, linked to desks in Tables.T_LOCATION_DESK.
 */
@Repository
public class LocationDAOImpl extends JdbcVersionedEntityDAO<Location> implements LocationDAO {

    public LocationDAOImpl(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate, Tables.T_LOCATION, Location.class);
    }

    @Override
    public List<Location> byDesk(Integer deskId) {
        // The link table holds the location id in id1 and the desk id in id2.
        return linked(Tables.T_LOCATION_DESK, "id1", "id2", deskId);
    }

    /**
     * The distinct countries, sorted.
     */
    @Override
    public List<String> countries() {
        // Countries are compared as text taken from the jsonb field, rows without one are left
        // out, and ORDER BY 1 sorts by the single selected column.
        String sql = SqlBinder.sql("SELECT DISTINCT data->>'COUNTRY' FROM ${table}"
                + " WHERE data->>'COUNTRY' IS NOT NULL ORDER BY 1").bind("table", table()).bind();
        return jdbcTemplate.queryForList(sql, String.class);
    }

    @Override
    public List<Location> byName(String name) {
        return getBy("LOCATION", name);
    }

    @Override
    public List<Location> byCountry(String country) {
        return getBy("COUNTRY", country);
    }
}
