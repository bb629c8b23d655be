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
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.util.LoginPrefs;
import com.obvivan.tools.chat.LocalXmppServer;
import com.google.gson.Gson;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.util.AppInfoUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import redis.clients.jedis.Jedis;
import standin.school.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): boots a program's Application and launcher Activity under
 * Robolectric, its Android host, lets the main looper run, follows the activities it starts as
 * Android would, then prints the screen it reached and saves it as a PNG.
 *
 * mvn test-compile exec:exec@launch -Dprogram=start|tools|videotape|whiteboard|<Activity class>
 *
 * For the classroom program (start) it first starts its hosts, Debian's redis-server and the
 * school's stand-in server, and -Dstate=firstrun|loggedout|student|teacher|inclass chooses what the
 * tablet has saved from an earlier run.
 */
public class Launch {
    /** program name: Application class (null = android.app.Application), launcher Activity */
    static final Map<String, String[]> PROGRAMS = Map.of(
            "start", new String[]{"com.fenvolio.pclass.func.init.PClassApplication", "com.fenvolio.pclass.func.start.StartActivity"},
            "tools", new String[]{"com.obvivan.tools.C2HW_Application", "com.obvivan.tools.MainActivity"},
            "videotape", new String[]{null, "com.fenvolio.videotapetest.MainActivity"},
            "whiteboard", new String[]{null, "com.fenvolio.whiteboard.WhiteBoardSample"});

    public static void main(String[] args) throws Exception {
        if (program()[1].equals(PROGRAMS.get("start")[1])) {
            if (!List.of("firstrun", "loggedout", "student", "teacher", "inclass").contains(System.getProperty("state", "firstrun"))) {
                throw new IllegalArgumentException("-Dstate=firstrun|loggedout|student|teacher|inclass");
            }
            startHosts();
        } else if (program()[1].equals(PROGRAMS.get("tools")[1])) {
            startChatHosts();
        }
        Result r = new JUnitCore().run(Request.method(Run.class, "run"));
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    static String[] program() {
        String p = System.getProperty("program", "start");
        String[] known = PROGRAMS.get(p);
        return known != null ? known : new String[]{System.getProperty("application"), p};
    }

    /** A string of the app's resources (src/main/res/values), read before anything boots. */
    static String string(String name) throws IOException {
        Pattern p = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>");
        try (var files = Files.list(Path.of("src/main/res/values"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Matcher m = p.matcher(Files.readString(f));
                if (m.find()) return m.group(1);
            }
        }
        throw new IllegalStateException("no string " + name);
    }

    /**
     * The classroom program's hosts, up before its Application boots: Debian's redis-server on a
     * free loopback port with the password R.string.rds_pwd, and the school's stand-in server
     * (stubs/server), whose logins answer that Redis. The sandbox finds them by system properties.
     */
    static void startHosts() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        Process redis = new ProcessBuilder("/usr/bin/redis-server", "--port", String.valueOf(port), "--bind", "127.0.0.1",
                "--save", "", "--appendonly", "no", "--requirepass", string("rds_pwd"))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(redis::destroy));
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (i == 200 || !redis.isAlive()) throw new IllegalStateException("redis-server did not start");
                Thread.sleep(50L);
            }
        }
        SchoolServer school;
        try {
            // the school box answers on port 80 of the Redis host
            school = SchoolServer.start(80, string("des_cipher_key"));
        } catch (IOException e) {
            System.out.println("port 80 is taken: the school box is not reachable in this run");
            school = SchoolServer.start(0, string("des_cipher_key"));
        }
        school.data.redisIp = "127.0.0.1";
        school.data.redisPort = port;
        // the class that the teacher of state "inclass" was giving when the tablet stopped
        SchoolServer.Classroom room = new SchoolServer.Classroom();
        room.classroomId = "9000";
        room.jid = user(school.data, "teacher").jid;
        room.classIds.addAll(user(school.data, "teacher").classIds);
        school.classrooms.put(room.classroomId, room);
        System.setProperty("launch.school", school.host());
        System.setProperty("launch.redis", String.valueOf(port));
        System.out.println("redis-server on 127.0.0.1:" + port + ", school stand-in on " + school.host());
    }

    /**
     * The tools demo's chat hosts: the stand-in answering the chat's HTTP login, and Debian's
     * prosody with the chat's accounts (teacher/123456 and student/123456).
     */
    static void startChatHosts() throws Exception {
        SchoolServer school = SchoolServer.start(0, string("des_cipher_key"));
        LocalXmppServer xmpp = new LocalXmppServer();
        xmpp.start();
        Runtime.getRuntime().addShutdownHook(new Thread(xmpp::stop));
        System.setProperty("launch.chat.school", school.host());
        System.setProperty("launch.chat.xmpp", xmpp.describe());
        System.out.println("prosody on 127.0.0.1:" + xmpp.describe().split(" ")[0] + ", chat login on " + school.host());
    }

    static SchoolServer.User user(SchoolServer.Data data, String name) {
        for (SchoolServer.User u : data.users) if (u.name.equals(name)) return u;
        throw new IllegalStateException("no account " + name);
    }

    /**
     * Points the program's settings at the hosts and saves what an earlier run would have left for
     * the chosen state: none on a first run, then the version seen, the login state, and the
     * account of the stand-in with its Redis settings.
     */
    static void savedState(Application app, String state) throws IOException {
        String school = System.getProperty("launch.school");
        SpUtil.putString(app, "api_base", school + "/aixuepad/31/");
        SpUtil.putString(app, "cloud_base", school + "/aixuepadcloud/");
        SpUtil.putString(app, "im_base", school + "/");
        if (state.equals("firstrun")) return;
        SpUtil.putInt(app, "app_verson", AppInfoUtil.getVersionCode(app));
        if (state.equals("loggedout")) {
            LoginPrefs.saveLoginState(app, 0);
            return;
        }
        SchoolServer.Data seed = new Gson().fromJson(Files.readString(SchoolServer.SEED.toPath()), SchoolServer.Data.class);
        SchoolServer.User u = user(seed, state.equals("student") ? "student" : "teacher");
        LoginPrefs.saveLoginName(app, u.name);
        LoginPrefs.saveUserId(app, u.jid);
        LoginPrefs.saveUserName(app, u.userName);
        LoginPrefs.saveUserPhoto(app, u.userPhoto);
        LoginPrefs.saveUserType(app, u.userType);
        LoginPrefs.saveSchoolId(app, seed.schoolId);
        LoginPrefs.saveSchoolName(app, seed.schoolName);
        SpUtil.putString(app, "user_classes", String.join(",", u.classIds));
        SpUtil.putString(app, "pcl_redis_ip", "127.0.0.1");
        SpUtil.putInt(app, "pcl_redis_port", Integer.parseInt(System.getProperty("launch.redis")));
        SpUtil.putString(app, "pcl_redis_pwd", app.getString(R.string.pcl_redis_pwd));
        SpUtil.putString(app, "paper_root_url", "http://" + school + "/paper/");
        SpUtil.putString(app, "cloud_paper_root_url", "http://" + school + "/paper");
        LoginPrefs.saveLoginState(app, state.equals("inclass") ? 2 : 1);
        if (state.equals("inclass")) {
            LoginPrefs.saveClassroomId(app, "9000");
            SpUtil.putLong(app, "start_time", System.currentTimeMillis() - 20 * 60000L);
            // Redis still holds the state of that class, as the teacher's tablet left it
            try (Jedis jedis = new Jedis("127.0.0.1", Integer.parseInt(System.getProperty("launch.redis")))) {
                jedis.auth(app.getString(R.string.rds_pwd));
                jedis.set("com.fenvolio.pclasspcl_cache_classroom_state:9000", new PRoomInfo(app).getZipStr());
            }
        }
    }

    /** Gives the sandbox the chosen program's Application, as its global config. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws InitializationError {
            super(c, defaultInjector().bind(GlobalConfigProvider.class, Runner::config).build());
        }

        @SuppressWarnings("unchecked")
        static Config config() {
            Config.Builder b = new Config.Builder().setSdk(35);
            // the classroom program runs on tablets
            if (program()[1].equals(PROGRAMS.get("start")[1])) b.setQualifiers("xlarge-land");
            String app = program()[0];
            try {
                b.setApplication(app == null ? Application.class : (Class<? extends Application>) Class.forName(app));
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
            String name = System.getProperty("program", "start");
            if (System.getProperty("launch.school") != null) {
                String state = System.getProperty("state", "firstrun");
                name += "-" + state;
                savedState(RuntimeEnvironment.getApplication(), state);
                // the user grants what the program asks for, as on a tablet set up for the class
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                        android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ShadowSettings.setCanDrawOverlays(true);
            }
            if (System.getProperty("launch.chat.xmpp") != null) {
                String[] xmpp = System.getProperty("launch.chat.xmpp").split(" ");
                SpUtil.putString(RuntimeEnvironment.getApplication(), "im_base", System.getProperty("launch.chat.school") + "/");
                LocalXmppServer.pointAt(RuntimeEnvironment.getApplication(), Integer.parseInt(xmpp[0]), xmpp[1]);
            }
            Activity activity = Robolectric.buildActivity(first).setup().get();
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            // follow the activities that the program starts, as Android would
            for (int hop = 0; hop < 10; hop++) {
                // the main looper's clock keeps pace with the real one, where the hosts answer
                Intent next = null;
                for (int t = 0; t < 30 && next == null; t++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100L);
                    next = shadowOf(app).getNextStartedActivity();
                    if (next == null) next = shadowOf(activity).getNextStartedActivity();
                }
                if (next == null || next.getComponent() == null) break;
                // the screen it leaves, as the user saw it
                show(activity, name + "-" + activity.getClass().getSimpleName());
                System.out.println("started " + next.getComponent().getClassName());
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(c, next).setup().get();
            }
            shadowOf(Looper.getMainLooper()).idle();
            show(activity, name);
        }

        /** Prints the activity's screen (view tree with texts, and a dialog) and saves it as a PNG. */
        static void show(Activity activity, String name) throws IOException {
            System.out.println("screen: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            print(root, "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
            File png = new File(System.getProperty("screens", "target/screens"), name.replaceAll("[^\\w-]", "_") + ".png");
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
