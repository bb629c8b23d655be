/*
 * Shows one courseware image in a PhotoView loaded from the path argument, with a back button that
 * removes this fragment. While LoginPrefs.isSynWithWindows is true, it sends sendAction54 with the
 * courseware id when the view is created and action 55 when the view is destroyed. For online
 * users a button passes the image path to GroupTchActivity.showBoardWithText, and that button is
 * hidden while the room state is 4 or 5.
 */
package com.fenvolio.pclass.page.courseware;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivan.tools.image.loader.ImageLoader;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.page.activities.GroupTchActivity;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.RoomStateHolder;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看课件页面：单独展示课件图片
 */
public class ImagePageFragment extends BaseFragment {

    /**
     * Set in onViewCreated; setWbButtonVisible throws if it is called before that.
     */
    View wbButton;

    /**
     * Both values go into the arguments; "path" feeds both the image loader and the board button,
     * and "coursewareId" is used only for the sync action.
     */
    public static ImagePageFragment newInstance(String coursewareID,String imgPath) {

        ImagePageFragment fragment = new ImagePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path",imgPath);
        bundle.putString("coursewareId",coursewareID);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_layout_page_img,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(LoginPrefs.isSynWithWindows(getAppContext())) {
            RoomActionSender.sendAction54(getAppContext(), getArguments().getString("coursewareId"));
        }

        view.findViewById(R.id.ilpi_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().remove(ImagePageFragment.this).commitAllowingStateLoss();
            }
        });

        wbButton = view.findViewById(R.id.ilpi_btn_to_wb);

        // Only online users have the button changed here; for other users it keeps whatever
        // visibility the layout gives it.
        if(LoginPrefs.isOnlineUser(getAppContext())){
            wbButton.setVisibility(View.VISIBLE);
            if(RoomStateHolder.Companion.getInstance().getRoomState() == 4 ||
                    RoomStateHolder.Companion.getInstance().getRoomState() == 5){
                wbButton.setVisibility(View.GONE);
            }
        }

        wbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //需要将课件添加到白板；所以需要获取url
                if(getActivity() instanceof GroupTchActivity){
                    ((GroupTchActivity)getActivity()).showBoardWithText(getArguments().getString("path"));
                }
            }
        });

        final PhotoView imageView = (PhotoView) view.findViewById(R.id.ilpi_photoview);

        ImageLoader.getInstance().displayImage(getArguments().getString("path"),imageView,-1);
    }

    public void setWbButtonVisible(boolean isVisible){
        wbButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns null for a null or finishing activity, when no fragment has the class-name tag, or
     * when the lookup throws, which is logged.
     */
    public static ImagePageFragment findImageFragment(Activity activity){
        ImagePageFragment fragment = null;
        try {
            if(activity != null && !activity.isFinishing()) {
                fragment = (ImagePageFragment) activity.getFragmentManager().findFragmentByTag(ImagePageFragment.class.toString());
            }
        }catch (Exception e){
            Logger.logError("getCourseWareImgFragment- " + e.toString());
        }
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Checks the sync flag again at teardown, so action 55 is sent only if it is still set.
        if(LoginPrefs.isSynWithWindows(getAppContext())) {
            RoomActionSender.sendSimpleAction(getAppContext(), 55);
        }
    }
}
