package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.LinkDAO;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;
import com.briririx.acled.entities.sourcesourcelist.SourceSourceList;

/**
 * A database interface for the mapping between source list and source
 * @see LinkDAO
 * @see SourceSourceList
 */
public interface SourceSourceListDAO extends LinkDAO<Source, SourceList, SourceSourceList> {}
