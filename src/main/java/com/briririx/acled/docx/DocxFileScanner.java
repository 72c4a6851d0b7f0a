package com.briririx.acled.docx;

import java.io.File;
import java.util.List;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for extracting information from a DOCX file.
 * This extracted information is modelled after the table format of the ACLED weekly digest,
 * which follows the pattern: [Event ID reference | partial story | source | date of event]
 *
 * The table parser scans one cell at a time, but keeps track of its position within a row,
 * i.e. as the 1st, 2nd, 3rd or 4th item in each row.
 */
public class DocxFileScanner {
  private static final Logger LOG = LoggerFactory.getLogger(DocxFileScanner.class);

  /**
   * Loads the whole DOCX, walks its main document part and returns the completed table rows in
   * document order. Header and incomplete rows are left out. Load failures surface as
   * Docx4JException.
   */
  public List<SourceRow> scan(File theFile) throws Docx4JException {
    WordprocessingMLPackage opcPackage = WordprocessingMLPackage.load(theFile);
    MainDocumentPart mainDocumentPart = opcPackage.getMainDocumentPart();
    DocxTableParser callback = new DocxTableParser();
    LOG.info("Scanning DOCX file.");
    callback.parse(mainDocumentPart);
    List<SourceRow> rows = callback.getRows();
    LOG.info("Number of rows found is {}", rows.size());
    return rows;
  }
}
