package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.VersionedEntityDAO;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.source.Source;

import java.util.List;

/**
 * Article lookups by region, event, source or researcher all return lists.
 */
public interface ArticleDAO extends VersionedEntityDAO<Article> {

    /**
     * Get the entity from the database by a specific region
     * @param desk to filter by
     * @return list of entities associated with a region
     */
    List<Article> byRegion(Desk desk);

    List<Article> byEvent(Event event);

    List<Article> bySource(Source source);

    /**
     * Takes the researcher id as a String, unlike the Integer ids elsewhere.
     */
    List<Article> byResearcher(String id);

}
