/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quasatec.gametime.homescreen;

class CelebrityGameUtils {
}
