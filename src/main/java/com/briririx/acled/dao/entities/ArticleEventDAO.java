package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.LinkDAO;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.articleevent.ArticleEvent;
import com.briririx.acled.entities.event.Event;

/**
 * A database interface for the mapping between article and event
 * @see LinkDAO
 * @see ArticleEvent
 */
public interface ArticleEventDAO extends LinkDAO<Article, Event, ArticleEvent> {}
