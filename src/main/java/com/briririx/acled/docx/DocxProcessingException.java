/*
 * Unchecked base for errors in mapping a parsed DOCX row; DocxUploaderCLI catches this type.
 */
package com.briririx.acled.docx;

public class DocxProcessingException extends RuntimeException {

  public DocxProcessingException(String message) {
    super(message);
  }
}
