/*
 * Hosts a whiteboard fragment in an activity. On creation it resets the pen and text popup
 * defaults, then adds the board unless the fragment manager already holds one. The back key goes
 * to the fragment's releaseTools instead of closing the activity.
 */
package com.fenvolio.whiteboard;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import com.fenvolio.whiteboard.board.WhiteBoardFragment;
import com.fenvolio.whiteboard.core.bean.InitInfo;
import com.fenvolio.whiteboard.popup.PenBoxPopup;
import com.fenvolio.whiteboard.popup.TextBoxPopup;

import java.io.File;

/**
 * 白板启动类
 *
 */
public class WhiteBoardSample extends Activity {

    /**
     * 白板fragment
     */
    private WhiteBoardFragment boardFragment;

    /**
     * Searches by the class-string tag only until a fragment is found, then returns the cached
     * field; before the add it returns null.
     */
    private WhiteBoardFragment getBoardFragment(){
        if(boardFragment==null){
            boardFragment=(WhiteBoardFragment)getFragmentManager().findFragmentByTag(WhiteBoardFragment.class.toString());
        }
        return boardFragment;
    }

    /**
     * 确保fragment在应用中
     */
    private WhiteBoardFragment ensureBoardFragment(){
        FragmentManager fm=getFragmentManager();
        // After recreation, the restored fragment manager already holds the board under this tag,
        // so no second board is added.
        WhiteBoardFragment bf=(WhiteBoardFragment)getFragmentManager().findFragmentByTag(WhiteBoardFragment.class.toString());
        if(bf==null){

            // Saving and caching share one folder under external storage, created if absent.
            String tempPath=Environment.getExternalStorageDirectory().getAbsolutePath();
            tempPath+="/测试1/";
            File temp=new File(tempPath);
            if(!temp.exists())temp.mkdirs();

            //初始化白板界面资源
            InitInfo info=new InitInfo();
            info.setInitImg(null);
            info.setSavePath(tempPath);
            info.setCachePath(tempPath);
            bf=WhiteBoardFragment.newInstance(info);
            // commitAllowingStateLoss lets the add run even after the activity state was saved.
            fm.beginTransaction().add(ViewIds.aws_viewgroup, bf, bf.getClass().toString()).commitAllowingStateLoss();
        }
        return bf;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_white_board_sample);
        // pen and text start from their defaults, as in the app's screens
        PenBoxPopup.resetDefaults();
        TextBoxPopup.resetDefaults();
        //确保fragment
        ensureBoardFragment();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back so the activity stays open; other keys report false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getBoardFragment().releaseTools();
            return true;
        }
        return false;
    }
}
