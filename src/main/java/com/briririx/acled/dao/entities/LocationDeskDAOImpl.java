/*
 * Spring repository for the location-to-desk link rows, with Location as the first linked type,
 * Desk as the second and LocationDesk as the row type; all queries come from JdbcLinkDAO.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.JdbcLinkDAO;
import com.briririx.acled.dao.Tables;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.location.Location;
import com.briririx.acled.entities.locationdesk.LocationDesk;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The links of location to desk in Tables.T_LOCATION_DESK.
 */
@Repository
public class LocationDeskDAOImpl extends JdbcLinkDAO<Location, Desk, LocationDesk> implements LocationDeskDAO {

    public LocationDeskDAOImpl(JdbcTemplate jdbcTemplate) {
        // Only the table varies between the link DAOs, so the constructor just hands
        // T_LOCATION_DESK to the base class.
        super(jdbcTemplate, Tables.T_LOCATION_DESK);
    }
}
