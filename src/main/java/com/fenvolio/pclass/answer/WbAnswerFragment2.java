/*
 * Shows a list of whiteboard answers, one PhotoView page per answer in a ViewPager, from which the
 * current answer can be pushed to the room or scored. newInstance fills the fields, onViewCreated
 * builds the pages and wires the buttons, and refreshAnswerState sets the submit button, stop
 * button and title from isPushing. EventBus state events recompute isPushing by comparing the
 * room's pushed image with the current page's nowUrl. pushStudentState publishes or clears that
 * page's student through RoomRedisFacade.
 */
package com.fenvolio.pclass.answer;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.StateEvent;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.PageFileNames;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WbAnswerFragment2 extends BaseFragment {


    /**
     * Page opened first. It also selects the recommend texts, user name and currentUserId shown in
     * onViewCreated.
     */
    private int index;
    private TextView titleView;
    /**
     * Each answer has one page, in the same order, so pager position i is answers.get(i).
     * onViewCreated reads get(0) and get(index), so the list needs at least index+1 entries.
     */
    List<WbAnswerBean> answers;
    /**
     * Set by newInstance. onViewCreated also forces it true when LoginPrefs.isValidUserType is
     * false.
     */
    private boolean readOnly;
    /**
     * Holds the current answer's user id while pushing and the empty string otherwise.
     */
    private String currentUserId = "";
    public boolean isPushing = false;


    /**
     * 收到状态推送的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(StateEvent event) {
        // Runs on the main thread under ThreadMode.MAIN, so views are changed directly. Events
        // arrive only between the register in onCreateView and the unregister in onDestroyView.
        PRoomInfo p = event.stateInfo;

        // isPushing is true only while the room's pushed image equals the current page's nowUrl.
        if (p.getWbAnswerImg() != null && p.getWbAnswerImg().equals(answers.get(pager.getCurrentItem()).nowUrl)) {
            isPushing = true;
        } else {
            isPushing = false;
        }
        // Example: a room image equal to the current page's nowUrl selects pushing mode; a null
        // image or any other url selects idle mode.
        refreshAnswerState();

    }


    //通过数据刷新提交按钮状态
    public void refreshAnswerState() {

        // Pushing mode hides the stop button, labels submit as showing with DisableClickListener,
        // and builds the title as HTML with the user name in a colored font.
        if (isPushing) {
            stopButton.setVisibility(View.GONE);

            submitButton.setText(getAppContext().getResources().getString(R.string.showing));

            currentUserId = answers.get(pager.getCurrentItem()).getUserId();
            submitButton.setOnClickListener(new DisableClickListener(this));
            titleView.setText(Html.fromHtml("正在推送<font color= '#5faee3'>" + answers.get(pager.getCurrentItem()).getUserName() + "</font>的答案"));
        } else {
            // Idle mode only ever makes the stop button visible, when editing is allowed and the
            // current answer has a markJid. It is hidden by the pushing branch or by readOnly.
            if (!readOnly && !StringUtil.isBlank(answers.get(pager.getCurrentItem()).getMarkJid())) {
                stopButton.setVisibility(View.VISIBLE);
            }

            currentUserId = "";
            submitButton.setText(getAppContext().getResources().getString(R.string.show));
            submitButton.setOnClickListener(new RetryClickListener3(this));
            titleView.setText("");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_wb_answer1, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before teardown so no state event reaches views that are going away. If
        // LoginPrefs reports synced, state notification is started with code 69.
        EventBus.getDefault().unregister(this);
        if (LoginPrefs.isSynced(getAppContext())) {
            RedisTasks.startStateNotify(getAppContext(), 69);
        }

        super.onDestroyView();
    }

    ViewPager pager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView userNameText = (TextView) view.findViewById(R.id.userName);
        TextView userNameLabel = (TextView) view.findViewById(R.id.userNameLabel);
        titleView = (TextView) view.findViewById(R.id.titleText);
        final View scoreView = view.findViewById(R.id.refreshLayout);
        final TextView hintText = (TextView) view.findViewById(R.id.hintText);
        submitButton = (Button) view.findViewById(R.id.submitButton);
        stopButton = (Button) view.findViewById(R.id.stopButton);
        Button pushScore = (Button) view.findViewById(R.id.pushScore);
        View back = view.findViewById(R.id.backImageView);

        //推荐位
        View recommendView = view.findViewById(R.id.layout_recommend);
        TextView recommendName = (TextView) view.findViewById(R.id.tv_recommend_name);
        TextView recommendScore = (TextView) view.findViewById(R.id.tv_recommend_score);

        // Visibility follows the first answer's markJid, but the name and mark point come from
        // answer index. A mark point of -1 shows a fixed text instead of a number.
        if (!StringUtil.isBlank(answers.get(0).getMarkJid())) {
            recommendView.setVisibility(View.VISIBLE);
            recommendName.setText(answers.get(index).getMarkName());
            recommendScore.setText(answers.get(index).getMarkPoint() == -1 ? "未评" : String.valueOf(answers.get(index).getMarkPoint()));
        }


        pager = (ViewPager) view.findViewById(R.id.viewpager);
        List<View> views = new ArrayList<>();
        for (final WbAnswerBean bean : answers) {
            PhotoView photoView = new PhotoView(getAppContext());
            photoView.setOnPhotoTapListener(new PhotoTapListener(this));
            photoView.setOnViewTapListener(new PhotoTapSecondListener(this));
            views.add(photoView);

            // nowUrl is the plain image when markJid is blank or equals "xman", otherwise the
            // PageFileNames.addPageSuffix form. Both the state comparison and pushStudentState use
            // nowUrl.
            bean.nowUrl = StringUtil.isBlank(bean.getMarkJid()) || bean.getMarkJid().equals("xman") ? bean.getUserWbImg() : PageFileNames.addPageSuffix(bean.getUserWbImg());
        }

        // When opened while pushing, the first answer's nowUrl takes the room's current image. If
        // reading the room info throws, the url computed above stays.
        if (isPushing) {

            try {
                PRoomInfo p = RoomStateHolder.getInstance().getRoomInfo();
                answers.get(0).nowUrl = p.getWbAnswerImg();
            }catch (Exception e){
                e.toString();
            }

            if (PageFileNames.isPageFile(answers.get(0).nowUrl)) {
                stopButton.setText(getAppContext().getResources().getString(R.string.stop_show_paper));
            } else {
                stopButton.setText(getAppContext().getResources().getString(R.string.stop_show_photo));
            }
        }

        final ImagePagerAdapter adapter = new ImagePagerAdapter(this, views);

        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new WbAnswerPageListener(this, views, userNameText, recommendName, recommendScore));

        pager.setCurrentItem(index);
        pager.setOffscreenPageLimit(0);

        // Set here only in pushing mode; refreshAnswerState below sets it again in either mode.
        if (isPushing) {
            currentUserId = answers.get(index).getUserId();

        }


        // A blank user name hides the label and leaves the name text as it was inflated.
        if (!StringUtil.isBlank(answers.get(index).getUserName())) {
            userNameText.setText(answers.get(index).getUserName());
        } else {
            userNameLabel.setVisibility(View.GONE);
        }


        if (!StringUtil.isBlank(answers.get(0).getMarkJid())) {
            recommendView.setVisibility(View.VISIBLE);
        }

        // readOnly can only turn from false to true here.
        if (!readOnly) {
            readOnly = !LoginPrefs.isValidUserType(getAppContext());
        }

        if (readOnly) {
            stopButton.setVisibility(View.GONE);
            pushScore.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }

        // Uses the same check that forced readOnly. A readOnly passed in with a valid user type
        // keeps the submit button.
        if (!LoginPrefs.isValidUserType(getAppContext())) {
            submitButton.setVisibility(View.GONE);
        }

        stopButton.setOnClickListener(new ToggleImageClickListener(this, views));
        back.setOnClickListener(new CloseClickListener(this));
        view.findViewById(R.id.w_left).setOnClickListener(new RotatePhotoClickListener(this, views));
        view.findViewById(R.id.w_right).setOnClickListener(new RotatePhotoListener(this, views));

        pushScore.setOnClickListener(new PushAnswerClickListener(this, scoreView, hintText, pushScore));

        // Must run last, because it needs pager, titleView and both buttons, and it sets labels,
        // listeners and currentUserId for the starting page.
        refreshAnswerState();

    }

    /**
     * Values are assigned to fields directly rather than through an arguments Bundle. isPushing
     * makes onViewCreated take the first answer's url from the room state.
     */
    public static WbAnswerFragment2 newInstance(int index, List<WbAnswerBean> answers, boolean readOnly, boolean isPushing) {
        WbAnswerFragment2 fragment = new WbAnswerFragment2();
        fragment.answers = answers;
        fragment.readOnly = readOnly;
        fragment.index = index;
        fragment.isPushing = isPushing;
        return fragment;
    }

    Button submitButton;
    Button stopButton;


    private Handler handler = new ResultHandler(this);

    /**
     * A to of true publishes the current page's student, nowUrl and mark. false clears student id,
     * name and image, and leaves the other fields as the new PRoomInfo starts them. The reply
     * reaches handler.
     */
    public void pushStudentState(boolean to) {
        PRoomInfo info = new PRoomInfo(getAppContext());

        if (to) {
            info.setStudentId(answers.get(pager.getCurrentItem()).getUserId());
            info.setStudentName(answers.get(pager.getCurrentItem()).getUserName());
            info.setWbAnswerImg(answers.get(pager.getCurrentItem()).nowUrl);
            info.setMarkName(answers.get(pager.getCurrentItem()).getMarkName());
            info.setMarkScore(answers.get(pager.getCurrentItem()).getMarkPoint());
        } else {
            info.setStudentId(null);
            info.setStudentName(null);
            info.setWbAnswerImg(null);
        }
        RoomRedisFacade.pushRoomInfo(getAppContext(), info, handler, true);
    }


}
