/*
 * Fixes the v1 article fields; Validation reports any other key, and any value that isn't an
 * instance of its class, such as a String DATE.
 */
package com.briririx.acled.entities.article.versions;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.article.Article;

import java.time.LocalDate;
import java.util.Map;

public class Article_v1 extends Article {
    /**
     * business_key holds the batch key, such as Bangladesh~2020~5 in the tests.
     */
    private static final EntitySpecification SPECIFICATION = EntitySpecification.empty()
            .add("SOURCE_ID", Integer.class)
            .add("URL", String.class)
            .add("TITLE", String.class)
            .add("DATE", LocalDate.class)
            .add("TEXT", String.class)
            .add("business_key", String.class);

    public Article_v1(Map<String, Object> data, Integer id) {
        super(SPECIFICATION, "v1", data, id);
    }

}
