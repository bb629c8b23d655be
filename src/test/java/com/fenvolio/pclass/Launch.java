package com.fenvolio.pclass;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): boots a program's Application and launcher Activity under
 * Robolectric, its Android host, lets the main looper run, follows the activities it starts as
 * Android would, then prints the screen it reached and saves it as a PNG.
 *
 * mvn test-compile exec:exec@launch -Dprogram=start|tools|videotape|whiteboard|<Activity class>
 */
public class Launch {
    /** program name: Application class (null = android.app.Application), launcher Activity */
    static final Map<String, String[]> PROGRAMS = Map.of(
            "start", new String[]{"com.fenvolio.pclass.func.init.PClassApplication", "com.fenvolio.pclass.func.start.StartActivity"},
            "tools", new String[]{"com.obvivan.tools.C2HW_Application", "com.obvivan.tools.MainActivity"},
            "videotape", new String[]{null, "com.fenvolio.videotapetest.MainActivity"},
            "whiteboard", new String[]{null, "com.fenvolio.whiteboard.WhiteBoardSample"});

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(Run.class, "run"));
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    static String[] program() {
        String p = System.getProperty("program", "start");
        String[] known = PROGRAMS.get(p);
        return known != null ? known : new String[]{System.getProperty("application"), p};
    }

    /** Gives the sandbox the chosen program's Application. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws InitializationError { super(c); }

        @Override
        @SuppressWarnings("unchecked")
        protected Config buildGlobalConfig() {
            Config.Builder b = new Config.Builder().setSdk(35);
            String app = program()[0];
            try {
                if (app != null) b.setApplication((Class<? extends Application>) Class.forName(app));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return b.build();
        }
    }

    @RunWith(Runner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        @SuppressWarnings("unchecked")
        public void run() throws Exception {
            Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(program()[1]);
            Activity activity = Robolectric.buildActivity(first).setup().get();
            Application app = RuntimeEnvironment.getApplication();
            // follow the activities that the program starts, as Android would
            for (int hop = 0; hop < 10; hop++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next == null) next = shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null) break;
                System.out.println("started " + next.getComponent().getClassName());
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(c, next).setup().get();
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("screen: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            print(root, "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
            File png = new File(System.getProperty("screens", "target/screens"), System.getProperty("program", "start").replaceAll("\\W", "_") + ".png");
            png.getParentFile().mkdirs();
            int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png.getAbsolutePath());
        }

        static void print(View v, String indent) {
            if (v.getVisibility() != View.VISIBLE) return;
            StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                try {
                    s.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (RuntimeException e) {
                    s.append(" #").append(Integer.toHexString(v.getId()));
                }
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                s.append(" \"").append(((TextView) v).getText()).append('"');
            }
            System.out.println(s);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
