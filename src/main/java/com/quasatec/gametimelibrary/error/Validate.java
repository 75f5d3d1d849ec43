package com.quasatec.gametimelibrary.error;

/**
 * Argument checks.
 */
public final class Validate {

    private Validate() {
    }

    /**
     * Throws IllegalArgumentException with the message when the object is null.
     */
    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
