/*
 * Adds location queries to the versioned DAO: by desk, a list of country strings, and searches by
 * name or by country.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.HasDesk;
import com.briririx.acled.dao.VersionedEntityDAO;
import com.briririx.acled.entities.location.Location;

import java.util.List;

public interface LocationDAO extends VersionedEntityDAO<Location>, HasDesk<Location> {

    List<String> countries();
    List<Location> byName(String name);
    List<Location> byCountry(String country);
}
