/*
 * Holds one global mode integer: 1 means courseware mode and 2 means whiteboard mode. Any other
 * value, including the default 0, is neither mode.
 */
package com.fenvolio.pclass.config;

public class StateHolder {

    private static int state;

    public static void setState(int state) {
        StateHolder.state = state;
    }

    public static boolean isCoursewareMode() {
        return state == 1;
    }

    public static boolean isWhiteboardMode() {
        return state == 2;
    }

}
