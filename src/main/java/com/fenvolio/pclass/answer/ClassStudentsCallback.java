/*
 * Handles the reply to a class-students request for a ClassmateStuFragment. On failure it clears
 * the owner's cacheKey, closes the progress dialog and shows a retry toast. On success it parses
 * the JSON into a ClassStudentsBean, flattens the groups into adapter items and shows them in a
 * grid, or shows the empty view instead. Both paths return early once the owner's activity is gone
 * or finishing. After a parsed reply, DelayedRefreshRunnable2 closes the progress dialog half a
 * second later.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.SelectableUserAdapter;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.http.bean.ClassStudentsBean;
import com.fenvolio.pclass.util.ScreenScale;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

class ClassStudentsCallback extends StringResponseCallback {
    final ClassmateStuFragment owner;

    ClassStudentsCallback(ClassmateStuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // Returning while the activity is null or finishing keeps the callback from touching the
        // owner's views and dialog after the fragment has left its screen.
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
            return;
        }
        // cacheKey is reset here and on a result other than 1, but kept after a successful load.
        owner.cacheKey = null;
        owner.progressDialog.dismiss();
        ToastUtil.showShort(owner.getAppContext(), R.string.tip_try_again);
    }

    @Override
    public void parseString(String response) throws Exception {
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
            return;
        }
        ClassStudentsBean classStudentsBean = new Gson().fromJson(response,
                ClassStudentsBean.class);
        // A result of 1 means success; any other value shows the server's msg as a toast.
        if (classStudentsBean.getResult() == 1) {
            if (classStudentsBean.getData().getGroupList() != null
                    && classStudentsBean.getData().getGroupList().size() != 0) {
                List<SelectableUserAdapter.UserItem> itemList = new ArrayList<>();
                int sumStudents = 0;
                for (GroupBean group : classStudentsBean.getData().getGroupList()) {
                    // A blank item separates groups but is never placed before the first one. For
                    // example, group A with 2 users and group B with 1 user give header A, user,
                    // user, blank, header B, user: 6 items and sumStudents 3.
                    if (itemList.size() != 0) {
                        itemList.add(new SelectableUserAdapter.UserItem());
                    }
                    itemList.add(new SelectableUserAdapter.UserItem(group));
                    if (group.getUserList() != null && group.getUserList().size() > 0) {
                        for (UserBean user : group.getUserList()) {
                            // Every user starts unselected.
                            itemList.add(new SelectableUserAdapter.UserItem(user, false));
                            sumStudents++;
                        }
                    }
                }
                // Groups without users still add headers, so the student count, not the list size,
                // decides whether the empty view is shown.
                if (sumStudents == 0) {
                    owner.contentView2.setVisibility(View.VISIBLE);
                    owner.recyclerView.setVisibility(View.GONE);
                } else {
                    owner.contentView2.setVisibility(View.GONE);
                    owner.titleText.setText(String.valueOf(sumStudents));
                    owner.adapter = new SelectableUserAdapter(owner.getAppContext(), itemList);
                    owner.adapter.setClickListener(new ResultCallback(this));
                    // The column count comes from ScreenScale.toScaledPixels given 180 and the
                    // small-picture dimension. The same spanCount goes to SpanSizeLookup2 so both
                    // work against one column count.
                    int spanCount = ScreenScale.toScaledPixels(owner.getActivity(), 180,
                            owner.getResources().getDimension(R.dimen.orientation_small_picture));
                    GridLayoutManager layoutManager = new GridLayoutManager(
                            owner.getAppContext(), spanCount);
                    layoutManager.setSpanSizeLookup(new SpanSizeLookup2(this, spanCount));
                    owner.recyclerView.setLayoutManager(layoutManager);
                    owner.recyclerView.setAdapter(owner.adapter);
                    owner.recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                owner.contentView2.setVisibility(View.VISIBLE);
                owner.recyclerView.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.showShort(owner.getAppContext(), classStudentsBean.getMsg());
            owner.cacheKey = null;
        }
        // new Handler() binds to the calling thread's Looper, so parseString must run on a thread
        // that has one. The delayed dismissal runs after success and after a non-1 result alike,
        // but not when parsing throws.
        new Handler().postDelayed(new DelayedRefreshRunnable2(this), 500);
    }
}
