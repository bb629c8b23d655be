package android.app.mia;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the tablet vendor's device-management API (a device service, not available off the
 * device). It only remembers the last requested key and status-bar states; installPackage hands the
 * APK to the platform's package installer without asking the user, as the vendor's service does,
 * and answers 1 once the install is committed, -1 when the file can't be handed over.
 */
public class MiaMdmPolicyManager {
    private static int homeKey, menuKey, backKey, statusbar = 1;
    private final Context context;

    public MiaMdmPolicyManager(Context context) {
        this.context = context;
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
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        File apk = new File(path);
        try (InputStream in = new FileInputStream(apk)) {
            int id = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(id)) {
                try (OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    session.fsync(out);
                }
                // the installer's result comes back as this broadcast
                Intent result = new Intent("android.app.mia.INSTALL_RESULT").setPackage(context.getPackageName());
                session.commit(PendingIntent.getBroadcast(context, id, result, PendingIntent.FLAG_MUTABLE).getIntentSender());
            }
            return 1;
        } catch (IOException | SecurityException e) {
            return -1;
        }
    }
}
