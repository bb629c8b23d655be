/*
 * Runs the runtime permission flow for a screen: it asks only for those of READ_PHONE_STATE and
 * WRITE_EXTERNAL_STORAGE not yet granted and reads the answer in onRequestPermissionsResult. Once
 * none is denied, shouldOpenSettings decides between the overlay permission screen and
 * view.onPermissionsGranted. Denials lead to one of two alert dialogs, and the dialog field keeps
 * the latest one so that a new dialog first hides a visible earlier one. start must run first so
 * that shouldShowSettingsTip reflects the user type before any check.
 */
package com.fenvolio.pclass.base.page

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import com.obvivan.tools.permission.PermissionHelper
import com.obvivan.tools.popup.AlertHelper
import com.fenvolio.pclass.R
import com.fenvolio.pclass.base.BasePresenter
import com.fenvolio.pclass.config.RequestCodes
import com.fenvolio.pclass.util.LoginPrefs

/**
 * 提供检查权限方法的 Presenter
 */
class PermissionPresenter(val view: BaseView) : BasePresenter {

    /**
     * Latest alert built by either denied dialog; null until the first denial.
     */
    private var dialog: Dialog? = null
    // 是否在需要的权限获取完毕后进入设置界面
    var shouldShowSettingsTip: Boolean = false

    override fun start() {
        // Set before checking because shouldOpenSettings reads it on both the immediate path and
        // the result path.
        shouldShowSettingsTip = LoginPrefs.isValidUserType(view.activity)

        checkPermissions()
    }

    /**
     * 检查权限
     */
    fun checkPermissions() {
        // Keeps only the listed permissions not yet granted; an empty result means both are held.
        val denyPermission = PermissionHelper.INSTANCE.filterDenied(view.activity.applicationContext,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (denyPermission.isEmpty()) {
            // With everything granted the overlay permission still gates the callback: a valid
            // user type without it goes to settings instead.
            if (shouldOpenSettings())
                openAppSettings()
            else
                view.onPermissionsGranted()
        } else {
            requestPermissions(denyPermission.toTypedArray())
        }
    }

    /**
     * 是否应该开启设置界面
     *
     * @return 当且仅当 `shouldShowSettingsTip` 为 `true`
     * 且 [PermissionHelper.canDrawOverlays] 返回 `false` 时返回 `true`
     */
    fun shouldOpenSettings(): Boolean {
        // For example, a valid user type with overlays already allowed gives true && !true, so
        // false, and the view is told the permissions are granted.
        return shouldShowSettingsTip && !PermissionHelper.INSTANCE.canDrawOverlays(view.activity)
    }

    /** 跳转到 Overlay Permission Settings UI */
    fun openAppSettings() {
        // Uses the overlay request code, not permissionRequestCode, so its result is not handled
        // by the branch below.
        PermissionHelper.INSTANCE.requestOverlayPermission(view.activity, RequestCodes.INSTANCE.overlayRequestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for any other request code are ignored here.
        if (requestCode == RequestCodes.INSTANCE.permissionRequestCode) {
            val deniedPermissions = ArrayList<String>()
            grantResults.forEachIndexed { index, result ->
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // A denied permission for which no rationale should be shown is treated as
                    // permanently denied.
                    if (!PermissionHelper.INSTANCE.shouldShowRationale(view.activity, permissions[index])) {
                        // 这个权限被永久拒绝
                        showSingleDeniedDialog(permissions[index])
                        // Because forEachIndexed is inline, this returns from
                        // onRequestPermissionsResult itself, so only the first permanently denied
                        // permission gets a dialog and later ones are not examined.
                        return
                    }
                    deniedPermissions.add(permissions[index])
                }
            }
            // Reached only when nothing was permanently denied; an empty grantResults also lands
            // here and counts as all granted.
            if (deniedPermissions.isEmpty()) {
                if (shouldOpenSettings())
                    openAppSettings()
                else
                    view.onPermissionsGranted()
            }
            else
                showDeniedDialog(deniedPermissions.toTypedArray())
        }
    }

    /**
     * 显示权限拒绝对话框
     *
     * @param permissions 被当前用户拒绝的权限
     */
    fun showDeniedDialog(permissions: Array<String>) {
        dialog?.apply {
            if (this.isShowing)
                this.hide()
        }

        val title: StringBuilder = StringBuilder()
        val message: StringBuilder = StringBuilder()
        // Names are joined by the ideographic comma and descriptions by blank lines; for
        // permissions A and B the title is A、B plus the shared suffix, and the message is infoA, a
        // blank line, then infoB.
        permissions.forEach {
            if (title.isEmpty()) {
                title.append(view.activity.getString(PermissionHelper.INSTANCE.getNameRes(it)))
                message.append(view.activity.getString(PermissionHelper.INSTANCE.getInfoRes(it)))
            }
            else {
                title.append('\u3001')
                        .append(view.activity.getString(PermissionHelper.INSTANCE.getNameRes(it)))
                message.append("\n\n")
                        .append(view.activity.getString(PermissionHelper.INSTANCE.getInfoRes(it)))
            }
        }
        title.append(view.activity.getString(R.string.dialog_title_denied_some_permissions))
        message.append("\n\n")
                .append(view.activity.getString(R.string.dialog_message_denied_some_permissions))

        // The callback receives this presenter and the denied permissions; the buttons are cancel
        // and settings.
        dialog = AlertHelper.showAlert(view.activity, title.toString(), message.toString(), 0,
                intArrayOf(R.string.dialog_cancel, R.string.dialog_settings),
                PermissionRequestCallback(this, permissions))
        // Back presses and outside taps do not dismiss it.
        dialog!!.setCancelable(false)
        dialog!!.show()
    }

    /**
     * 请求权限
     *
     * @param permissions 需要请求授权的权限
     */
    fun requestPermissions(permissions: Array<out String>) {
        // The answer comes back through onRequestPermissionsResult under permissionRequestCode.
        PermissionHelper.INSTANCE.requestPermissions(view.activity,
                permissions,
                RequestCodes.INSTANCE.permissionRequestCode)
    }

    /**
     * 显示单个权限被永久拒绝对话框
     *
     * @param permission 被当前用户永久拒绝的权限
     */
    fun showSingleDeniedDialog(permission: String) {
        dialog?.apply {
            if (this.isShowing)
                this.hide()
        }

        // Same pattern as showDeniedDialog for one permission, with the underscore-suffixed
        // strings, a go-to-settings button and a callback that gets only this presenter.
        dialog = AlertHelper.showAlert(view.activity,
                view.activity.getString(PermissionHelper.INSTANCE.getNameRes(permission)) +
                        view.activity.getString(R.string.dialog_title_denied_some_permissions_),
                view.activity.getString(PermissionHelper.INSTANCE.getInfoRes(permission)) + "\n\n" +
                        view.activity.getString(R.string.dialog_message_denied_some_permissions_),
                0,
                intArrayOf(R.string.dialog_cancel, R.string.dialog_go_settings),
                OpenSettingsCallback(this))
        dialog!!.setCancelable(false)
        dialog!!.show()
    }
}
