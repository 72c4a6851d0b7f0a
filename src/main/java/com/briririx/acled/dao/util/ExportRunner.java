/*
 * Spring Boot entry point that starts a context without a web server. It uses auto-configuration
 * with the three Camunda starters excluded, the shared ObjectMapper configuration, and every
 * component found under the dao package.
 */
package com.briririx.acled.dao.util;

import com.briririx.acled.configuration.ObjectMapperConfiguration;

import org.camunda.bpm.spring.boot.starter.CamundaBpmAutoConfiguration;
import org.camunda.bpm.spring.boot.starter.rest.CamundaBpmRestJerseyAutoConfiguration;
import org.camunda.bpm.spring.boot.starter.webapp.CamundaBpmWebappAutoConfiguration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;

@EnableAutoConfiguration(
  exclude = {
    CamundaBpmAutoConfiguration.class,
    CamundaBpmRestJerseyAutoConfiguration.class,
    CamundaBpmWebappAutoConfiguration.class
  }
)
@org.springframework.context.annotation.Import(ObjectMapperConfiguration.class)
@ComponentScan(basePackages = {"com.briririx.acled.dao"})
public class ExportRunner {

  // Filled by Spring from the dao package scan; the injection is required, so startup fails if no
  // ExportCSV bean is found there.
  @Autowired
  ExportCSV exportCSV;

  public static void main(String[] args) {
    SpringApplication app =
      new SpringApplication(ExportRunner.class);
    // Turning off the banner and using WebApplicationType.NONE keeps the run a plain console
    // process with no embedded server.
    app.setBannerMode(Banner.Mode.OFF);
    app.setWebApplicationType(WebApplicationType.NONE);
    app.run(args);
  }

  public void run(String... args) throws Exception {
  }

}
