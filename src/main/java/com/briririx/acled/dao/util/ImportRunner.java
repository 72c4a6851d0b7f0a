/*
 * Command-line Spring Boot application that boots a non-web context and then hands all program
 * arguments to the Import service's json method. The context has auto-configuration without the
 * core and REST Camunda starters, plus the ObjectMapper configuration and the dao package's
 * components. Unlike the export runner, the Camunda webapp starter is not excluded here.
 */
package com.briririx.acled.dao.util;

import com.briririx.acled.configuration.ObjectMapperConfiguration;

import org.camunda.bpm.spring.boot.starter.CamundaBpmAutoConfiguration;
import org.camunda.bpm.spring.boot.starter.rest.CamundaBpmRestJerseyAutoConfiguration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.Banner;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;

/**
 * Used for importing data to ACLED
 */
@EnableAutoConfiguration(
  exclude = {
    CamundaBpmAutoConfiguration.class,
    CamundaBpmRestJerseyAutoConfiguration.class
  }
)
@org.springframework.context.annotation.Import(ObjectMapperConfiguration.class)
@ComponentScan(basePackages = {"com.briririx.acled.dao"})
public class ImportRunner implements CommandLineRunner {

  public static void main(String[] args) {
    SpringApplication app =
      new SpringApplication(ImportRunner.class);
    app.setBannerMode(Banner.Mode.OFF);
    app.setWebApplicationType(WebApplicationType.NONE);
    app.run(args);
  }

  // Resolved from the dao package scan; the injection is required, so startup fails if no Import
  // bean exists.
  @Autowired
  private Import importService;

  // Called by Spring Boot once the context is ready; args are the same arguments passed to main.
  @Override
  public void run(String... args) throws Exception {
    importService.json(args);
  }
}
