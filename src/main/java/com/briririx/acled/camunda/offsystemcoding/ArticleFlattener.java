/*
 * Turns an article and its source into one plain-text block with one labelled line per field.
 */
package com.briririx.acled.camunda.offsystemcoding;

import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.source.Source;

public class ArticleFlattener {

    /**
     * The two %d slots take the source and article ids and the %s slots take the named field
     * values; a null field prints as the text null.
     */
    private static final String FLAT_ARTICLE_FORMAT = "Source ID: %d\n" +
            "Source Name: %s\n" +
            "Article ID: %d\n" +
            "Article URL: %s\n" +
            "Article Title: %s\n" +
            "Article Date: %s\n" +
            "Article Text: %s";

    public static String flattenArticle(Article article, Source source) {
        return String.format(FLAT_ARTICLE_FORMAT,
                source.id(),
                source.get("NAME"),
                article.id(),
                article.get("URL"),
                article.get("TITLE"),
                article.get("DATE"),
                article.get("TEXT"));
    }
}
