package com.obvivan.tools.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.obvivan.tools.IdRes;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The dialog inflates its own layout, found through the pinned ids of IdRes and LayoutRes. */
@RunWith(RobolectricTestRunner.class)
public class NormalDialogTest {
    @Test
    public void confirmDialogShowsOneButtonThatReportsPositive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        NormalDialog dialog = new NormalDialog.NormalDialogBuilder(activity)
                .setConfirmListener((d, which) -> clicks.add(which))
                .create();
        dialog.show();

        Button positive = dialog.findViewById(IdRes.positiveButton);
        assertEquals("OK", positive.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(IdRes.negativeButtonView).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(IdRes.buttonView_line).getVisibility());
        positive.performClick();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
    }

    @Test
    public void messageAndMissingNegativeTextHideTheNegativeHalf() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NormalDialog dialog = new NormalDialog.NormalDialogBuilder(activity)
                .setMessage(com.obvivan.tools.StringRes.dialog_choice_y)
                .create();
        dialog.show();
        assertEquals("OK", ((TextView) dialog.findViewById(IdRes.message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(IdRes.positiveButtonView).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(IdRes.negativeButtonView).getVisibility());
    }
}
