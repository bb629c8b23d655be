/*
 * Keeps the signed-in user's session values in preferences through PrefsHelper, each under a fixed
 * key, with a default returned when nothing is stored. Setting the login state also resets the
 * classroom id to "-1" unless the new state is 2. Only the login password is stored encrypted: it
 * is DES-encrypted with a key from string resources and decrypted on read.
 */
package com.fenvolio.pclass.device;

import android.content.Context;

import com.obvivan.tools.base.util.crypto.DesUtil;
import com.obvivan.tools.prefs.PrefsHelper;
import com.fenvolio.pclass.R;

public class LoginPrefs {
	public static int getLoginState(Context context) {
		return PrefsHelper.getInt2(context,
				"pcl_login_state", 0);
	}

	public static void setLoginState(Context context, int loginState) {
		PrefsHelper.putInt(context,
				"pcl_login_state", loginState);

		// 不在课堂中时清除教室 id
		if (loginState != 2) {
			// This write follows the state write, so after any state other than 2, getClassroomId
			// reads "-1", the same value as its own unset default.
			setClassroomId(context, "-1");
		}
	}

	public static int getUserType(Context context) {
		return PrefsHelper.getInt2(context,
				"user_type",
				3);
	}

	public static void setUserType(Context context, int userType) {
		PrefsHelper.putInt(context,
				"user_type", userType);
	}

	/**
	 * Only user types 1 and 2 count as online, so the unset default of 3 does not.
	 */
	public static boolean isOnlineUser(Context context) {
		int userType = PrefsHelper.getInt2(context,
				"user_type",
				3);

		return userType == 1 ||
				userType == 2;
	}

	public static boolean isSynWithWindows(Context context) {
		// All three must hold: an online user, login state 2, and a stored "syn_with_windows" flag
		// that defaults to false.
		return isOnlineUser(context) && getLoginState(context) == 2 &&
				PrefsHelper.getBooleanOrDefault(context, "syn_with_windows", false);
	}

	/**
	 * School id and user id default to null when unset, while login name, user name and photo
	 * default to an empty string.
	 */
	public static String getSchoolId(Context context) {
		return PrefsHelper.getString2(context,
				"user_school_id", null);
	}

	public static void setSchoolId(Context context, String schoolId) {
		PrefsHelper.putString(context,
				"user_school_id", schoolId);
	}

	public static String getClassroomId(Context context) {
		return PrefsHelper.getString2(context,
				"user_classroom_id", "-1");
	}

	public static void setClassroomId(Context context, String classroomId) {
		PrefsHelper.putString(context, "user_classroom_id", classroomId);
	}

	public static String getUserId(Context context) {
		return PrefsHelper.getString2(context,
				"user_id", null);
	}

	public static void setUserId(Context context, String userId) {
		PrefsHelper.putString(context,
				"user_id", userId);
	}

	public static String getLoginPwd(Context context) {
		String encryptLoginPwd = PrefsHelper.getString2(context,
				"login_pwd", "");
		// Uses the same resource key as setLoginPwd, so changing that resource means passwords
		// stored earlier no longer decode to their original text here.
		String keyPwd = context.getResources().getString(R.string.des_key);
		return DesUtil.decrypt(encryptLoginPwd, keyPwd);
	}

	public static void setLoginPwd(Context context, String loginPwd) {
		String keyPwd = context.getResources().getString(R.string.des_key);
		String encryptLoginPwd = DesUtil.encrypt(loginPwd, keyPwd);
		PrefsHelper.putString(context,
				"login_pwd", encryptLoginPwd);
	}

	public static String getLoginName(Context context) {
		return PrefsHelper.getString2(context,
				"login_name", "");
	}

	public static void setLoginName(Context context, String loginName) {
		PrefsHelper.putString(context,
				"login_name", loginName);
	}

	public static String getUserName(Context context) {
		return PrefsHelper.getString2(context,
				"user_name", "");
	}

	public static void setUserName(Context context, String userName) {
		PrefsHelper.putString(context,
				"user_name", userName);
	}

	public static String getUserPhoto(Context context) {
		return PrefsHelper.getString2(context,
				"user_photo", "");
	}

	public static void setUserPhoto(Context context, String userPhoto) {
		PrefsHelper.putString(context,
				"user_photo", userPhoto);
	}
}
