/*
 * Unchecked mapping error whose message carries the ambiguous source name.
 */
package com.briririx.acled.docx;

public class AmbiguousSourceException extends DocxProcessingException {

  public AmbiguousSourceException(String sourceName) {
    super("Ambiguous source: " + sourceName);
  }
}
