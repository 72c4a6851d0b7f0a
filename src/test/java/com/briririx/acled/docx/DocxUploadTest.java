/*
 * Builds Word digests with docx4j, each a single table whose first row is a header, and feeds them
 * to three readers. DocxUploaderCLI reads a fixed file name from the working folder and resolves
 * each row's source by name. DocxArticleUploader is given a file, and DocxFileScanner parses rows
 * into SourceRow values. Output capture lets a test read what the uploader prints when it stops.
 */
package com.briririx.acled.docx;

import static org.assertj.core.api.Assertions.assertThat;

import com.briririx.acled.AcledTestBase;
import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.ArticleEventDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.entities.SourceDAO;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.source.Source;

import java.io.File;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.Tc;
import org.docx4j.wml.Tr;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class DocxUploadTest extends AcledTestBase {

    /**
     * The digest DocxUploaderCLI reads from the working folder.
     */
    private static final File DIGEST = new File("Algeria_Gambia_Senegal_Mauritania SF 2019-10-20 to 2019-10-26_RL.docx");

    @Autowired
    private ArticleDAO articleDAO;

    @Autowired
    private EventDAO eventDAO;

    @Autowired
    private ArticleEventDAO articleEventDAO;

    @Autowired
    private SourceDAO sourceDAO;

    @AfterEach
    void removeDigest() {
        // The CLI always reads this same path, so deleting it after each test keeps one test's
        // digest from feeding the next.
        DIGEST.delete();
    }

    /**
     * One table; each row's cells separated by "|".
     */
    static void writeDigest(File file, String... rows) throws Exception {
        WordprocessingMLPackage word = WordprocessingMLPackage.createPackage();
        ObjectFactory factory = Context.getWmlObjectFactory();
        Tbl table = factory.createTbl();
        for (String row : rows) {
            Tr tr = factory.createTr();
            // A limit of -1 keeps trailing empty strings, so "2|No date|Star|" still yields four
            // cells, the last one empty.
            for (String text : row.split("\\|", -1)) {
                Tc cell = factory.createTc();
                cell.getContent().add(word.getMainDocumentPart().createParagraphOfText(text));
                tr.getContent().add(cell);
            }
            table.getContent().add(tr);
        }
        word.getMainDocumentPart().addObject(table);
        word.save(file);
    }

    private void upload() {
        new DocxUploaderCLI(articleDAO, eventDAO, articleEventDAO, sourceDAO).run();
    }

    @Test
    void uploaderCreatesAnArticlePerRowWithItsEvents() throws Exception {
        Source star = create("source", "NAME", "Star");
        // "11; 12" lists two event ids, and dates are written day/month/year.
        writeDigest(DIGEST, "Event ID|Story|Source|Date", "11; 12|Two clashes.|Star|20/10/2019", "13|One riot.|Star|21/10/2019");
        upload();
        List<Article> articles = articleDAO.getAll();
        assertThat(articles).extracting(a -> a.<String>get("TEXT")).containsExactly("Two clashes.", "One riot.");
        // 20/10/2019 is read day first, as 20 October 2019.
        assertThat((Object) articles.get(0).get("DATE")).isEqualTo(LocalDate.of(2019, 10, 20));
        // The source column "Star" is resolved to the source's id.
        assertThat((Object) articles.get(0).get("SOURCE_ID")).isEqualTo(star.id());
        // With no events made beforehand, the first article ends up linked to events with
        // EVENT_ID_NO_CNTY 11 and 12, in that order.
        assertThat(eventDAO.byArticle(articles.get(0))).extracting(e -> e.<Integer>get("EVENT_ID_NO_CNTY"))
                .containsExactly(11, 12);
    }

    @Test
    void anUnknownSourceStopsTheUpload(CapturedOutput output) throws Exception {
        // No source named Nowhere exists.
        writeDigest(DIGEST, "Event ID|Story|Source|Date", "11|Text|Nowhere|20/10/2019");
        upload();
        assertThat(output).contains("Source not found: Nowhere");
        // The failure leaves no article stored.
        assertThat(articleDAO.getAll()).isEmpty();
    }

    @Test
    void articleUploaderKeepsTheLastRowAndItsText(@TempDir Path dir) throws Exception {
        File file = dir.resolve("digest.docx").toFile();
        writeDigest(file, "Event ID|Story|Source|Date", "11|Clashes.|Star|20/10/2019", "12; 13|Riots.|Star|21/10/2019");
        // No source exists here, and both rows are still stored as articles.
        new DocxArticleUploader(articleDAO, eventDAO, articleEventDAO).run(file);
        List<Article> articles = articleDAO.getAll();
        assertThat(articles).extracting(a -> a.<String>get("TEXT")).containsExactly("Clashes.", "Riots.");
        // The last row's "12; 13" links its article to two events.
        assertThat(eventDAO.byArticle(articles.get(1))).hasSize(2);
    }

    @Test
    void parserSkipsHeaderAndIncompleteRowsAndTrimsDates(@TempDir Path dir) throws Exception {
        File file = dir.resolve("digest.docx").toFile();
        // The first row is dropped as the header even though it looks like data; the second lacks
        // a date and the third an id, so both are skipped.
        writeDigest(file, "1|Header|Star|20/10/2019", "2|No date|Star|", "|No id|Star|20/10/2019",
                "3|Spaced| Star | 21/10/2019 ");
        // The date is trimmed and parsed, the source keeps its spaces, and the id becomes the long
        // 3.
        assertThat(new DocxFileScanner().scan(file))
                .containsExactly(new SourceRow(List.of(3L), "Spaced", " Star ", LocalDate.of(2019, 10, 21)));
    }
}
