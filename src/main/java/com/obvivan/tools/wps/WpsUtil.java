package com.obvivan.tools.wps;

import android.content.Context;
import android.content.Intent;

import com.obvivan.tools.R;
import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;

import java.io.File;

/**
 * 用外部办公应用（R.string.pclass_wps_package_name）打开课件；其返回键、Home 键由
 * WpsBroadCastReciver 接收
 */
public class WpsUtil {

    public static boolean isWpsInstalled(Context context) {
        return AppLauncher.isPackageInstalled(context, context.getString(R.string.pclass_wps_package_name));
    }

    /**
     * 打开本地文件，打不开时返回 false
     */
    public static boolean openFile(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(context.getString(R.string.pclass_wps_package_name));
        intent.setData(FileUtil2.getFileUri(context, file));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.logError("openFile- " + e.toString());
            return false;
        }
    }
}
