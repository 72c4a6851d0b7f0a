/*
 * Inherits every EventDAO query unchanged and declares nothing of its own.
 */
package com.briririx.acled.dao.entities.history;

import com.briririx.acled.dao.entities.EventDAO;

public interface EventHistoryDAO extends EventDAO {}
