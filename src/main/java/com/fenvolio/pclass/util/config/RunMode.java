/*
 * Global static mode flag that starts at 0, so both checks stay false until setMode stores 1 or 2;
 * any other value also makes both false.
 */
package com.fenvolio.pclass.util.config;

public class RunMode {
    private static int mode=0;

    public static void setMode(int m){
        mode = m;
    }

    public static boolean isModeOne(){
        return mode==1;
    }

    public static boolean isModeTwo(){
        return mode==2;
    }
}
