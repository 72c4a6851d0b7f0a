package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.VersionedEntityDAO;
import com.briririx.acled.entities.change.Change;

/**
 * A database interface for the {@link Change} object.
 * Queries are derived from the {@link VersionedEntityDAO} interface.
 * @see Change
 */
public interface ChangeDAO extends VersionedEntityDAO<Change> {}
