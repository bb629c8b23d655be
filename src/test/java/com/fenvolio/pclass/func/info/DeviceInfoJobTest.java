package com.fenvolio.pclass.func.info;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.fenvolio.pclass.SchoolTablet.await;
import static com.fenvolio.pclass.SchoolTablet.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** From the own avatar, the status tab shows the tablet, its account and the school box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class DeviceInfoJobTest {
    /** the box answers on port 80 of pcl_redis_ip */
    @Rule
    public final SchoolTablet tablet = new SchoolTablet(80);

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theStatusTabReadsTheAccountTheClockAndTheBox() {
        // the tablet is on the school's Wi-Fi
        android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
        dhcp.dns1 = 0x0101A8C0;
        shadowOf((WifiManager) tablet.context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        tablet.logIn("teacher");
        GroupTchActivity home = Robolectric.buildActivity(GroupTchActivity.class).setup().get();
        await(() -> find(home.getWindow().getDecorView(), "Fractions") != null);
        home.findViewById(R.id.tch_user_photo).performClick();
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class,
                SchoolTablet.started(AppInfoActivity.class)).setup().get();
        info.findViewById(R.id.stateTagBtn).performClick();
        await(() -> info.findViewById(R.id.startBtn) != null);
        info.findViewById(R.id.startBtn).performClick();
        await(() -> text(info, R.id.uuidTxt).length() > 0);
        assertEquals("teacher", text(info, R.id.nameTxt));
        assertEquals("Riverside School", text(info, R.id.schoolTxt));
        assertEquals("school-box", text(info, R.id.boxNameTxt));
        assertEquals("box-0001", text(info, R.id.uuidTxt));
        assertEquals("192.168.1.1/0.0.0.0", text(info, R.id.dnsTxt));
    }

    @Test
    public void theInfoScreenKeepsOneTabAfterARotation() {
        tablet.logIn("teacher");
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) info.findViewById(R.id.fragment_holder)).getChildCount());
    }
}
