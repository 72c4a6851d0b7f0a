/*
 * Thrown by DocxMapper when SourceDAO has no source with the row's source name.
 */
package com.briririx.acled.docx;

public class SourceNotFoundException extends DocxProcessingException {
  public SourceNotFoundException(String sourceName) {
    super("Source not found: " + sourceName);
  }
}
