/*
 * Stand-in for the digital pen SDK's dot (a device SDK that can't be had): one sampled pen point.
 * c is the dot's kind (17 pen down, 18 move, 20 pen up); a() and b() give x and y on the paper, in
 * paper heights.
 */
package kr.neolab.sdk.ink.structure;

public class Dot {
    public int c;
    private final float x;
    private final float y;

    public Dot(float x, float y, int kind) {
        this.x = x;
        this.y = y;
        this.c = kind;
    }

    public float a() {
        return x;
    }

    public float b() {
        return y;
    }
}
