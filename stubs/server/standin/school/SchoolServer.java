/*
 * Stand-in for the school's servers, not the real ones: the classroom backend (the paths that the
 * app calls on its main API, cloud storage and common service: see answer() below), the school's LAN
 * box (/favicon.ico, /info/*.php, /ettschoolmitm/uploadfile.php) and the chat login of the tools
 * demo, in one in-process HTTP server over the JDK's com.sun.net.httpserver. It keeps what it is
 * given (seed.json beside it, then classrooms, tokens, events and uploads) and computes every answer
 * from that data. Request signs are not checked. Start it with SchoolServer.start(port, desKey)
 * (port 0 picks a free one) and point the app at it with pointAt(context).
 */
package standin.school;

import android.content.Context;

import com.fenvolio.pclass.api.request.AppConfig;
import com.fenvolio.pclass.util.DesCipher;
import com.google.gson.Gson;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {

    /** The seed the start command and the tests use. */
    public static final File SEED = new File("stubs/server/standin/school/seed.json");

    public static class User {
        public String name, pwd, jid, userName, userPhoto = "";
        public int userType;
        /** A student's scores in the class: in all its lessons, and in the lesson shown. */
        public int classScore, showScore;
        public List<String> classIds = new ArrayList<>();
    }

    public static class Group {
        public String groupId, groupName;
        public List<String> jids = new ArrayList<>();
    }

    public static class SchoolClass {
        public String classId, className, subjectName, classTag;
        public int gradeId, subjectId;
        public List<Group> groups = new ArrayList<>();
    }

    public static class Courseware {
        public String coursewareId, coursewareName, file;
        public int coursewareType;
        /** 1 shows it to the class's students too. */
        public int visible = 1;
    }

    public static class Paper {
        public String testPaperId, testPaperName;
        public int objectiveItemNum, subjectiveItemNum;
    }

    public static class Course {
        public String courseId, courseName, classId;
        public List<Courseware> coursewares = new ArrayList<>();
        public List<Paper> testPapers = new ArrayList<>();
    }

    public static class App {
        public String appId, name, file;
    }

    /** The app's releases: below minVersion an update is forced, below latestVersion offered. */
    public static class Release {
        public String latestVersion, minVersion, title, message, file;
    }

    public static class Classroom {
        public String classroomId, jid;
        public List<String> classIds = new ArrayList<>();
        public boolean open = true;
        /** The students that joined it. */
        public Set<String> joined = ConcurrentHashMap.newKeySet();
    }

    public static class Data {
        public String schoolId, schoolName, redisIp;
        public int redisPort;
        public String redisPwd = "";
        /** 1 when the school lets its teachers broadcast to the students' screens. */
        public int isBroadcast;
        /** 1 when the school's servers are reached over https; 1 when it uses the digital pen. */
        public int isUsedSecurity, isUsedPen;
        public Map<String, Object> box = new LinkedHashMap<>();
        public Release release = new Release();
        public List<App> apps = new ArrayList<>();
        public List<User> users = new ArrayList<>();
        public List<SchoolClass> classes = new ArrayList<>();
        public List<Course> courses = new ArrayList<>();
        /** Seeded text files by name; uploads are kept in SchoolServer.files. */
        public Map<String, String> files = new LinkedHashMap<>();
    }

    public final Data data;
    /** Files it serves under /files/: the seeded ones and every upload. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, Classroom> classrooms = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Classroom events as posted (one map per event, with jid and classroomId added). */
    public final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();
    /** Recordings put together from their uploaded parts: the videoArchive.do params. */
    public final List<Map<String, String>> archives = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final String desKey;
    private final Gson gson = new Gson();
    private int nextClassroom = 9001;

    SchoolServer(Data data, int port, String desKey) throws IOException {
        this.data = data;
        this.desKey = desKey;
        for (Map.Entry<String, String> e : data.files.entrySet()) {
            files.put(e.getKey(), e.getValue().getBytes(StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with the seed data on the given port (0 = any free port). */
    public static SchoolServer start(int port, String desKey) throws IOException {
        Data data = new Gson().fromJson(new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8), Data.class);
        return new SchoolServer(data, port, desKey);
    }

    public void stop() {
        server.stop(0);
    }

    /** host:port of this server. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Points the app's base URL settings (ApiUrls) at this server, and drops the URLs that
     * AppConfig keeps from an earlier setting.
     */
    public void pointAt(Context context) throws ReflectiveOperationException {
        SpUtil.putString(context, "api_base", host() + "/aixuepad/31/");
        SpUtil.putString(context, "cloud_base", host() + "/aixuepadcloud/");
        SpUtil.putString(context, "im_base", host() + "/");
        for (String kept : new String[]{"userSession", "protocolPrefix"}) {
            Field f = AppConfig.class.getDeclaredField(kept);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new LinkedHashMap<>();
            List<Object[]> parts = new ArrayList<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(type, body, p, parts);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring("/files/".length()));
                if (file == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/octet-stream", file);
                return;
            }
            if (path.endsWith("/portal.html")) {
                User u = user(tokens.get(String.valueOf(p.get("token"))));
                String page = u == null ? "Please log in" : "Welcome, " + u.userName;
                send(ex, u == null ? 403 : 200, "text/html; charset=utf-8", ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.endsWith(".html")) {
                send(ex, 200, "text/html; charset=utf-8", paperPage(path, p).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/info/getdetailfiles.php")) {
                ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"detail.txt\"");
                send(ex, 200, "text/plain", detailFile().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = answer(path, p, parts);
            byte[] out = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8", answer == null ? new byte[0] : out);
        } catch (Exception e) {
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> p, List<Object[]> parts) throws Exception {
        if (path.endsWith("/study-im-service-2.0/user/login.do")) return chatLogin(p);
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "login.do": return login(p);
            case "getProtocolConfig.do": return user(p.get("jid")) == null ? fail(0, "No such user") : ok(map("isUsedSecurity", data.isUsedSecurity));
            case "checkAppVersion.do": return checkVersion(p.get("version"));
            case "getAppInfoById.do": return appInfo(p.get("appId"));
            case "getAppToken.do": return appToken(p.get("jid"));
            case "openClassroom.do": return openClassroom(p);
            case "openClassroomAgain.do": return classroomAgain(p.get("classroomId"));
            case "getClassroom.do": return joinClassroom(p);
            case "getCourseInfo.do": return courseInfo(p.get("courseId"));
            case "getClassCourseList.do": return courseLists(userClasses(user(p.get("jid"))), null);
            case "getCourseList.do": return courseLists(List.of(String.valueOf(p.get("classId"))), p.get("subjectId"));
            case "getClassList.do": return classInfo(p.get("classId"));
            case "getCoursewareUrl.do": return coursewareUrl(p.get("coursewareId"));
            case "closeClassroom.do": return closeClassroom(p);
            case "saveRaceEvent.do": return saveEvents(p);
            case "reportDevice.do": return reportDevice(p);
            case "getNowTime.do":
            case "favicon.ico": return ok(map("cloudNowTime", System.currentTimeMillis()));
            case "uploadFile.do": return uploadPart(p, parts);
            case "videoArchive.do": return archive(p);
            case "uploadImage.do": return store(parts).isEmpty() ? "fail" : "ok";
            case "uploadfile.php": return attach(store(parts));
            case "getbasic.php": return data.box;
            default: return null;
        }
    }

    // ---------------------------------------------------------------- the API

    private Object login(Map<String, String> p) throws Exception {
        User u = null;
        for (User x : data.users) if (x.name.equals(p.get("name"))) u = x;
        if (u == null) return fail(0, "No such account");
        if (!new DesCipher(desKey).encryptToHex(u.pwd).equalsIgnoreCase(String.valueOf(p.get("pwd")))) {
            return fail(0, "Wrong password");
        }
        if (older(p.get("version"), data.release.minVersion)) {
            Map<String, Object> update = checkVersion(p.get("version"));
            update.put("result", 10001);
            return update;
        }
        return ok(map("identityList", List.of(identity(u))));
    }

    private Map<String, Object> identity(User u) {
        List<Object> tags = new ArrayList<>();
        for (SchoolClass c : classesOf(u)) {
            tags.add(map("classTag", c.classTag, "gradeId", c.gradeId, "subjectId", c.subjectId,
                    "subjectName", c.subjectName, "classList", List.of(map("classId", c.classId, "className", c.className))));
        }
        return map("jid", u.jid, "userName", u.userName, "userPhoto", u.userPhoto, "userType", u.userType,
                "schoolId", data.schoolId, "schoolName", data.schoolName,
                "redisIp", data.redisIp != null ? data.redisIp : host(), "redisPort", data.redisPort, "redisPwd", data.redisPwd,
                "netClassUrl", "http://" + host() + "/portal.html?jid=" + u.jid,
                "paperRootUrl", "http://" + host() + "/paper/", "cloudPaperRootUrl", "http://" + host() + "/paper",
                "isUsedPen", data.isUsedPen, "classIds", String.join(",", u.classIds), "classTagList", tags);
    }

    private Map<String, Object> checkVersion(String version) {
        Release r = data.release;
        int forceType = older(version, r.minVersion) ? 2 : older(version, r.latestVersion) ? 1 : 0;
        if (forceType == 0) return fail(0, "The app is up to date");
        return ok(map("forceType", forceType, "title", r.title, "message", r.message, "url", url(r.file)));
    }

    private Object appInfo(String appId) {
        for (App a : data.apps) {
            if (a.appId.equals(appId)) {
                byte[] f = files.get(a.file);
                return ok(map("name", a.name, "url", url(a.file), "sizeStr", (f == null ? 0 : (f.length + 1023) / 1024) + "KB"));
            }
        }
        return fail(0, "No such app");
    }

    private Object appToken(String jid) {
        if (user(jid) == null) return fail(0, "No such user");
        String token = UUID.randomUUID().toString();
        tokens.put(token, jid);
        return ok(map("token", token));
    }

    private Object openClassroom(Map<String, String> p) {
        User teacher = user(p.get("jid"));
        if (teacher == null) return fail(0, "No such user");
        String last = "";
        for (Classroom c : classrooms.values()) {
            if (c.jid.equals(teacher.jid) && c.open) {
                c.open = false;
                last = c.classroomId;
            }
        }
        Classroom room = new Classroom();
        synchronized (this) {
            room.classroomId = String.valueOf(nextClassroom++);
        }
        room.jid = teacher.jid;
        room.classIds.addAll(List.of(String.valueOf(p.get("classIdsStr")).split(",")));
        classrooms.put(room.classroomId, room);
        List<Object> classList = new ArrayList<>();
        String tag = "";
        for (String id : room.classIds) {
            SchoolClass c = schoolClass(id);
            if (c == null) continue;
            classList.add(onlineClass(c));
            tag = c.classTag;
        }
        return ok(map("classroomId", room.classroomId, "lastClassroomId", last, "cloudNowTime", System.currentTimeMillis(),
                "courseList", courses(room.classIds), "classList", classList, "coursesTag", tag, "isBroadcast", data.isBroadcast));
    }

    private Object classroomAgain(String classroomId) {
        Classroom room = classrooms.get(String.valueOf(classroomId));
        if (room == null || !room.open) return fail(0, "The class is over");
        return ok(map("cloudNowTime", System.currentTimeMillis()));
    }

    /** A student joins the open classroom of a teacher (classIdsStr is the teacher's id). */
    private Object joinClassroom(Map<String, String> p) {
        User student = user(p.get("jid"));
        Classroom room = classrooms.get(String.valueOf(p.get("classroomId")));
        if (student == null || room == null || !room.open || !room.jid.equals(p.get("classIdsStr"))) {
            return fail(0, "No such class");
        }
        for (String id : room.classIds) {
            if (student.classIds.contains(id)) {
                room.joined.add(student.jid);
                return ok(map("classId", id, "coursesTag", schoolClass(id).classTag, "courseList", courses(List.of(id))));
            }
        }
        return fail(0, "You are not in this class");
    }

    private Object courseInfo(String courseId) {
        for (Course c : data.courses) {
            if (c.courseId.equals(courseId)) {
                Map<String, Object> course = course(c);
                return ok(map("coursewareList", map("docList", course.get("docList"), "mediaList", course.get("mediaList")),
                        "testPaperList", c.testPapers));
            }
        }
        return fail(0, "No such course");
    }

    /** The courses of the given classes, both flat and by subject and class. */
    private Object courseLists(List<String> classIds, String subjectId) {
        List<Object> subjects = new ArrayList<>();
        Map<Integer, List<Object>> bySubject = new LinkedHashMap<>();
        for (String id : classIds) {
            SchoolClass c = schoolClass(id);
            if (c == null || (subjectId != null && !subjectId.equals("0") && !subjectId.equals(String.valueOf(c.subjectId)))) continue;
            if (!bySubject.containsKey(c.subjectId)) {
                bySubject.put(c.subjectId, new ArrayList<>());
                subjects.add(map("subjectId", c.subjectId, "subjectName", c.subjectName, "classList", bySubject.get(c.subjectId)));
            }
            bySubject.get(c.subjectId).add(map("classId", c.classId, "className", c.className, "gradeId", c.gradeId,
                    "courseList", courses(List.of(id))));
        }
        List<String> shown = new ArrayList<>();
        for (String id : classIds) {
            SchoolClass c = schoolClass(id);
            if (c != null && (subjectId == null || subjectId.equals("0") || subjectId.equals(String.valueOf(c.subjectId)))) shown.add(id);
        }
        return ok(map("subjectList", subjects, "courseList", courses(shown)));
    }

    private Object classInfo(String classId) {
        SchoolClass c = schoolClass(classId);
        return c == null ? fail(0, "No such class") : ok(onlineClass(c));
    }

    private Object coursewareUrl(String coursewareId) {
        for (Course c : data.courses) {
            for (Courseware w : c.coursewares) {
                if (w.coursewareId.equals(coursewareId)) {
                    String u = url(w.file);
                    return ok(map("coursewareUrl", u, "coursewareOrginUrl", u, "masterUrl", u, "slaveUrl", u,
                            "localUrl", "", "localMasterUrl", "", "localOrginUrl", "", "localSlaveUrl", ""));
                }
            }
        }
        return fail(0, "No such courseware");
    }

    private Object closeClassroom(Map<String, String> p) {
        Classroom room = classrooms.get(String.valueOf(p.get("classroomId")));
        if (room == null || !room.jid.equals(p.get("jid"))) return fail(0, "No such class");
        room.open = false;
        return ok(null);
    }

    /** Result 2 tells an unknown user to log in again. */
    @SuppressWarnings("unchecked")
    private Object saveEvents(Map<String, String> p) {
        if (user(p.get("jid")) == null) return fail(2, "Please log in again");
        for (Object o : gson.fromJson(p.get("dataJson"), List.class)) {
            Map<String, Object> event = (Map<String, Object>) o;
            event.put("jid", p.get("jid"));
            event.put("classroomId", p.get("classroomId"));
            events.add(event);
        }
        return ok(null);
    }

    private Object reportDevice(Map<String, String> p) {
        User u = user(p.get("jid"));
        if (u == null) return fail(0, "No such user");
        if (older(p.get("version"), data.release.minVersion)) {
            Map<String, Object> update = checkVersion(p.get("version"));
            update.put("result", 10001);
            return update;
        }
        return ok(map("classIds", String.join(",", u.classIds)));
    }

    // ---------------------------------------------------------------- uploads

    /** Keeps one part of a recording under uploadPath/fileName. */
    private Object uploadPart(Map<String, String> p, List<Object[]> parts) {
        if (parts.isEmpty()) return fail(0, "No file");
        files.put(p.get("uploadPath") + "/" + p.get("fileName"), (byte[]) parts.get(0)[2]);
        return ok(null);
    }

    /** Puts a recording together from its parts .part1 .. .partN and checks its MD5. */
    private Object archive(Map<String, String> p) throws Exception {
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        int n = Integer.parseInt(p.get("filePartNum"));
        for (int i = 1; i <= n; i++) {
            byte[] part = files.get(p.get("uploadPath") + "/" + p.get("fileName") + ".part" + i);
            if (part == null) return fail(0, "Part " + i + " is missing");
            whole.write(part);
        }
        byte[] bytes = whole.toByteArray();
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) md5.append(String.format("%02x", b));
        if (!md5.toString().equalsIgnoreCase(p.get("fileMD5"))) return fail(0, "MD5 does not match");
        files.put(p.get("uploadPath") + "/" + p.get("fileName"), bytes);
        archives.add(p);
        return ok(null);
    }

    /** Keeps each uploaded file under a new name and returns those names. */
    private List<String> store(List<Object[]> parts) {
        List<String> names = new ArrayList<>();
        for (Object[] part : parts) {
            if (part[1] == null) continue;
            String name = UUID.randomUUID() + "_" + new File((String) part[1]).getName();
            files.put(name, (byte[]) part[2]);
            names.add(name);
        }
        return names;
    }

    private Object attach(List<String> names) {
        if (names.isEmpty()) return fail(0, "No file");
        List<String> urls = new ArrayList<>();
        // the box answers paths from its own root: callers prefix "http://" + box + "/"
        for (String n : names) urls.add("files/" + n);
        return map("result", 1, "msg", "ok", "attachUrl", urls);
    }

    // ---------------------------------------------------------------- box, pages, chat

    private String detailFile() {
        return "hostname=" + data.box.get("hostname") + "\nuuid=" + data.box.get("uuid")
                + "\nfiles=" + files.size() + "\nclassrooms=" + classrooms.size() + "\n";
    }

    private String paperPage(String path, Map<String, String> p) {
        String title = "Unknown paper";
        for (Course c : data.courses) {
            for (Paper paper : c.testPapers) {
                if (paper.testPaperId.equals(p.get("testPaperId"))) {
                    title = paper.testPaperName + ": " + paper.objectiveItemNum + " objective, "
                            + paper.subjectiveItemNum + " subjective items";
                }
            }
        }
        return "<html><body><h1>" + title + "</h1><p>" + path.substring(path.lastIndexOf('/') + 1) + "</p></body></html>";
    }

    /** The tools demo's chat login: plain name and password; answers the XMPP account. */
    private Object chatLogin(Map<String, String> p) {
        for (User u : data.users) {
            if (u.name.equals(p.get("uName")) && u.pwd.equals(p.get("pwd"))) {
                return map("a", 1, "b", "ok", "c", map("a", u.jid, "b", u.pwd));
            }
        }
        return map("a", 0, "b", "Wrong account or password");
    }

    // ---------------------------------------------------------------- data helpers

    private User user(String jid) {
        for (User u : data.users) if (u.jid.equals(jid)) return u;
        return null;
    }

    private SchoolClass schoolClass(String classId) {
        for (SchoolClass c : data.classes) if (c.classId.equals(classId)) return c;
        return null;
    }

    private List<SchoolClass> classesOf(User u) {
        List<SchoolClass> list = new ArrayList<>();
        for (String id : u.classIds) if (schoolClass(id) != null) list.add(schoolClass(id));
        return list;
    }

    private List<String> userClasses(User u) {
        return u == null ? List.of() : u.classIds;
    }

    private Map<String, Object> onlineClass(SchoolClass c) {
        List<Object> groups = new ArrayList<>();
        int num = 0;
        for (Group g : c.groups) {
            List<Object> users = new ArrayList<>();
            for (String jid : g.jids) {
                User u = user(jid);
                if (u == null) continue;
                int in = joined(c, u) ? 1 : 0;
                users.add(map("jid", u.jid, "userName", u.userName, "userPhoto", u.userPhoto,
                        "isAttend", in, "isReport", in, "showScore", u.showScore, "lastScoreTime", 0, "classScore", u.classScore));
            }
            num += users.size();
            groups.add(map("groupId", g.groupId, "groupName", g.groupName, "userList", users));
        }
        return map("classId", c.classId, "className", c.className, "num", num, "groupList", groups);
    }

    /** Whether the student joined an open classroom of the class. */
    private boolean joined(SchoolClass c, User u) {
        for (Classroom r : classrooms.values()) if (r.open && r.classIds.contains(c.classId) && r.joined.contains(u.jid)) return true;
        return false;
    }

    private List<Object> courses(List<String> classIds) {
        List<Object> list = new ArrayList<>();
        for (Course c : data.courses) if (classIds.contains(c.classId)) list.add(course(c));
        return list;
    }

    /** A course with its coursewares split into media (type 1, video) and documents. */
    private Map<String, Object> course(Course c) {
        List<Object> docs = new ArrayList<>(), media = new ArrayList<>();
        for (Courseware w : c.coursewares) {
            String u = url(w.file);
            (w.coursewareType == 1 ? media : docs).add(map("coursewareId", w.coursewareId, "coursewareName", w.coursewareName,
                    "coursewareType", w.coursewareType, "coursewareUrl", u, "coursewareOrginUrl", u, "visible", w.visible,
                    "coursewareIcon", url(w.coursewareId + ".png")));
        }
        return map("courseId", c.courseId, "courseName", c.courseName, "coursewareNum", c.coursewares.size(),
                "testPaperNum", c.testPapers.size(), "docList", docs, "mediaList", media);
    }

    private String url(String file) {
        return "http://" + host() + "/files/" + file;
    }

    /** Whether a dotted version is below another; a missing version counts as 0. */
    static boolean older(String version, String than) {
        if (than == null) return false;
        String[] a = (version == null || version.isEmpty() ? "0" : version).split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private static Map<String, Object> ok(Object data) {
        return map("result", 1, "msg", "ok", "data", data);
    }

    private static Map<String, Object> fail(int result, String msg) {
        return map("result", result, "msg", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to params; file parts to parts as {name, fileName, bytes}. */
    private static void parseMultipart(String type, byte[] body, Map<String, String> params, List<Object[]> parts) {
        Matcher m = Pattern.compile("boundary=\"?([^;\"]+)").matcher(type);
        if (!m.find()) return;
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) parts.add(new Object[]{name.group(1), file.group(1), content});
                else params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
