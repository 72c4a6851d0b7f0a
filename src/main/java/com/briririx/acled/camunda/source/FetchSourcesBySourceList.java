/*
 * Builds the articles variable. It holds one blank article for each source in the given source
 * list, followed by up to 50 articles already stored under the process's business key.
 */
package com.briririx.acled.camunda.source;

import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.SourceDAO;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;

import java.util.List;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FetchSourcesBySourceList implements JavaDelegate {

    @Autowired
    private SourceDAO sourceDAO;

    @Autowired
    private ArticleDAO articleDAO;


    @Override
    public void execute(DelegateExecution execution) throws Exception {
        // The source_list value is rewrapped with Spin.JSON and mapped to SourceList.
        SourceList sourceList = Spin.JSON(execution.getVariableTyped("source_list").getValue()).mapTo(SourceList.class);
        List<Source> sources = sourceDAO.byList(sourceList);
        List<Article> articles =
                sources.stream().map(s -> (Article) EntityVersions.get("article").current()
                        .put("SOURCE_ID", s.id())
                        .put("TEXT", ""))
                        .collect(Collectors.toList());
        List<Article> autoArticles = articleDAO.getByBusinessKey(execution.getProcessBusinessKey());
        // Math.min caps the stored articles at 50 and places them after the placeholders. For
        // example, 120 stored articles yield indexes 0 to 49, and 10 stored yield all 10.
        articles.addAll(autoArticles.subList(0, Math.min(50, autoArticles.size())));
        execution.setVariable("articles", Spin.JSON(articles));
    }
}
