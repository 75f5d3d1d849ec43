package com.quasatec.gametimelibrary.util.cipher;

/**
 * A value, or the key, could not be decrypted.
 */
public class FailedToDecryptException extends Exception {

    private static final long serialVersionUID = 1L;

    public FailedToDecryptException(String message) {
        super(message);
    }
}
