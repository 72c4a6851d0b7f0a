/*
 * Stores parsed rows one at a time. For each row, the mapper produces an article and its events.
 * The article is created first, then each event is created and linked to it. The objects returned
 * by the DAO create calls, not the mapped ones, are used for linking. A mapping failure, such as
 * an unknown source, propagates and stops the loop at that row.
 */
package com.briririx.acled.docx;

import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.ArticleEventDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.event.Event;

import java.util.List;

public class DocxUploader {

  private final ArticleDAO articleDAO;
  private final EventDAO eventDAO;
  private final ArticleEventDAO articleEventDAO;
  private final DocxMapper mapper;

  public DocxUploader(
    ArticleDAO articleDAO,
    EventDAO eventDAO,
    ArticleEventDAO articleEventDAO,
    DocxMapper mapper
  ) {
    this.articleDAO = articleDAO;
    this.eventDAO = eventDAO;
    this.articleEventDAO = articleEventDAO;
    this.mapper = mapper;
  }

  public void upload(List<SourceRow> rows) {
    for (SourceRow row : rows) {
      /* First, we build an article out of the source row. */
      MappingResult m = this.mapper.map(row);
      // The created article must exist before its events, since each link refers to it.
      Article parentArticle = this.articleDAO.create(m.getArticle());
      /* Then one or more events for this article. */
      for (Event e : m.getEvents()) {
        Event newEvent = this.eventDAO.create(e);
        this.articleEventDAO.link(parentArticle, newEvent);
      }
    }
  }
}
