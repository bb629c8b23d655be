/*
 * Stores the signed-in user's profile, credentials and login state in shared preferences through
 * SpUtil, with one key per field. The readers supply defaults when a key is absent, so a fresh
 * install reads as user type 3, login state 0 and classroom "-1". The password is encrypted with
 * DesUtil using a key from string resources when saved, and decrypted with the same key when read.
 * isSynced is true only when the user type is 1 or 2, the login state is 2 and the stored sync
 * flag is true.
 */
package com.fenvolio.pclass.util;

import android.content.Context;

import com.obvivan.tools.base.util.crypto.DesUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;

public class LoginPrefs {
	private static final String USER_TYPE = "user_type";
	private static final String USER_NAME = "user_name";
	private static final String USER_ID = "user_id";
	private static final String USER_PHOTO = "user_photo";
	private static final String USER_SCHOOL_ID = "user_school_id";
	private static final String USER_SCHOOL_NAME = "user_school_name";
	private static final String USER_CLASSROOM_ID = "user_classroom_id";
	private static final String LOGIN_NAME = "login_name";
	private static final String LOGIN_PWD = "login_pwd";
	/**
	 * The stored key name differs in form from the other keys, and changing it would make existing
	 * installs read the default state 0.
	 */
	private static final String LOGIN_STATE = "pcl_login_state";
	private static final String SYN_WITH_WINDOWS = "syn_with_windows";

	public static boolean isSynced(Context mContext) {
		if (!isValidUserType(mContext)) {
			return false;
		}

		if (getLoginState(mContext) != 2) {
			return false;
		}

		return SpUtil.getBoolean2(mContext, SYN_WITH_WINDOWS, false);
	}

	public static void saveUserId(Context mContext, String userId) {
		SpUtil.putString(mContext, USER_ID, userId);
	}

	public static void saveUserName(Context mContext, String userName) {
		SpUtil.putString(mContext, USER_NAME, userName);
	}

	public static void saveSchoolId(Context mContext, String userSchoolId) {
		SpUtil.putString(mContext, USER_SCHOOL_ID, userSchoolId);
	}

	public static void saveSchoolName(Context mContext, String userSchoolName) {
		SpUtil.putString(mContext, USER_SCHOOL_NAME, userSchoolName);
	}

	public static void saveUserPhoto(Context mContext, String userPhoto) {
		SpUtil.putString(mContext, USER_PHOTO, userPhoto);
	}

	public static void saveUserType(Context mContext, int userType) {
		SpUtil.putInt(mContext, USER_TYPE, userType);
	}

	public static void saveLoginState(Context mContext, int loginState) {
		SpUtil.putInt(mContext, LOGIN_STATE, loginState);
		// Any state other than 2 also resets the classroom to "-1", the same value getClassroomId
		// returns when nothing is stored, so a saved classroom lasts only while the state stays 2.
		if (loginState != 2) {
			saveClassroomId(mContext, "-1");
		}
	}

	public static void saveLoginName(Context mContext, String loginName) {
		SpUtil.putString(mContext, LOGIN_NAME, loginName);
	}

	public static void saveLoginPassword(Context mContext, String password) {
		SpUtil.putString(
				mContext,
				LOGIN_PWD,
				DesUtil.encrypt(
						password,
						mContext.getResources().getString(
								R.string.des_encryption_scret_key)));
	}

	public static void saveClassroomId(Context mContext, String classroomId) {
		SpUtil.putString(mContext, USER_CLASSROOM_ID, classroomId);
	}

	public static String getUserName(Context mContext) {
		return SpUtil.getString2(mContext, USER_NAME, "");
	}

	public static String getUserPhoto(Context mContext) {
		return SpUtil.getString2(mContext, USER_PHOTO, "");
	}

	public static int getUserType(Context mContext) {
		// The default 3 lies outside the accepted values 1 and 2, so isValidUserType and isSynced
		// stay false until a type is saved.
		return SpUtil.getInt2(mContext, USER_TYPE, 3);
	}

	public static boolean isValidUserType(Context mContext) {
		int type = getUserType(mContext);
		return type == 1 || type == 2;
	}

	public static String getSchoolId(Context mContext) {
		return SpUtil.getString2(mContext, USER_SCHOOL_ID, null);
	}

	public static String getSchoolName(Context mContext) {
		return SpUtil.getString2(mContext, USER_SCHOOL_NAME, "--");
	}

	public static String getUserId(Context mContext) {
		return SpUtil.getString2(mContext, USER_ID, null);
	}

	public static String getClassroomId(Context mContext) {
		return SpUtil.getString2(mContext, USER_CLASSROOM_ID, "-1");
	}

	public static String getLoginName(Context mContext) {
		return SpUtil.getString2(mContext, LOGIN_NAME, "");
	}

	public static String getLoginPassword(Context mContext) {
		// The resource key here must match the one in saveLoginPassword, or the stored text will
		// not decrypt to the saved password.
		return DesUtil.decrypt(
				SpUtil.getString2(mContext, LOGIN_PWD, ""),
				mContext.getResources().getString(
						R.string.des_encryption_scret_key));
	}

	public static int getLoginState(Context mContext) {
		return SpUtil.getInt2(mContext, LOGIN_STATE, 0);
	}

}
