/*
 * Retry page for rejoining a class, driven by a ReJoinPresenter. It has a loading animation, a
 * retry button, a cancel button and top-popup messages. Views are bound and wired before the
 * presenter starts.
 */
package com.fenvolio.pclass.func.rejoinpclass

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.obvivan.tools.popup.TopPopup
import com.obvivan.tools.util.AppLauncher
import com.fenvolio.pclass.R
import com.fenvolio.pclass.base.page.BaseActivity

class ReJoinPclassActivity : BaseActivity(), ReJoinView {

    private lateinit var animView: ImageView
    private lateinit var againBtn: View
    private lateinit var cancelBtn: View

    lateinit var mPresenter: ReJoinPresenter

    fun getPresenter(): ReJoinPresenter = mPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_re_join_pclass)

        // MVP的结构,此行代码为V层添加 P层的关联
        ReJoinPresenterImpl(this)

        // bindViews binds the views, so it must run before setUpViews attaches listeners to
        // them.
        bindViews()
        setUpViews()

        mPresenter.start()
    }

    override fun bindViews() {
        animView = findViewById(R.id.animView)
        againBtn = findViewById(R.id.againBtn)
        cancelBtn = findViewById(R.id.cancelBtn)
    }

    override fun setUpViews() {
        // 退出整个app按钮
        cancelBtn.setOnClickListener(ReJoinLoginClickListener(this))

        // 重试
        againBtn.setOnClickListener(ReJoinRetryClickListener(this))

        // 如果安装了桌面启动器,则不展示退出整个app按钮
        if (AppLauncher.isAnyLauncherInstalled(applicationContext)) {
            // INVISIBLE keeps the button's layout space, unlike GONE.
            cancelBtn.visibility = View.INVISIBLE
        }
    }

    override fun startLoadingAnimation() {
        // Throws if animView's background is not an AnimationDrawable.
        val animationDrawable = animView.background as AnimationDrawable
        animationDrawable.start()
    }

    override fun isClosing(): Boolean {
        return activity.isFinishing
    }

    override fun showMessageText(rId: Int, text: String) {
        // Each call builds a new popup with the given image resource and text and shows it on this
        // activity.
        val top = TopPopup(applicationContext)
        top.setImageRes(rId)
        top.setText(text)
        top.showDelayed(activity)
    }

    override fun setPresenter(presenter: ReJoinPresenter) {
        mPresenter = presenter
    }

}
