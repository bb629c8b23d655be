/*
 * Hosts an about page and a device state page as fragments in one container and switches between
 * them by hiding both and then showing or adding the chosen one. Fragments are found by a tag
 * equal to their class's toString, which lets a recreated activity reuse instances the fragment
 * manager kept. When any launcher is installed only the state page is offered and the exit button
 * is hidden; otherwise both tag buttons switch pages through a shared click listener. The
 * companion exposes fields and internal methods to separately written listeners, and
 * showExitDialog picks its message and exit action from login state and user type.
 */
package com.fenvolio.pclass.func.info

import android.app.Fragment
import android.os.Bundle
import android.view.View
import com.obvivan.tools.popup.CenterPopup
import com.obvivan.tools.popup.NormalDialog
import com.obvivan.tools.util.AppLauncher
import com.fenvolio.pclass.R
import com.fenvolio.pclass.util.LoginPrefs
import com.fenvolio.pclass.func.info.about.AboutFragment
import com.fenvolio.pclass.func.info.padinfo.PadInfoFragment
import com.fenvolio.pclass.old.page.superpage.AppBaseActivity

/**
 * 应用帮助的主界面
 */
class AppInfoActivity : AppBaseActivity() {
    /**
     * Both fragment fields are set in onCreate; hideAllFragments depends on that through its
     * non-null assertions.
     */
    internal var aboutFragment: AboutFragment? = null
    internal var stateFragment: PadInfoFragment? = null
    private lateinit var backBtn: View
    private lateinit var exitBtn: View
    internal lateinit var aboutTagBtn: View// 显示于界面中的关于 Tag
    internal lateinit var stateTagBtn: View// 显示于界面中的状态 Tag
    /**
     * Read and replaced by listeners through getExitPopup and setExitPopup.
     */
    internal var exitPopup: CenterPopup? = null

    /**
     * One listener instance serves the exit button and, without a launcher, both tag buttons.
     */
    private val clickListener = ActionClickListener(this)

    companion object {
        // Static accessors for the Java listeners of this screen.
        @JvmStatic fun getAboutFragment(activity: AppInfoActivity) = activity.aboutFragment
        @JvmStatic fun getStateFragment(activity: AppInfoActivity) = activity.stateFragment
        @JvmStatic fun getAboutTagBtn(activity: AppInfoActivity) = activity.aboutTagBtn
        @JvmStatic fun getStateTagBtn(activity: AppInfoActivity) = activity.stateTagBtn
        @JvmStatic fun getExitPopup(activity: AppInfoActivity) = activity.exitPopup
        @JvmStatic fun setExitPopup(activity: AppInfoActivity, popup: CenterPopup?) { activity.exitPopup = popup }
        @JvmStatic fun showFragmentFor(activity: AppInfoActivity, fragment: Fragment) = activity.showFragment(fragment)
        @JvmStatic fun invokeShowExitDialog(activity: AppInfoActivity) = activity.showExitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_info)

        backBtn = findViewById<View>(R.id.backBtn)
        exitBtn = findViewById<View>(R.id.exitBtn)
        aboutTagBtn = findViewById<View>(R.id.aboutTagBtn)
        stateTagBtn = findViewById<View>(R.id.stateTagBtn)

        backBtn.setOnClickListener(FinishClickListener(this))
        exitBtn.setOnClickListener(clickListener)
        // After recreation the manager may still hold the fragments under their tags, so those are
        // reused and a new instance is made only when a lookup finds none.
        if (savedInstanceState != null) {
            // activity 被释放后被重启
            aboutFragment = fragmentManager.findFragmentByTag(AboutFragment::class.java.toString()) as? AboutFragment ?: AboutFragment()
            stateFragment = fragmentManager.findFragmentByTag(PadInfoFragment::class.java.toString()) as? PadInfoFragment ?: PadInfoFragment()
        } else {
            aboutFragment = AboutFragment()
            stateFragment = PadInfoFragment()
        }

        /* 根据是否有桌面集成, 来决定界面的呈现方式 */
        if (AppLauncher.isAnyLauncherInstalled(applicationContext)) { // 桌面集成
            // With a launcher the exit button is hidden but keeps its space, the about tag leaves
            // the layout and gets no listener, and the state page is added only if not already
            // attached, so a restored instance is not added twice.
            exitBtn.visibility = View.INVISIBLE
            aboutTagBtn.visibility = View.GONE
            // 默认显示 padinfo fragment
            if (stateFragment?.isAdded != true) fragmentManager.beginTransaction()
                    .add(R.id.fragment_holder, stateFragment, PadInfoFragment::class.java.toString())
                    .commitAllowingStateLoss()
        } else {
            // Without a launcher both tags switch pages, and the about page is shown first, again
            // added only when not yet attached.
            aboutTagBtn.setOnClickListener(clickListener)
            stateTagBtn.setOnClickListener(clickListener)
            // 默认显示 about fragment
            if (aboutFragment?.isAdded != true) fragmentManager.beginTransaction()
                    .add(R.id.fragment_holder, aboutFragment, AboutFragment::class.java.toString())
                    .commitAllowingStateLoss()
        }
    }

    /**
     * 显示退出对话框, 提示内容取决于登录状态和用户类型
     */
    internal fun showExitDialog() {
        // Login state 2 with a valid user type gets the stop_class_warnning message and a
        // ClearCacheClickListener; any other case gets exit_warnning with a
        // ConfirmExitClickListener.
        if (LoginPrefs.getLoginState(applicationContext) == 2
                && LoginPrefs.isValidUserType(applicationContext)) {
            val builder = NormalDialog.NormalDialogBuilder(activity)
            builder.setMessage(R.string.stop_class_warnning)
            builder.setNegativeButton(R.string.exit, ClearCacheClickListener(this))
            builder.setPositiveButton(R.string.cancel, CancelClickListener.INSTANCE)
            val dialog = builder.create()
            dialog.show()
        } else {
            val builder = NormalDialog.NormalDialogBuilder(activity)
            builder.setMessage(R.string.exit_warnning)
            builder.setNegativeButton(R.string.exit, ConfirmExitClickListener(this))
            builder.setPositiveButton(R.string.cancel, DismissClickListener.INSTANCE)
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * 隐藏所有添加到界面中的 fragments
     */
    private fun hideAllFragments() {
        // Hiding both first leaves only the chosen page visible; the assertions throw if onCreate
        // has not set the fields.
        hideFragment(aboutFragment!!)
        hideFragment(stateFragment!!)
    }

    /**
     * 切换到指定的 [fragment]
     */
    internal fun showFragment(fragment: Fragment) {
        hideAllFragments()
        // A fragment already registered under its class tag is only shown; otherwise adding it
        // makes it visible. Each step is its own transaction committed allowing state loss.
        if (fragmentManager.findFragmentByTag(fragment.javaClass.toString()) != null) {
            fragmentManager.beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss()
        } else {
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_holder, fragment, fragment.javaClass.toString())
                    .commitAllowingStateLoss()
        }
    }

    /**
     * 隐藏指定的 [fragment]
     */
    private fun hideFragment(fragment: Fragment) {
        // A fragment not found under its tag is left alone, so hiding one never added does
        // nothing.
        if (fragmentManager.findFragmentByTag(fragment.javaClass.toString()) != null) {
            fragmentManager.beginTransaction()
                    .hide(fragment)
                    .commitAllowingStateLoss()
        }
    }
}
