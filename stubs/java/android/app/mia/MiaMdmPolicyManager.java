package android.app.mia;

import android.content.Context;

/**
 * Stand-in for the tablet vendor's device-management API (a device service, not available off the
 * device). It only remembers the last requested key and status-bar states; installPackage installs
 * nothing and answers -1, as on a device without the vendor's service.
 */
public class MiaMdmPolicyManager {
    private static int homeKey, menuKey, backKey, statusbar = 1;

    public MiaMdmPolicyManager(Context context) {
    }

    public void captureHomeKey(int captured) {
        homeKey = captured;
    }

    public void captureMenuKey(int captured) {
        menuKey = captured;
    }

    public void captureBackKey(int captured) {
        backKey = captured;
    }

    public void controlStatusbar(int enabled) {
        statusbar = enabled;
    }

    public int installPackage(String path) {
        return -1;
    }
}
