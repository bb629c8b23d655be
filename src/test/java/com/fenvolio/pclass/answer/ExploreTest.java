package com.fenvolio.pclass.answer;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.RecordPreviewActivity;
import com.fenvolio.videotapetest.ScreenRecordTest.LastRecorder;
import com.fenvolio.whiteboard.ViewIds;
import com.fenvolio.whiteboard.core.view.WhiteBoardView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import static com.fenvolio.pclass.SchoolTablet.await;
import static com.fenvolio.pclass.SchoolTablet.find;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = LastRecorder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet();

    public static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String s = indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight();
        try { if (v.getId() != View.NO_ID) s += " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        if (v instanceof TextView) s += " \"" + ((TextView) v).getText() + "\"";
        if (v.hasOnClickListeners()) s += " [click]";
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
    static void idle(int n) {
        for (int i = 0; i < n; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); try { Thread.sleep(20); } catch (Exception e) {} }
    }

    @Test
    public void explore() throws Exception {
        tablet.logIn("teacher");
        GroupTchActivity a = Robolectric.buildActivity(GroupTchActivity.class).setup().get();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        View home = a.getWindow().getDecorView();
        WhiteBoardView board = FreeWhiteboardJobTest.openWhiteboardTab(home);
        home.findViewById(ViewIds.wb_btn_record).performClick();
        idle(60);
        System.out.println("RECORDER " + LastRecorder.last + " " + LastRecorder.last.getOutputPath());
        Files.write(new File(LastRecorder.last.getOutputPath()).toPath(), new byte[6 * 1024 * 1024]);
        home.findViewById(ViewIds.wb_btn_stop_record).performClick();
        idle(150);
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
        if (d != null) dump(d.getWindow().getDecorView(), "");
        RecordPreviewActivity p = Robolectric.buildActivity(RecordPreviewActivity.class, next).setup().get();
        idle(80);
        View pv = p.getWindow().getDecorView();
        pv.findViewById(R.id.record_preview_save).performClick();
        idle(40);
        d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG2 " + d);
        if (d != null) dump(d.getWindow().getDecorView(), "");
        View dv = d.getWindow().getDecorView();
        ((TextView) dv.findViewById(R.id.q_content)).setText("Fractions lesson");
        dv.findViewById(R.id.linear_all).performClick();
        Intent svc = shadowOf(a.getApplication()).getNextStartedService();
        System.out.println("SERVICE " + svc);
        org.robolectric.Robolectric.buildService(com.fenvolio.pclass.old.upload.UploadService.class, svc).create().startCommand(0, 1);
        dv.findViewById(R.id.btn_toupiao_qd).performClick();
        for (int i = 0; i < 100 && tablet.school.archives.isEmpty(); i++) idle(5);
        System.out.println("ARCHIVES " + tablet.school.archives + " files " + tablet.school.files.keySet());
        dump(pv, "");
    }
}
