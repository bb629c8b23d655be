/*
 * Shows the Wi-Fi name and local IP under a loading animation while an OtherLoginPresenter works.
 * onCreate only starts a presenter: mPresenter is filled solely by setPresenter, and bindViews and
 * setUpViews are not called here, so they run when the OtherLoginView methods are driven from
 * outside. The page finishes on any pause or back press. The last request passed to
 * showProtocolRequest is canceled in onDestroy.
 */
package com.fenvolio.pclass.func.otherlogin

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obvivan.tools.http.okHttp.request.RequestCall
import com.obvivan.tools.util.AppLauncher
import com.fenvolio.pclass.R
import com.fenvolio.pclass.base.page.BaseActivity
import com.fenvolio.pclass.network.NetworkUtils

class OtherLoginActivity : BaseActivity(), OtherLoginView {

    private lateinit var mPresenter: OtherLoginPresenter

    private lateinit var animImgView: ImageView // loading动效
    private lateinit var wifiNameTxt: TextView // wifi名称
    private lateinit var ipTxt: TextView // IP
    private lateinit var exitBtn: View // 退出整个app按钮

    private var request: RequestCall? = null

    companion object {
        @JvmStatic
        fun getPresenter(context: OtherLoginActivity): OtherLoginPresenter {
            // Reads a lateinit field, so it throws UninitializedPropertyAccessException until
            // setPresenter has run.
            return context.mPresenter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_login)

        OtherLoginPresenter2(this).start()
    }

    override fun onDestroy() {
        super.onDestroy()
        request?.cancel()
    }

    override fun bindViews() {
        // This must run before setUpViews, startLoadingAnimation or stopLoadingAnimation, which read
        // these lateinit fields.
        animImgView = findViewById(R.id.animImgView)
        wifiNameTxt = findViewById(R.id.wifiNameTxt)
        ipTxt = findViewById(R.id.ipTxt)
        exitBtn = findViewById(R.id.exitBtn)
    }

    override fun setUpViews() {
        // IP
        val context = activity.applicationContext
        var wifi: CharSequence? = NetworkUtils.getApnName(context)
        // A null or empty name puts the same placeholder in both fields and skips the IP lookup.
        // For example, "" gives two identical placeholder texts.
        if (wifi == null || wifi.isEmpty()) {
            ipTxt.text = resources.getString(R.string.string_没有获取到)
            wifi = resources.getString(R.string.string_没有获取到)
        } else {
            ipTxt.text = NetworkUtils.getLocalIpAddress(context)
        }
        wifiNameTxt.text = wifi

        // 退出整个app按钮
        exitBtn.setOnClickListener(ExitClickListener(this))

        // 如果安装了桌面启动器,则不展示退出整个app按钮
        if (AppLauncher.isAnyLauncherInstalled(applicationContext)) {
            // INVISIBLE hides the button but keeps its layout space.
            exitBtn.visibility = View.INVISIBLE
        }
    }

    override fun startLoadingAnimation() {
        // The background must be an AnimationDrawable. Any other background, or a null one, makes
        // the cast throw.
        val animationDrawable = animImgView.background as AnimationDrawable
        animationDrawable.start()
    }

    override fun stopLoadingAnimation() {
        val animationDrawable = animImgView.background as AnimationDrawable
        animationDrawable.stop()
    }

    override fun onBackPressed() {
        // 返回键时打开桌面启动器并关闭页面
        AppLauncher.launchAnyLauncher(applicationContext)
        finish()
    }

    override fun isClosing(): Boolean {
        return isFinishing
    }

    override fun showProtocolRequest(request: RequestCall?) {
        // Replaces any earlier request without canceling it, so only the last one is canceled in
        // onDestroy.
        this.request = request
    }

    override fun onPause() {
        super.onPause()
        // Any pause, even another activity covering this one, finishes the page, and isClosing
        // then returns true.
        finish()
    }

    override fun setPresenter(presenter: OtherLoginPresenter) {
        mPresenter = presenter
    }

}
