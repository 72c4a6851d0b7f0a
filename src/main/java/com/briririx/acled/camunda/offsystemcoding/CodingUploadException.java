/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.briririx.acled.camunda.offsystemcoding;

public class CodingUploadException extends RuntimeException {
    public CodingUploadException(String s) {
        super(s);
    }
}
