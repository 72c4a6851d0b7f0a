/*
 * Turns the region in process variable "region" into a JSON list "articles" with one stub per
 * source of that region, read through SourceDAO; GenerateWork supplies "region" when it correlates
 * check_source.
 */
package com.briririx.acled.camunda.source;

import com.briririx.acled.dao.entities.SourceDAO;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.region.Region;
import com.briririx.acled.entities.source.Source;

import java.util.List;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FetchSources implements JavaDelegate {

  @Autowired
  private SourceDAO sourceDAO;

  @Override
  public void execute(DelegateExecution execution) throws Exception {

    // The variable holds JSON, so it is mapped back into a Region before the source lookup.
    Region region = Spin.JSON(execution.getVariableTyped("region").getValue()).mapTo(Region.class);
    List<Source> sources = sourceDAO.byRegion(region).stream().map(s -> (Source) s).collect(Collectors.toList());

    List<Article> articles = sources.stream().map((s) -> {
      // Each stub is the current article version with SOURCE_ID set to the source's id, so three
      // sources give three stubs.
      return EntityVersions.get("article").current().put("SOURCE_ID",s.id());
    }).collect(Collectors.toList());

    execution.setVariable("articles", Spin.JSON(articles));

  }

}
