/*
 * Maps article version v1 to a reflective call of Article_v1's (Map, Integer) constructor and
 * names v1 current, so current() yields an empty Article_v1 with a null id.
 */
package com.briririx.acled.entities.article;

import com.briririx.acled.entities.VersionedEntitySupplier;
import com.briririx.acled.entities.article.versions.Article_v1;
import com.google.common.collect.ImmutableMap;

public class ArticleVersions extends VersionedEntitySupplier<Article> {

    public ArticleVersions() {
        super(
                ImmutableMap.<String, VersionedEntitySupplier.RawEntityConstructor<Article>>builder()
                        .put(
                                "v1",
                                VersionedEntitySupplier.<Article>constructorConstructor(Article_v1.class)
                        )
                        .build(),
                Article.class
        );
    }

    @Override
    public String currentVersion() {
        // Must stay a key of the map above, or current() throws IllegalArgumentException.
        return "v1";
    }

}
