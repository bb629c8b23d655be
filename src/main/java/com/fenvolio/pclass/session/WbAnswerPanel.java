/*
 * Controls the whiteboard answer panel inside a given parent view: finds its child views once,
 * wires click handlers, and shows answers in a grid. showAnswers stores the activity and mode,
 * clears each answer's selection, builds the grid with the given column count and shows the panel.
 * Showing the panel registers it with the default EventBus and hiding it unregisters it, so
 * ZRTShareCloseEvent resets the share label only while the panel is visible.
 */
package com.fenvolio.pclass.session;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.screen.ScreenShareManager;
import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.WbAnswerAdapter;
import com.fenvolio.pclass.adapter.WbAnswerAdapter2;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.newbeans.ZRTShareCloseEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WbAnswerPanel {

    private View panelView;
    View contentView;
    View answerDetailView;
    RecyclerView answerRecycler;
    RecyclerView secondRecycler;

    TextView userNameText;
    ImageView answerImage;
    TextView scoreText;

    View markerView;
    TextView markerText;
    TextView shareText;

    WbAnswerAdapter listAdapter;
    WbAnswerAdapter gridAdapter;
    WbAnswerAdapter2 enlargedAdapter;

    Activity activity;

    /**
     * 0 selects a plain grid; any other value adds a span lookup.
     */
    int mode;

    private WbAnswerPanel(View parent) {

        panelView = parent.findViewById(R.id.wb_answer_all);
        contentView = parent.findViewById(R.id.rl_wb_answer_container);
        answerDetailView = parent.findViewById(R.id.wb_answer_empty);
        answerRecycler = (RecyclerView) parent.findViewById(R.id.rv_wb_answer_answers);
        secondRecycler = (RecyclerView) parent.findViewById(R.id.rv_wb_answer_answers2);
        userNameText = (TextView) parent.findViewById(R.id.tv_wb_answer_content);
        answerImage = (ImageView) parent.findViewById(R.id.iv_wb_answer_dot);
        scoreText = (TextView) parent.findViewById(R.id.tv_wb_answer_text);
        markerView = parent.findViewById(R.id.wb_answer_l_content);
        markerText = (TextView) parent.findViewById(R.id.tv_wb_answer_count);
        shareText = (TextView) parent.findViewById(R.id.tv_wb_answer_share);

        // The share label stays at its layout visibility unless sharing is allowed in preferences
        // and the package named by the string resource is installed.
        if (SpUtil.getBoolean2(parent.getContext(), "can_share", false) && AppLauncher.isPackageInstalled(parent.getContext(), parent.getContext().getResources().getString(R.string.zrt_package_name))) {
            shareText.setVisibility(View.VISIBLE);
        }

        shareText.setOnClickListener(new RecordToggleListener(this));
        parent.findViewById(R.id.wb_answer_back).setOnClickListener(new PanelHideListener(this));
        parent.findViewById(R.id.rl_wb_answer_teaching).setOnClickListener(new ShowConfirmListener(this));
        parent.findViewById(R.id.rl_wb_answer_forget).setOnClickListener(new ViewHideListener(this));
        parent.findViewById(R.id.rl_wb_answer_show).setOnClickListener(new GridShowListener(this));

    }

    /**
     * Delivered on the main thread; resets the label to the begin-share text, and any exception is
     * printed and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(ZRTShareCloseEvent event) {
        try {
            shareText.setText(R.string.answer_begin_share);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new panel on the same views, and setOnClickListener replaces handlers, so
     * the latest panel's handlers take over.
     */
    public synchronized static WbAnswerPanel create(View parent) {
        return new WbAnswerPanel(parent);
    }

    public void setVisibility(int visibility) {
        this.panelView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // The check prevents a second registration when the panel is shown twice, which
            // EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            EventBus.getDefault().unregister(this);
        }

    }

    public void updateShareText() {
        // Does nothing until showAnswers has stored an activity.
        if (activity == null) return;

        if (ScreenShareManager.instance.isShared()) {
            shareText.setText(R.string.answer_continue_share);
        } else {
            shareText.setText(R.string.answer_begin_share);
        }
    }

    public void showAnswers(Activity activity, int column, List<WbAnswerBean> data, int mode) {
        this.activity = activity;
        this.mode = mode;

        // Null or fewer than two answers shows a toast and leaves the grid and visibility
        // unchanged, but the activity and mode were already stored above.
        if (data == null || data.size() < 2) {
            ToastUtil.showShort(activity, R.string.w_open_answer);
            return;
        }
        // Clears any earlier selection so a reused list starts with nothing selected.
        for (WbAnswerBean bean : data) {
            bean.setSelected(false);
        }
        // Both branches use `column` spans per row and build the adapter with 1. Mode 0 keeps it
        // in gridAdapter; other modes keep it in listAdapter and size items through
        // AnswerSpanSizeLookup.
        if (mode == 0) {
            gridAdapter = new WbAnswerAdapter(this.activity, data, 1);
            answerRecycler.setLayoutManager(new GridLayoutManager(this.activity, column));
            answerRecycler.setAdapter(gridAdapter);

        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(this.activity, column);
            layoutManager.setSpanSizeLookup(new AnswerSpanSizeLookup(this, column));
            answerRecycler.setLayoutManager(layoutManager);

            listAdapter = new WbAnswerAdapter(this.activity, data, 1);
            answerRecycler.setAdapter(listAdapter);

        }

        // Showing also registers the panel for ZRTShareCloseEvent.
        setVisibility(View.VISIBLE);

    }

}
