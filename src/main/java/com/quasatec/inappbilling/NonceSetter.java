package com.quasatec.inappbilling;

/**
 * Takes the nonce for a store request once it is known.
 */
public interface NonceSetter {
    void setNonce(long nonce);
}
