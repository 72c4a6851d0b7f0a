package com.briririx.acled.dao;

import java.util.List;

/**
 * Implemented by DAOs whose entities can be looked up by the desk they belong to.
 * @param <T> the entity type
 */
public interface HasDesk<T> {

    /**
     * Looks up by the desk's id, not by a Desk object.
     */
    List<T> byDesk(Integer deskId);

}
