package com.briririx.acled.entities.event;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.VersionedEntity;
import com.briririx.acled.entities.article.Article;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A coded conflict event. An event read from the database carries the articles linked to it.
 */
public abstract class Event extends VersionedEntity<Event> implements OutputPropProvider {

    protected Event(EntitySpecification spec, String version, Map<String, Object> data, Integer id) {
        super(spec, version, data, id);
    }

    public List<Article> articles() {
        List<Article> articles = attached("articles");
        return articles == null ? ImmutableList.of() : articles;
    }

    public Event articles(List<Article> articles) {
        return attach("articles", ImmutableList.copyOf(articles));
    }

    /**
     * Adds one article to those the event carries.
     */
    public Event article(Article article) {
        List<Article> articles = new ArrayList<>(articles());
        articles.add(article);
        return articles(articles);
    }

    @Override
    public Map<String, Object> outputProps() {
        return OutputPropProvider.fieldProps(this);
    }
}
