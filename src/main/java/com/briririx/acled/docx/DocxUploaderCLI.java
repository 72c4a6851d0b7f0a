/*
 * Command-line entry point that loads a fixed DOCX file from the working directory, parses its
 * table into rows, and stores each row as an article with linked events. Spring builds a non-web
 * context with the dao package's components and injects the four DAOs. run then constructs the
 * scanner, mapper and uploader directly rather than having them injected.
 */
package com.briririx.acled.docx;

import com.briririx.acled.configuration.ObjectMapperConfiguration;
import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.ArticleEventDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.entities.SourceDAO;

import java.io.File;
import java.util.List;

import org.camunda.bpm.spring.boot.starter.CamundaBpmAutoConfiguration;
import org.camunda.bpm.spring.boot.starter.rest.CamundaBpmRestJerseyAutoConfiguration;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.Banner;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Import;

@EnableAutoConfiguration(
  exclude = {
    CamundaBpmAutoConfiguration.class,
    CamundaBpmRestJerseyAutoConfiguration.class
  }
)
@Import(ObjectMapperConfiguration.class)
@ComponentScan(basePackages = {"com.briririx.acled.dao"})
public class DocxUploaderCLI implements CommandLineRunner {

  private static final Logger LOG = LoggerFactory.getLogger(DocxUploaderCLI.class);

  private final ArticleDAO articleDAO;
  private final EventDAO eventDAO;
  private final ArticleEventDAO articleEventDAO;
  private final SourceDAO sourceDAO;

  // Constructor injection; the DAO beans come from the dao package scan.
  @Autowired
  public DocxUploaderCLI(
    ArticleDAO articleDAO,
    EventDAO eventDAO,
    ArticleEventDAO articleEventDAO,
    SourceDAO sourceDAO
  ) {
    this.articleDAO = articleDAO;
    this.eventDAO = eventDAO;
    this.articleEventDAO = articleEventDAO;
    this.sourceDAO = sourceDAO;
  }

  public static void main(String[] args) {
    SpringApplication app =
      new SpringApplication(DocxUploaderCLI.class);
    app.setBannerMode(Banner.Mode.OFF);
    app.setWebApplicationType(WebApplicationType.NONE);

    app.run(args);
  }

  // Arguments are ignored and the file name is fixed. Loading and mapping failures are logged and
  // not rethrown, so run returns normally; rows uploaded before a mapping failure are not undone
  // here.
  @Override
  public void run(String... args) {
    DocxFileScanner scanner = new DocxFileScanner();
    DocxMapper mapper = new DocxMapper(sourceDAO);
    DocxUploader uploader = new DocxUploader(
      articleDAO,
      eventDAO,
      articleEventDAO,
      mapper
    );
    try {
      // The relative path resolves against the process's working directory.
      List<SourceRow> rows = scanner.scan(new File(
        "Algeria_Gambia_Senegal_Mauritania SF 2019-10-20 to 2019-10-26_RL.docx"
      ));
      uploader.upload(rows);
    } catch (Docx4JException e) {
      LOG.error("Something went wrong internally while processing the DOCX file", e);
    } catch (DocxProcessingException e) {
      LOG.error("An error occurred while mapping the document", e);
    }
  }
}
