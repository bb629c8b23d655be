/*
 * Throws IllegalArgumentException with the given message and never returns normally.
 */
package com.obvivan.tools.precondition;

public class Preconditions {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
