package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.VersionedEntityDAO;
import com.briririx.acled.entities.crawlreport.CrawlReport;

/**
 * A database interface for the {@link CrawlReport} object.
 * Queries are derived from the {@link VersionedEntityDAO} interface.
 * @see CrawlReport
 */
public interface CrawlReportDAO extends VersionedEntityDAO<CrawlReport> {}
