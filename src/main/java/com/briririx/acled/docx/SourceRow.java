/*
 * Holds one parsed table row: event ids, article text, source name and event date, with value
 * equality over all four fields. DocxTableParser builds it only after every field was read, so
 * none of them are null when it creates a row. DocxMapper reads the row to build an article and
 * its events.
 */
package com.briririx.acled.docx;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;

/**
 * Models a row in the source table
 */
public class SourceRow {
  private List<Long> eventIdReference;
  private String sourceData;
  private String sourceName;

  /**
   * The id list is stored as given, not copied.
   */
  public SourceRow(List<Long> eventIdReference, String sourceData, String sourceName, LocalDate eventSourceDate) {
    this.eventIdReference = eventIdReference;
    this.sourceData = sourceData;
    this.sourceName = sourceName;
    this.eventSourceDate = eventSourceDate;
  }

  public List<Long> getEventIdReference() {
    return eventIdReference;
  }

  public String getSourceData() {
    return sourceData;
  }

  public String getSourceName() {
    return sourceName;
  }

  public LocalDate getEventSourceDate() {
    return eventSourceDate;
  }

  private LocalDate eventSourceDate;

  /**
   * Lists compare element by element, so rows with ids [12, 34] and [34, 12] are not equal.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null || getClass() != other.getClass()) return false;
    SourceRow sourceRow = (SourceRow) other;
    return Objects.equals(eventIdReference, sourceRow.eventIdReference) &&
      Objects.equals(sourceData, sourceRow.sourceData) &&
      Objects.equals(sourceName, sourceRow.sourceName) &&
      Objects.equals(eventSourceDate, sourceRow.eventSourceDate);
  }

  @Override
  public int hashCode() {
    return Objects.hash(eventIdReference, sourceData, sourceName, eventSourceDate);
  }
}
