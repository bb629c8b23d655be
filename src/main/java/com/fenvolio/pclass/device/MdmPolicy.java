/*
 * Detects one device family from the build display string, and only then forwards status bar,
 * hardware key and install requests to MiaMdmPolicyManager. detectSzwxDevice must run first, since
 * it is the only code in this class that sets the shared static mdmType to 1. Until then the other
 * methods do nothing, and installPackage2 returns -1.
 */
package com.fenvolio.pclass.device;

import android.app.mia.MiaMdmPolicyManager;
import android.content.Context;
import android.os.Build;

public class MdmPolicy {
	public static int mdmType = 0; //0，未知  1，SZWX 设备

	public static boolean detectSzwxDevice(Context context) {
		
		try {
			String display = Build.DISPLAY;
			// Matches when the display string is longer than five characters and its last four are
			// "SZWX"; a false result never resets mdmType.
			if (display != null && display.length() > 5) {
				String endString = display.substring(display.length() - 4, display.length());
				if (endString.equals("SZWX")) {

					mdmType = 1;

					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return false;
	}

	public static void controlStatusBar(Context context, boolean isStatusBarOn) {
		switch (mdmType) {
		case 1:
			// SZWX 设备
			MiaMdmPolicyManager miaPolicyManager = new MiaMdmPolicyManager(context);
			// True maps to 1 and false to 0.
			miaPolicyManager.controlStatusbar(isStatusBarOn ? 1 : 0);
		break;

		default:
			break;
		}
	}

	public static void captureHardKeys(Context context, boolean captured) {
		switch (mdmType) {
		case 1:
			// SZWX 设备
			new MiaMdmPolicyManager(context).captureHomeKey(captured ? 1 : 0);
			new MiaMdmPolicyManager(context).captureMenuKey(captured ? 1 : 0);
			new MiaMdmPolicyManager(context).captureBackKey(captured ? 1 : 0);
		break;

		default:
			break;
		}
	}

	public static int installPackage2(Context context, String apkPath) {
		switch (mdmType) {
		case 1:
			// SZWX 设备
			MiaMdmPolicyManager miaPolicyManager = new MiaMdmPolicyManager(context);
			return miaPolicyManager.installPackage(apkPath);

		default:
			break;
		}
		
		return -1;
	}
}
