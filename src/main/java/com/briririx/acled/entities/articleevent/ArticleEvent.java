/*
 * Jackson builds an article–event link from the JSON keys _id1 (article) and _id2 (event) through
 * the annotated constructor.
 */
package com.briririx.acled.entities.articleevent;

import com.briririx.acled.entities.LinkEntity;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Links an article (id1) to an event (id2).
 */
public class ArticleEvent extends LinkEntity<ArticleEvent> {

    @JsonCreator
    public ArticleEvent(@JsonProperty("_id1") Integer id1, @JsonProperty("_id2") Integer id2) {
        super(id1, id2);
    }
}
