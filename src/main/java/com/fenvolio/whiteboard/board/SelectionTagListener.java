/*
 * Drawing callback that builds overlay decorations for a selection: a dashed frame with a delete
 * tag above a drawn shape, or a lone delete tag above a selected item. The overlay's tag records
 * which is showing, "I" or "S", and onEnd and onClear post their clearing tasks only when the
 * matching tag is set. Each callback does nothing while the board is busy; the two ending
 * callbacks also return when the activity is gone or finishing.
 */
package com.fenvolio.whiteboard.board;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolio.whiteboard.ColorResources;
import com.fenvolio.whiteboard.StringRes;
import com.fenvolio.whiteboard.WhiteboardDrawables;
import com.fenvolio.whiteboard.callback.DrawCallback;
import com.fenvolio.whiteboard.shape.PointAction;
import com.fenvolio.whiteboard.util.DimensionUtil;
import com.fenvolio.whiteboard.core.bean.CPoint;

class SelectionTagListener implements DrawCallback {
    final WhiteBoardFragment board;

    SelectionTagListener(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public void onDrawShape(float x, float y, float width, float height) {
        if (board.isBusy) {
            return;
        }
        // "I" marks the overlay as showing a dashed selection frame with a delete tag
        board.imgView.setTag("I");
        board.imgView.removeAllViews();
        // a is 8 dp converted to pixels and sets every size and offset below; at density 2 it is
        // 16 px.
        int a = DimensionUtil.dp2px(board.getActivity().getApplicationContext(), 8.0F);
        View view = new View(board.getActivity().getApplicationContext());
        view.setBackgroundResource(WhiteboardDrawables.br_blue_line_dash);
        // The frame is padded by a on each side: a 100 by 50 shape at (200, 300) with a = 16 gets
        // a frame at (184, 284) sized 132 by 82.
        view.setX(x - a);
        view.setY(y - a);
        view.setLayoutParams(new ViewGroup.LayoutParams((int) width + 2 * a, (int) height + 2 * a));
        TextView tv = new TextView(board.getActivity().getApplicationContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(board.getResources().getColor(ColorResources.color_white));
        // setTextSize reads the pixel value a as a scaled-pixel size, so the text is not 8 dp
        // tall.
        tv.setTextSize(a);
        tv.setText(board.getResources().getString(StringRes.wb_tag_del));
        tv.setBackgroundResource(WhiteboardDrawables.wb_btn_selector_imgdel);
        tv.setOnClickListener(new ClearPanelClickListener(this));
        // The tag is 8a wide and 5a tall, centred over the shape, with its bottom a above the
        // frame's top: with a = 16 and y = 300 it spans y 188 to 268 while the frame starts at
        // 284.
        tv.setX(x + (width - 8 * a) / 2);
        tv.setY(y - a * 2 - a * 5);
        tv.setLayoutParams(new ViewGroup.LayoutParams(8 * a, a * 5));
        board.imgView.addView(view);
        board.imgView.addView(tv);
    }

    @Override
    public void onEnd() {
        if (board.isBusy) {
            return;
        }
        // The clear task runs through the activity, so a detached or finishing activity ends the
        // callback here.
        if (board.getActivity() == null || board.getActivity().isFinishing()) {
            return;
        }
        if (board.imgView.getTag() != null && board.imgView.getTag().toString().equals("I")) {
            board.getActivity().runOnUiThread(new ClearPanelTask(this));
        }
    }

    @Override
    public void setTool(PointAction action) {
        if (board.isBusy) {
            return;
        }
        // Without a start point there is nowhere to anchor the tag.
        if (action == null || action.getStartPoint() == null) {
            return;
        }
        // "S" marks the overlay as showing a delete tag above the selected item
        board.imgView.setTag("S");
        board.imgView.removeAllViews();
        int a = DimensionUtil.dp2px(board.getActivity().getApplicationContext(), 8.0F);
        TextView tv = new TextView(board.getActivity().getApplicationContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(board.getResources().getColor(ColorResources.color_white));
        tv.setTextSize(a);
        tv.setText(board.getResources().getString(StringRes.wb_tag_del));
        tv.setBackgroundResource(WhiteboardDrawables.wb_btn_selector_imgdel);
        tv.setOnClickListener(new SelectItemClickListener(this, action));
        CPoint point = action.getStartPoint();
        // The tag is centred on the start point horizontally, and since its height is 5a its
        // bottom edge lands exactly on point.y.
        tv.setX(point.x - 4 * a);
        tv.setY(point.y - 5 * a);
        tv.setLayoutParams(new ViewGroup.LayoutParams(8 * a, a * 5));
        board.imgView.addView(tv);
    }

    @Override
    public void onClear() {
        if (board.isBusy) {
            return;
        }
        if (board.getActivity() == null || board.getActivity().isFinishing()) {
            return;
        }
        // Only an item tag marked "S" is cleared here; a frame marked "I" is left for onEnd.
        if (board.imgView.getTag() != null && board.imgView.getTag().toString().equals("S")) {
            board.getActivity().runOnUiThread(new ClearPanelLaterTask(this));
        }
    }
}
