/*
 * Converts one parsed table row into an article plus one event per referenced event id. The
 * article starts from the v1 article template and gains the row's text, date and source id. The
 * source id is found by looking up the row's source name through SourceDAO. Each event starts from
 * the v1 event template with only the event id set.
 */
package com.briririx.acled.docx;

import com.briririx.acled.dao.entities.SourceDAO;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.article.ArticleVersions;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.event.EventVersions;
import com.briririx.acled.entities.source.Source;

import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for mapping data in a `SourceRow` to an article and its events.
 */
public class DocxMapper {

  private static final Logger LOG = LoggerFactory.getLogger(DocxMapper.class);
  private final SourceDAO sourceDAO;
  /**
   * Built once for the class; every mapped row starts from these same templates, and the value
   * returned by each put is what gets kept.
   */
  private static final Article BASE_ARTICLE = new ArticleVersions().get("v1");
  private static final Event BASE_EVENT = new EventVersions().get("v1");

  public DocxMapper(SourceDAO sourceDAO) {
    this.sourceDAO = sourceDAO;
  }

  /**
   * An unknown name throws SourceNotFoundException and aborts the mapping of this row;
   * DocxUploaderCLI catches it as a DocxProcessingException.
   */
  private int getSourceId(SourceRow row) {
    String sourceName = row.getSourceName();
    Optional<Source> source = this.sourceDAO.byName(sourceName);
    if (!source.isPresent()) {
      throw new SourceNotFoundException(sourceName);
    }
    return source.get().id();
  }

  private Article mapArticle(SourceRow row) {
    Article result = BASE_ARTICLE.put("TEXT", row.getSourceData());
    result = result.put("DATE", row.getEventSourceDate());
    result = result.put("SOURCE_ID", getSourceId(row));
    return result;
  }

  /**
   * The id is narrowed to int before it is stored in the event.
   */
  private Event mapEvent(Long eventId) {
    return BASE_EVENT.put("EVENT_ID_NO_CNTY", eventId.intValue());
  }

  /**
   * Events come out in the same order as the ids in the row, e.g. ids [12, 34] give two events, 12
   * then 34.
   */
  public MappingResult map(SourceRow row) {
    return new MappingResult(
      mapArticle(row),
      row
        .getEventIdReference()
        .stream()
        .map(this::mapEvent)
        .collect(Collectors.toList())
    );
  }
}
