package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.LinkDAO;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.location.Location;
import com.briririx.acled.entities.locationdesk.LocationDesk;

/**
 * A database interface for the mapping between region and location
 * @see LinkDAO
 * @see LocationDesk
 */
public interface LocationDeskDAO extends LinkDAO<Location, Desk, LocationDesk> {}
