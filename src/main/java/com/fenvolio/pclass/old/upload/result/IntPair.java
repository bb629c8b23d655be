/*
 * Holds two ints, set in the constructor and read through getters.
 */
package com.fenvolio.pclass.old.upload.result;

public class IntPair {

    int first;

    int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
