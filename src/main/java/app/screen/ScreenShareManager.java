/*
 * Wraps the library's ScreenShareUtils singleton behind one shared instance so that Exceptions
 * from its calls do not reach the caller. Each method delegates to ScreenShareUtils.getInstance();
 * on any Exception it prints the stack trace and passes the exception to the registered
 * ScreenEventListener, and the boolean queries then return false. setScreenEventListener and
 * setStudentEventListener2 wrap caller listeners in ScreenEventForwarder and StudentEventForwarder
 * so library events reach app code. Errors raised before setScreenEventListener has been called
 * are only printed.
 */
package app.screen;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.rentevio.core.ScreenShareUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScreenShareManager {

    /**
     * Static, so it is shared through the singleton; it stays null until setScreenEventListener
     * runs. Every catch block copies it into a local before the null check, so the check and the
     * call use the same reference.
     */
    @Nullable
    private static ScreenShareManager.ScreenEventListener listener;

    /**
     * The only instance, since the constructor is private; callers reach every method through it.
     */
    public static final ScreenShareManager instance = new ScreenShareManager();

    private ScreenShareManager() {
    }

    /**
     * stuInfoJson may be null while the other strings are required; a failure inside the library
     * is reported through the listener rather than thrown.
     */
    public final void openScreenSync(@NotNull Context context, @NotNull String schoolId, @NotNull String classroomId, boolean canShare, @NotNull String tchInfoJson, @Nullable String stuInfoJson) {
        Log.i("ZRT-LOG", "openScreenSyn: " + classroomId + " : " + canShare);

        try {
            ScreenShareUtils.getInstance().openScreenSyn(context, schoolId, classroomId, canShare, tchInfoJson, stuInfoJson);
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }
        }
    }

    public final void closeScreenSync(@NotNull Context context) {
        Log.i("ZRT-LOG", "closeScreenSyn");

        try {
            ScreenShareUtils.getInstance().closeScreenSyn(context);
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }
        }
    }

    public final void init2(@NotNull Context context) {
        Log.i("ZRT-LOG", "init");

        try {
            ScreenShareUtils.getInstance().init(context);
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }
        }
    }

    public final void openScreenShare2(@NotNull Context context) {
        Log.i("ZRT-LOG", "openScreenShare");

        try {
            ScreenShareUtils.getInstance().openScreenShare(context);
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }
        }
    }

    /**
     * Returns false both when the library reports no student share and when the query throws, so a
     * false result alone does not tell the two apart; the same holds for isScreenSyncOpened,
     * isShared, isStudentConnected and isConnected.
     */
    public final boolean isStudentShared() {
        try {
            return ScreenShareUtils.getInstance().isStudentShared();
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }

            return false;
        }
    }

    public final void closeScreenShare2(@NotNull Context context) {
        Log.i("ZRT-LOG", "closeScreenShare");

        try {
            ScreenShareUtils.getInstance().closeScreenShare(context);
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }
        }
    }

    public final boolean isScreenSyncOpened() {
        try {
            return ScreenShareUtils.getInstance().isScreenSynOpened();
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }

            return false;
        }
    }

    public final boolean isShared() {
        try {
            return ScreenShareUtils.getInstance().isShared();
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }

            return false;
        }
    }

    public final boolean isStudentConnected() {
        try {
            return ScreenShareUtils.getInstance().isStudentConnect();
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }

            return false;
        }
    }

    /**
     * The only method here that takes an Application rather than any Context; the classroom id and
     * student JSON reach the library as given.
     */
    public final void joinScreenShare2(@NotNull Application context, @NotNull String classroomId, @NotNull String stuInfoJson) {
        Log.i("ZRT-LOG", "joinScreenShare " + classroomId);

        try {
            ScreenShareUtils.getInstance().joinScreenShare(context, classroomId, stuInfoJson);
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }
        }
    }

    public final void lookScreenByStuId2(@NotNull Context context, @NotNull String stuId) {
        Log.i("ZRT-LOG", "closeScreenSyn " + stuId);

        try {
            ScreenShareUtils.getInstance().lookScreenByStuId(context, stuId);
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }
        }
    }

    /**
     * fileType is passed through untouched; its range is not checked here.
     */
    public final void lookFileByUrl2(@NotNull Context context, @NotNull String id, @NotNull String url, int fileType) {
        Log.i("ZRT-LOG", "closeScreenSyn " + id + " " + url);


        try {
            ScreenShareUtils.getInstance().lookFileByUrl(context, id, url, fileType);
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }
        }
    }

    /**
     * The listener is stored before the forwarder is registered, so if
     * ScreenShareUtils.setListener throws, the new listener itself receives that error. Each call
     * builds a new forwarder and replaces the stored listener, so only the latest one gets errors
     * raised in this class.
     */
    public final void setScreenEventListener(@NotNull ScreenShareManager.ScreenEventListener onScreenEventListener) {
        listener = onScreenEventListener;
        ScreenEventForwarder forwarder = new ScreenEventForwarder(onScreenEventListener);

        try {
            ScreenShareUtils.getInstance().setListener(forwarder);
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }
        }
    }

    /**
     * The student listener is not stored here; it lives only inside the StudentEventForwarder
     * given to the library. The parameter shadows the static field, which is why the catch block
     * names ScreenShareManager.listener, so a failure here goes to the screen listener if one was
     * set.
     */
    public final void setStudentEventListener2(@NotNull ScreenShareManager.StudentEventListener listener) {

        try {
            ScreenShareUtils.getInstance().setStudentEventListener(new StudentEventForwarder(listener));
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = ScreenShareManager.listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }
        }
    }

    public final boolean isConnected() {
        try {
            return ScreenShareUtils.getInstance().isConnect();
        } catch (Exception e) {
            e.printStackTrace();
            ScreenShareManager.ScreenEventListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onError(e);
            }

            return false;
        }
    }

    /**
     * Implemented by callers to hear broadcast and student connection events;
     * StudentEventForwarder calls each of its five methods when the library fires the matching
     * event.
     */
    public interface StudentEventListener {
        void onScreenBroadcastOpened();

        void onScreenBroadcastClosed();

        void onStudentConnect();

        void onStudentDisconnect();

        void onCall();
    }

    /**
     * Receives errors from this class's catch blocks as well as connection, class data and test
     * start events relayed by ScreenEventForwarder.
     */
    public interface ScreenEventListener {
        void onError(@NotNull Exception e);

        void onDisconnect();

        void onClassData(@NotNull String data);

        void onTestStart(@NotNull Bitmap bitmap);

        void onConnect();
    }
}
