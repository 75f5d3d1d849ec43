package com.quasatec.gametimelibrary.util.cipher;

/**
 * A value could not be encrypted.
 */
public class FailedToEncryptException extends Exception {

    private static final long serialVersionUID = 1L;

    public FailedToEncryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
