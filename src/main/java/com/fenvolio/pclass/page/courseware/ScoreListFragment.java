/*
 * Lists the classes the logged-in user belongs to and shows one StudentScoreFragment per class,
 * with tabs to switch between class and total scores. On every resume, a background thread checks
 * the classmate info and posts a status message to messageHandler, which calls bindClassList. The
 * first successful bind builds the class picker from the classmate_info preference and shows the
 * first class; later binds only resume the per-class fragments already added. classMode is shared
 * state: the two tab buttons change it and pass it to the current class fragment, and showClass
 * applies it to each class it shows.
 */
package com.fenvolio.pclass.page.courseware;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.prefs.PrefsHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.SingleChoiceAdapter;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.page.activities.GroupStuActivity;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.newbeans.UserGroup;
import com.fenvolio.pclass.redis.newbeans.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ScoreListFragment extends BaseFragment {

    /**
     * Host view for the per-class score fragments; showClass adds them into it by its id.
     */
    ViewGroup container;
    RecyclerView recyclerView;
    SingleChoiceAdapter classAdapter;
    TextView titleText;
    TextView classButton, totalButton;
    View groupView, classLine, totalLine;
    ImageView titleArrow;
    View loadingView;
    ImageView loadingAnim;
    AnimationDrawable loadingDrawable;

    /**
     * Class fragment last shown by showClass. The tab buttons pass score-mode changes only to this
     * one.
     */
    StudentScoreFragment currentFragment = null;

    /**
     * Kept across class switches, so a class opened after a tab change starts in the mode already
     * chosen.
     */
    boolean classMode = true;// true - 班级积分
    /**
     * Shared by both tab buttons: after either is tapped, both ignore taps for 1000 ms.
     */
    boolean clickEnabled = true;

    boolean destroyed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_more_score_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        container = (ViewGroup) view.findViewById(R.id.lfmsl_viewgroup);
        groupView = view.findViewById(R.id.lfmsl_rlv_group);
        recyclerView = (RecyclerView) view.findViewById(R.id.lfmsl_rlv);
        LinearLayoutManager manager = new LinearLayoutManager(getAppContext());
        recyclerView.setLayoutManager(manager);
        titleText = (TextView) view.findViewById(R.id.lfmsl_btn_title);
        titleArrow = (ImageView) view.findViewById(R.id.lfmsl_btn_title_arrow);
        loadingView = view.findViewById(R.id.lfmsl_view_loading);
        loadingAnim = (ImageView) view.findViewById(R.id.lfmsl_img_anim);
        classButton = (TextView) view.findViewById(R.id.lfmsl_btn_class);
        totalButton = (TextView) view.findViewById(R.id.lfmsl_btn_total);
        classLine = view.findViewById(R.id.lfmsl_btn_class_line);
        totalLine = view.findViewById(R.id.lfmsl_btn_total_line);
        // Highlights the class tab, moves the underline and passes the mode to the current class
        // fragment. Other class fragments only pick up the mode when showClass shows them again.
        classButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnabled) {
                    clickEnabled = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    }, 1000);
                    classButton.setTextColor(getResources().getColor(R.color.c1));
                    totalButton.setTextColor(getResources().getColor(R.color.c1_t80));
                    classLine.setVisibility(View.VISIBLE);
                    totalLine.setVisibility(View.INVISIBLE);
                    classMode = true;
                    if (currentFragment != null) {
                        currentFragment.switchScoreType(classMode);
                    }
                }
            }
        });
        // Mirror of the class tab, for total scores.
        totalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnabled) {
                    clickEnabled = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    }, 1000);
                    classButton.setTextColor(getResources().getColor(R.color.c1_t80));
                    totalButton.setTextColor(getResources().getColor(R.color.c1));
                    classLine.setVisibility(View.INVISIBLE);
                    totalLine.setVisibility(View.VISIBLE);
                    classMode = false;
                    if (currentFragment != null) {
                        currentFragment.switchScoreType(classMode);
                    }
                }
            }
        });
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // The animation is the ImageView's background, so this cast needs the layout to give it an
        // AnimationDrawable background.
        loadingDrawable = (AnimationDrawable) loadingAnim.getBackground();
        loadingDrawable.start();
    }

    private void hideLoading() {
        // The null check covers hideLoading running before showLoading has ever set the drawable.
        if (loadingDrawable != null)
            loadingDrawable.stop();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Runs on every resume, not just the first, so the classmate check and the class-fragment
        // refresh repeat each time the page comes back.
        loadClassmates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    private void loadClassmates() {
        showLoading();
        new Thread() {
            @Override
            public void run() {
                // Only whether the list is null matters here. The list itself is not passed on,
                // since bindClassList reads classmate info from preferences.
                List<UserInfo> userList = ClassroomCache.getClassMateInfo(getAppContext());
                if (userList == null) {
                    messageHandler.sendEmptyMessage(401);
                } else
                    messageHandler.sendEmptyMessage(200);
            }
        }.start();
    }

    /**
     * Returns false when the activity is gone, when the stored classmate info does not decode or
     * has no user list, or when the logged-in user has no classes. The handler treats false as a
     * load error.
     */
    private boolean bindClassList() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        // Once the adapter exists, later calls skip rebuilding. They just resume each class
        // fragment already added, found by the same tag showClass uses.
        if (classAdapter != null) {
            for (SingleChoiceAdapter.ChoiceItem item : classAdapter.getItems()) {
                StudentScoreFragment fragment = (StudentScoreFragment) getFragmentManager()
                        .findFragmentByTag(StudentScoreFragment.class.toString() + item.id);
                if (fragment != null)
                    fragment.onFragmentResume();
            }
            return true;
        }
        UserGroup userGroup = UserGroup.getBeanFromZipStr(PrefsHelper.getString2(getAppContext(),
                "classmate_info", ""));
        if (userGroup != null && userGroup.getUserList() != null) {
            List<SingleChoiceAdapter.ChoiceItem> list = new ArrayList<>();
            String myUserId = LoginPrefs.getUserId(getAppContext());
            // Only the first entry that matches the logged-in user id and has a non-empty class
            // list contributes. Each of its classes becomes one choice item carrying the class id
            // and name.
            for (UserInfo info : userGroup.getUserList()) {
                if (myUserId.equals(info.getUserId())) { // 找到我所在的班级列表
                    if (info.getClassInfoList() != null && info.getClassInfoList().size() > 0) {
                        for (UserInfo.ClassInfo classInfo : info.getClassInfoList()) {
                            list.add(new SingleChoiceAdapter().new ChoiceItem(classInfo.getClassId(),
                                    classInfo.getClassName()));
                        }
                        break;
                    }
                }
            }
            if (list.size() == 0)
                return false;

            hideLoading();
            classAdapter = new SingleChoiceAdapter(getAppContext(), list);
            recyclerView.setAdapter(classAdapter);
            // The list is sized to its content: 380 dp wide and 46 dp tall per class, so three
            // classes give a 138 dp tall list.
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.width = DisplayUtil.dpToPx(getAppContext(), 380);
            params.height = DisplayUtil.dpToPx(getAppContext(), classAdapter.getItemCount() * 46);
            recyclerView.setLayoutParams(params);
            classAdapter.setListener(new Callback<SingleChoiceAdapter.ChoiceItem>() {
                @Override
                public void onResult(SingleChoiceAdapter.ChoiceItem entity) {
                    titleText.setText(entity.name);
                    showClass(entity.id);
                    groupView.setVisibility(View.GONE);
                    titleArrow.setBackgroundResource(R.drawable.nav_btn_switch_default);
                }
            });
            // The first class is selected and shown at once, so a score fragment is present before
            // the user opens the picker.
            classAdapter.select(0);
            titleText.setText(list.get(0).name);
            showClass(list.get(0).id);

            // The title becomes a picker toggle, and the arrow is made visible, only when there is
            // more than one class. With a single class the title does nothing.
            if (list.size() > 1) {
                // 显示分组按钮
                titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (groupView.getVisibility() == View.VISIBLE) {
                            groupView.setVisibility(View.GONE);
                            titleArrow.setBackgroundResource(R.drawable.nav_btn_switch_default);
                        } else {
                            groupView.setVisibility(View.VISIBLE);
                            titleArrow.setBackgroundResource(R.drawable.nav_btn_switch_pressed);
                        }
                    }
                });
                // Tapping the picker's backdrop closes it and resets the arrow, just as choosing
                // an item does.
                groupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        groupView.setVisibility(View.GONE);
                        titleArrow.setBackgroundResource(R.drawable.nav_btn_switch_default);
                    }
                });
                titleArrow.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    /**
     * Hides every class fragment, then shows the one tagged with the StudentScoreFragment class
     * name plus classId, creating it with the current classMode the first time. An existing one is
     * shown, given the current mode and resumed, since the mode may have changed while it was
     * hidden.
     */
    public void showClass(String classId) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        hideAllClasses();
        FragmentManager manager = getFragmentManager();
        StudentScoreFragment fragment = (StudentScoreFragment) manager.findFragmentByTag(StudentScoreFragment.class.toString() + classId);
        if (fragment == null) {
            fragment = StudentScoreFragment.newInstance(classId);
            fragment.setByClassScore(classMode);
            manager.beginTransaction()
                    .add(container.getId(), fragment, StudentScoreFragment.class.toString() + classId)
                    .commitAllowingStateLoss();
        } else {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
            fragment.switchScoreType(classMode);
            fragment.onFragmentResume();
        }
        currentFragment = fragment;
    }

    public void hideClass(String classId) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Takes the full tag, not a bare class id; hideAllClasses builds it the same way showClass
        // does.
        Fragment fragment = getFragmentManager().findFragmentByTag(classId);
        if (fragment != null) {
            getFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Needs classAdapter to be set; showClass calls this only after bindClassList has created the
     * adapter.
     */
    public void hideAllClasses() {
        for (SingleChoiceAdapter.ChoiceItem item : classAdapter.getItems()) {
            // Concatenating the Class object uses its toString, so this tag matches the one
            // showClass builds from StudentScoreFragment.class.toString() plus the id.
            hideClass(StudentScoreFragment.class + item.id);
        }
    }

    /**
     * Built with the no-argument constructor, so messages posted by the loader thread are handled
     * on the Looper of the thread that constructed this fragment, where bindClassList then updates
     * views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // A failed bind leaves the loading view showing and reports a network error.
                    if (bindClassList()) {
                        hideLoading();
                    } else {
                        ToastUtil.showLongToastRes(getAppContext(), R.string.error_net);
                    }
                    break;
                case 401:
                    hideLoading();
                    // The 401 error toast only appears when the host is GroupStuActivity on its
                    // more tab; anywhere else the loading view just closes.
                    if (getActivity() instanceof GroupStuActivity
                            && ((GroupStuActivity) getActivity()).isMoreTab()) {
                        ToastUtil.showLongToastRes(getAppContext(), R.string.error_net);
                    }
                    break;
            }
        }
    };

}
