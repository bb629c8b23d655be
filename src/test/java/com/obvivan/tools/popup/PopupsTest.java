package com.obvivan.tools.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.tools.C2HW_Application;
import com.obvivan.tools.IdRes;
import com.obvivan.tools.StringRes;
import com.obvivan.tools.dialog.ConfirmCallback;
import com.obvivan.tools.dialog.DialogHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The popups that the classroom program shows over its screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = C2HW_Application.class)
public class PopupsTest {

    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static PopupWindow latestWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static TextView text(PopupWindow window) {
        return window.getContentView().findViewById(IdRes.vpt_txt);
    }

    @Test
    public void centerPopupShowsTheResourceTextOverThePlainTextUntilDismissed() {
        CenterPopup popup = new CenterPopup(activity).setText("plain").setTextRes(StringRes.go_exit).show(activity);
        PopupWindow window = latestWindow();
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(StringRes.go_exit), text(window).getText().toString());

        popup.dismiss();
        assertFalse(popup.isShowing());
    }

    @Test
    public void topPopupShownDelayedGoesAwayAfterTwoSeconds() {
        TopPopup popup = new TopPopup(activity).setText("saved").showDelayed(activity);
        assertTrue(popup.isShowing());
        assertEquals("saved", text(latestWindow()).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(popup.isShowing());
    }

    @Test
    public void backKeyOnATopPopupReachesItsListenerOnce() {
        List<String> backs = new ArrayList<>();
        new TopPopup(activity).setBackListener(() -> backs.add("back")).show(activity);
        View root = latestWindow().getContentView().findViewById(IdRes.vpt_br);
        shadowOf(Looper.getMainLooper()).idle();
        root.requestFocus();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, backs.size());
    }

    @Test
    public void bigDialogShowsItsMessageAndReportsThePositiveButton() {
        List<Integer> clicks = new ArrayList<>();
        BigDialog dialog = new BigDialog.BigDialogBuilder(activity)
                .setMessage(StringRes.go_open_error)
                .setPositiveButton(StringRes.go_setting, (d, which) -> clicks.add(which))
                .create();
        dialog.show();
        assertEquals(activity.getString(StringRes.go_open_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(IdRes.message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(IdRes.positiveButton).performClick();
        assertEquals(1, clicks.size());
    }

    @Test
    public void aConfirmDialogCancelsOnItsNegativeButtonAndConfirmsOnItsPositiveOne() {
        List<String> calls = new ArrayList<>();
        ConfirmCallback callback = new ConfirmCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
        AlertDialog dialog = DialogHelper.createConfirmDialog(activity, "Exit", "Leave the class?", 0, "Cancel", "OK", callback);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), calls);

        dialog = DialogHelper.createConfirmDialog(activity, "Exit", "Leave the class?", 0, "Cancel", "OK", callback);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel", "confirm"), calls);
    }
}
