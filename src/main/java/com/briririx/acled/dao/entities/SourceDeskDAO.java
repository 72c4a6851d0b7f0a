package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.LinkDAO;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcedesk.SourceDesk;

/**
 * A database interface for the mapping between desk and source
 * @see LinkDAO
 * @see SourceDesk
 */
public interface SourceDeskDAO extends LinkDAO<Source, Desk, SourceDesk> {}
