/*
 * Gathers the article ids referenced by all events in a proposed upload and looks each one up
 * through ArticleDAO. The first id with no article ends verification with a
 * ChangeVerificationException naming that id.
 */
package com.briririx.acled.camunda.offsystemcoding;

import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.entities.article.Article;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The ChangeVerifier checks that every article referenced by the proposed changes exists in the database.
 */
@Component
public class ChangeVerifier {

    private final ArticleDAO articleDAO;

    public ChangeVerifier(@Autowired ArticleDAO articleDAO) {
        this.articleDAO = articleDAO;
    }

    public void verify(ProposedUploadChanges changes) throws ChangeVerificationException {
        Map<Integer, Set<Integer>> articleReferences = changes.getArticleReferences();

        // A set means an article referenced by several events is looked up once; with no
        // references the loop does nothing and verification passes.
        Set<Integer> combined = new HashSet<>();
        for (Set<Integer> articles : articleReferences.values()) {
            combined.addAll(articles);
        }

        for (Integer articleId : combined) {
            Optional<Article> theArticle = articleDAO.getById(articleId);
            // Stops at the first missing id; when several are missing, the set's iteration order
            // decides which one is reported.
            if (!theArticle.isPresent()) {
                throw new ChangeVerificationException("Missing article: " + articleId);
            }
        }
    }
}
