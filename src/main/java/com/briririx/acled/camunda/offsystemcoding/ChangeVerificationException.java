/*
 * Checked exception that ChangeVerifier throws when a referenced article is missing.
 */
package com.briririx.acled.camunda.offsystemcoding;

public class ChangeVerificationException extends Exception {
    public ChangeVerificationException(String message) {
        super(message);
    }
}
