/*
 * Describes one change to send to the push manager: a request type and, for category requests, the
 * category names. The one-argument constructor accepts only REGISTER_PUBLISHER and leaves
 * categories null, and both toString and equals treat a null array as that publisher case.
 */
package com.quasatec.gametimelibrary.push;

import java.util.Arrays;

public class PushRequest {
    private RequestType type;
    private String[] categories;

    public PushRequest(RequestType type, String[] categories) {
        this.type = type;
        this.categories = categories;
    }

    public PushRequest(RequestType type) {
        // Any other type throws IllegalArgumentException, so category requests always go through
        // the two-argument constructor.
        if(type != PushRequest.RequestType.REGISTER_PUBLISHER) {
            throw new IllegalArgumentException("This constructor can only be used with the RequestType REGISTER_PUBLISHER");
        }
        this.type = type;
    }

    public RequestType getType() {
        return type;
    }

    public String[] getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        // REGISTER_CATEGORY is labelled "Register: " and every other type "Unregister: "; for
        // example, {"a","b"} gives "Register: a, b".
        String request = type == RequestType.REGISTER_CATEGORY ? "Register: " : "Unregister: ";

        if(categories != null) {
            for (int i = 0; i < categories.length; i++) {
                request += categories[i];
                if(i != categories.length - 1) {
                    request += ", ";
                }
            }
        } else {
            return "publisher (from trackers)";
        }

        return request;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PushRequest) {
            PushRequest pushRequest = (PushRequest) o;
            if (type == pushRequest.getType()) {
                // The reference check covers two null arrays; otherwise the arrays must have the
                // same length and the other must contain every name here, with order ignored, so
                // {"a","b"} equals {"b","a"}.
                if (categories == pushRequest.categories) {
                    return true;
                } else if (categories.length == pushRequest.getCategories().length &&
                        Arrays.asList(pushRequest.getCategories()).containsAll(Arrays.asList(categories))) {
                    return true;
                }
            }
        }
        return false;
    }

    public enum RequestType {REGISTER_CATEGORY, UNREGISTER_CATEGORY, REGISTER_PUBLISHER}
}
