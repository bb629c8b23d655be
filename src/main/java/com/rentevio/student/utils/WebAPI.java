/*
 * Holds the student's session values (account, class, login flag, timetable and so on) in a string
 * map that is stored as one JSON string under a single SharedPreferences key. getInstance lazily
 * creates the singleton, whose SessionHolder loads that JSON from Config's preferences. Getters
 * read the map and setters change only the map. Nothing is written until save or clear calls
 * flush, so setter chains end with save().
 */
package com.rentevio.student.utils;

import android.content.SharedPreferences;

import com.rentevio.student.Config;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class WebAPI {
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static WebAPI webAPI;
    /**
     * 公共班级id
     */
    public static final String PUBLIC_CLASS_ID = "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF";

    /**
     * The only preferences key used. The other keys name entries inside the JSON map stored under
     * it.
     */
    private static final String KEY_SESSION       = "smartclass_session";
    private static final String KEY_ACCESS_TOKEN  = "accessToken";
    private static final String KEY_ACCOUNT       = "account";
    private static final String KEY_ALIAS         = "alias";
    private static final String KEY_CLASS_ID      = "classID";
    private static final String KEY_CLASS_NAME    = "className";
    private static final String KEY_LOGIN         = "login";
    private static final String KEY_PASSWORD      = "password";
    private static final String KEY_PHOTO         = "photo";
    private static final String KEY_SCHOOL_ID     = "schoolID";
    private static final String KEY_SCHOOL_NAME   = "schoolName";
    private static final String KEY_TIMETABLE_DATA= "timetableData";
    private static final String KEY_USER_ID       = "userID";

    public static WebAPI getInstance() {
        if (webAPI == null) {
            synchronized (WebAPI.class) {
                if (webAPI == null) {
                    webAPI = new WebAPI();
                }
            }
        }
        return webAPI;
    }

    private final SessionHolder session;

    /**
     * Loads the stored session once, when the singleton is first created.
     */
    private WebAPI() {
        session = new SessionHolder(Config.getPreferences());
    }


    private String getSchoolID() {
        return session.getValue(KEY_SCHOOL_ID);
    }

    private String getTimetableData() {
        final String data =  session.getValue(KEY_TIMETABLE_DATA);
        // Absent data yields an empty string rather than null.
        return data == null ? "" : data;
    }

    private WebAPI setAccessToken(String value) {
        session.setValue(KEY_ACCESS_TOKEN, value);
        return this;
    }

    private WebAPI setAccount(String value) {
        session.setValue(KEY_ACCOUNT, value);
        return this;
    }

    private WebAPI setClassID(String value) {
        session.setValue(KEY_CLASS_ID, value);
        return this;
    }

    private WebAPI setClassName(String value) {
        session.setValue(KEY_CLASS_NAME, value);
        return this;
    }

    private WebAPI setPassword(String value) {
        session.setValue(KEY_PASSWORD, value);
        return this;
    }

    private WebAPI setSchoolID(String value) {
        session.setValue(KEY_SCHOOL_ID, value);
        return this;
    }

    private WebAPI setSchoolName(String value) {
        session.setValue(KEY_SCHOOL_NAME, value);
        return this;
    }

    private void setTimetableData(String value) {
        session.setValue(KEY_TIMETABLE_DATA, value);
    }

    private WebAPI setUserID(String value) {
        session.setValue(KEY_USER_ID, value);
        return this;
    }

    /**
     * Empties the map and then writes it, so the stored JSON becomes an empty object.
     */
    public void clear() {
        session.clear();
        session.flush();

    }

    public String getAccessToken() {
        return session.getValue(KEY_ACCESS_TOKEN);
    }

    public String getAccount() {
        return session.getValue(KEY_ACCOUNT);
    }

    public String getAlias() {
        return session.getValue(KEY_ALIAS);
    }

    public String getClassID() {
        return session.getValue(KEY_CLASS_ID);
    }

    public String getClassName() {
        return session.getValue(KEY_CLASS_NAME);
    }

    public String getPassword() {
        return session.getValue(KEY_PASSWORD);
    }

    public String getPhoto() {
        return session.getValue(KEY_PHOTO);
    }

    public String getSchoolName() {
        return session.getValue(KEY_SCHOOL_NAME);
    }

    public String getUserID() {
        return session.getValue(KEY_USER_ID);
    }

    public boolean isLogin() {
        String data = session.getValue(KEY_LOGIN);
        // An absent key means logged out. Stored text other than true (case ignored) also reads as
        // false.
        return data == null ? false : Boolean.valueOf(data);
    }

    public void save() {
        session.flush();
    }

    public WebAPI setAlias(String value) {
        session.setValue(KEY_ALIAS, value);
        return this;
    }

    public void setExternalUserInfo(String userID, String alias, String photoUrl, String classID, String className) {
        // Account and user id both take userID. Only the final save persists the chain.
        setAccount(userID);
        setUserID(userID);
        this.setAlias(alias)
                .setPhoto(photoUrl)
                .setClassID(classID)
                .setClassName(className)
                .save();
    }

    public WebAPI setLogin(boolean value) {
        session.setValue(KEY_LOGIN, String.valueOf(value));
        // Logging out also wipes the stored timetable.
        if (!value) {
            setTimetableData(null);
        }
        return this;
    }

    public WebAPI setPhoto(String value) {
        session.setValue(KEY_PHOTO, value);
        return this;
    }

    public void setTempAccount(String account) {
        String oldName = getAccount();
        // The same account means no change. account must not be null because equals is called on
        // it.
        if (account.equals(oldName)) {
            return;
        }

        // Clears school, token, password and photo, places the student in the public class and
        // marks them logged in.
        this.setUserID(account)
                .setSchoolID(null)
                .setSchoolName(null)
                .setClassID(PUBLIC_CLASS_ID)
                .setClassName(null)
                .setAccessToken(null)
                .setAccount(account)
                .setPassword(null)
                .setAlias(account)
                .setPhoto(null)
                .setLogin(true)
                .save();
    }

    public void setTempClassInfo(String classID, String className) {
        // The public class id is never stored through this method.
        if (PUBLIC_CLASS_ID.equals(classID)) {
            return;
        }

        this.setClassID(classID)
                .setClassName(className)
                .save();
    }

    private static class SessionHolder {
        private final SharedPreferences preferences;
        /**
         * All reads and writes go to this map. Preferences change only on flush.
         */
        private final HashMap<String, String> cache;

        SessionHolder(SharedPreferences preferences) {
            this.preferences = preferences;

            final String data = preferences.getString(KEY_SESSION, null);
            if (data != null) {
                final Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                // Stored JSON is parsed into the map. Without stored data, an empty map is used.
                this.cache = new Gson().fromJson(data, type);
            } else {
                this.cache = new HashMap<>();
            }
        }

        void clear() {
            cache.clear();
        }

        /**
         * Serialises the whole map each time and writes it with apply, which does not wait for the
         * write to disk. The lock keeps concurrent flushes from overlapping.
         */
        void flush() {
            synchronized (this) {
                final SharedPreferences.Editor editor = preferences.edit();
                final String data = new Gson().toJson(cache);
                editor.putString(KEY_SESSION, data).apply();
            }
        }

        String getValue(String key) {
            return cache.get(key);
        }

        SessionHolder setValue(String key, String value) {
            cache.put(key, value);
            return this;
        }
    }

}
