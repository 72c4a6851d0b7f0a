/*
 * Pairs the article mapped from one source row with the events that row references, in the row's
 * id order; DocxUploader stores the article, then creates and links each event.
 */
package com.briririx.acled.docx;

import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.event.Event;

import java.util.List;

public class MappingResult {
  private final Article article;
  private final List<Event> events;

  public MappingResult(Article article, List<Event> events) {
    this.article = article;
    this.events = events;
  }

  public Article getArticle() {
    return article;
  }

  public List<Event> getEvents() {
    return events;
  }
}
