/*
 * Walks every element of a DOCX main document part and rebuilds four-column table rows into
 * SourceRow objects. Each Tr marks the end of the previous row. At that point the gathered fields
 * become a SourceRow if four columns were seen, and the partial state is then reset. Each Tc after
 * the first row fills the field for the current column index. parse walks the tree and then
 * flushes the last row, which no further Tr follows.
 */
package com.briririx.acled.docx;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.stream.Collectors;

import org.docx4j.TextUtils;
import org.docx4j.TraversalUtil;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.wml.Drawing;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.Tc;
import org.docx4j.wml.Text;
import org.docx4j.wml.Tr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines an implementation of a 'Callback' implementation of the 'CallbackImpl' class allowing parsing of multi-paragraph tables
 */
public class DocxTableParser extends TraversalUtil.CallbackImpl {
  private static final Logger LOG = LoggerFactory.getLogger(DocxTableParser.class);
  /**
   * Completed rows, appended in document order; getRows returns this same list.
   */
  List<SourceRow> rows = new ArrayList<>();
  StringBuilder currentString = new StringBuilder();
  /**
   * Zero-based position of the next cell in the current row; reset on each Tr.
   */
  private int columnIndex;
  /**
   * Counts Tr elements across the whole document, not per table, so only the very first row met is
   * treated as a header.
   */
  private int rowCount;
  /**
   * Each field stays empty until its column is read; an empty value at flush time causes the row
   * to be skipped.
   */
  private Optional<List<Long>> eventIdReference;
  private Optional<String> sourceName;
  private Optional<String> sourceData;
  private Optional<LocalDate> eventSourceDate;

  private void clearPartialRow() {
    eventIdReference = Optional.empty();
    sourceName = Optional.empty();
    sourceData = Optional.empty();
    eventSourceDate = Optional.empty();
  }

  public DocxTableParser() {
    clearPartialRow();
    columnIndex = 0;
    rowCount = 0;
  }

  @SuppressWarnings("unchecked")
  public List<Object> apply(Object element) {

    if (element instanceof Text) {
      Text textNode = (Text) element;
      textNode.getValue();
    } else if (element instanceof Drawing) {
      // Drawings are not processed
    } else if (element instanceof Tbl) {
      // Table start: nothing to do
    } else if (element instanceof Tr) {
      // A new row starts, so the previous one is complete
      finalizePartialRow();
      // The reset must follow the flush, or the next row would start with this row's fields.
      clearPartialRow();
      columnIndex = 0;
      rowCount++;
    } else if (element instanceof Tc) {
      LOG.debug("column assign");
      // rowCount is 1 while the first row's cells are visited, so only that row is skipped; the
      // second Tr sets it to 2 and its cells are read.
      if (rowCount < 2) {
        // Ignore header rows
        return null;
      }
      // Cells are taken in visiting order; a fifth cell in one row reaches the default branch of
      // assign and throws.
      assign(columnIndex, (Tc) element);
      columnIndex++;
    }

    return null;
  }

  /**
   * Column 0 holds event ids, 1 the article text, 2 the source name and 3 the event date.
   */
  private void assign(int columnIndex, Tc cell) {
    String cellValue = getCellValue(cell);
    LOG.debug("cell value is {} for index {}, row {}", cellValue, columnIndex, rowCount);
    switch (columnIndex) {
      // First column always contains the event id
      case 0:
        eventIdReference = parseEventIds(cellValue);
        break;
      case 1:
        sourceData = Optional.of(cellValue);
        break;
      case 2:
        this.sourceName = Optional.of(cellValue);
        break;
      case 3:
        this.eventSourceDate = parseDate(cellValue);
        break;
      default:
        throw new RuntimeException("unknown column index");
    }
  }

  /**
   * Splits on semicolons, e.g. " 12; 34 " gives [12, 34] and "12;" gives [12]. A blank cell gives
   * empty. A non-numeric piece, including the empty piece in "12;;34", throws
   * NumberFormatException, which is not caught here.
   */
  private Optional<List<Long>> parseEventIds(String eventIdSpec) {
    if (eventIdSpec.trim().isEmpty()) {
      return Optional.empty();
    }

    List<String> discreteIds = Arrays.asList(eventIdSpec.split(";"));
    return Optional.of(discreteIds
      .stream()
      .map(String::trim)
      .map(Long::valueOf)
      .collect(Collectors.toList()));
  }

  /**
   * Day and month need no zero padding, e.g. "5/3/2019" parses to 5 March 2019.
   */
  public static final DateTimeFormatter ACLED_FORMATTER =
    DateTimeFormatter.ofPattern("d/M/yyyy");

  /**
   * A blank cell gives empty; text that does not match the pattern throws DateTimeParseException,
   * which propagates out of parse.
   */
  public Optional<LocalDate> parseDate(String dateSpec) {
    if (dateSpec.trim().isEmpty()) {
      return Optional.empty();
    }

    // Surrounding whitespace is trimmed, as for the event ids.
    return Optional.of(
      LocalDate.parse(
        dateSpec.trim(),
        ACLED_FORMATTER
      )
    );
  }

  /**
   * Collects all the text inside the cell into one string, so a cell with several paragraphs still
   * yields a single value.
   */
  private String getCellValue(Tc cell) {
    return TextUtils.getText(cell);
  }

  /**
   * The walk flushes a row only when the next Tr appears, so the explicit flush afterwards is what
   * stores the last row.
   */
  public void parse(MainDocumentPart part) {
    walkJAXBElements(part);
    finalizePartialRow();
  }

  /**
   * Rows with fewer than four cells, such as the skipped header, are dropped silently. A row with
   * four cells but a blank id or date cell throws NoSuchElementException on get, and that row is
   * logged and skipped.
   */
  private void finalizePartialRow() {
    try {
      if (columnIndex >= 4) {
        SourceRow row = new SourceRow(
          eventIdReference.get(),
          sourceData.get(),
          sourceName.get(),
          eventSourceDate.get()
        );
        this.rows.add(row);
        LOG.info("rows now contains {}", rows);
      }
    } catch (NoSuchElementException e) {
      LOG.warn("skipping row {}", rowCount);
    }
  }

  /**
   * Every element is descended into, so rows, cells and their contents all reach apply.
   */
  public boolean shouldTraverse(Object element) {
    return true;
  }

  public List<SourceRow> getRows() {
    return rows;
  }
}
