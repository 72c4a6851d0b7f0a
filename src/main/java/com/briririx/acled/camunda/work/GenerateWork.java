/*
 * Correlates one check_source message per stored region: for each region from RegionDAO it passes
 * the region as JSON variable "region" with a business key derived from its REGION value.
 */
package com.briririx.acled.camunda.work;

import com.briririx.acled.camunda.BusinessKeys;
import com.briririx.acled.dao.entities.RegionDAO;
import com.briririx.acled.entities.region.Region;

import java.util.List;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GenerateWork implements JavaDelegate {

  @Autowired
  private RegionDAO regionDAO;

  @Override
  public void execute(DelegateExecution execution){
    List<Region> regions = regionDAO.getAll();
    for(Region region : regions){
      // The correlation is narrowed to the process instance whose business key matches this
      // region's key.
      String businessKey = BusinessKeys.generate(region.<String>get("REGION"));
      execution.getProcessEngineServices()
          .getRuntimeService()
          .createMessageCorrelation("check_source")
          .setVariable("region", Spin.JSON(region))
          .processInstanceBusinessKey(businessKey)
          .correlate();
    }
  }
}
