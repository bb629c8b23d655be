/*
 * Stand-in for the digital pen SDK's entry point (a Bluetooth device SDK that can't be had). It finds
 * no pen: the pen counts as connected only once dots are fed to it (feed), which it hands on the
 * way the app receives pen strokes, as SizeBucket events (type -1) on the default EventBus.
 */
package kr.neolab.samplecode;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import app.model.SizeBucket;
import kr.neolab.sdk.ink.structure.Dot;

public class b_2 {
    private static boolean connected;

    /** Starts the SDK. */
    public static void e(Context context) {
    }

    /** Stops the SDK. */
    public static void g(Context context) {
        connected = false;
    }

    /** Disconnects the pen. */
    public static void b(Context context) {
        connected = false;
    }

    /** Starts looking for a pen. */
    public static void i(Context context) {
    }

    /** Whether a pen was found. */
    public static boolean a(Context context) {
        return connected;
    }

    /** Stops looking for the pen and disconnects it. */
    public static void c(Context context) {
        connected = false;
    }

    /** Whether a pen is connected. */
    public static boolean f(Context context) {
        return connected;
    }

    /** The pen's battery level in percent; 0 without a pen. */
    public static int d(Context context) {
        return connected ? 100 : 0;
    }

    /** Asks the pen for its state. */
    public static void h(Context context) {
    }

    /** Hands dots on as a connected pen would. */
    public static void feed(Dot... dots) {
        connected = true;
        for (Dot dot : dots) {
            EventBus.getDefault().post(new SizeBucket(-1, dot.c, 0, dot.a(), dot.b()));
        }
    }
}
