/*
 * Receives the course list response for one subject row of CourseTreeAdapter. On success it
 * replaces the loading node just below that row with one course node per returned course, saving
 * each course through CourseDao as it goes. On an empty or missing list, a result other than 1, or
 * a network error, it shows a message where it has one and calls onLoadFailed on the adapter.
 */
package com.fenvolio.pclass.adapter;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.dao.CourseDao;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.old.http.bean.ClassCourseInfoBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class CourseFetchCallback extends StringResponseCallback {

    final int position;
    final CourseTreeAdapter.CourseNode node;
    final CourseTreeAdapter outer;

    CourseFetchCallback(CourseTreeAdapter outer, int position, CourseTreeAdapter.CourseNode node) {
        this.outer = outer;
        this.position = position;
        this.node = node;
    }

    @Override
    public void onError(Request request, Exception e) {
        // Errors whose text contains Canceled are dropped silently; loadChildren and onLoadFailed
        // cancel loadCall, so a request that was replaced neither toasts nor resets the list.
        if (e.toString().contains("Canceled"))
            return;
        ToastUtil.showShort(outer.context, R.string.common_internet_error);
        outer.onLoadFailed();
    }

    @Override
    public void parseString(String response) throws Exception {
        ClassCourseInfoBean bean =
                new Gson().fromJson(response, ClassCourseInfoBean.class);
        if (bean.getResult() == 1) {
            if (bean.getData().getCourseList() == null
                    || bean.getData().getCourseList().size() == 0) {
                outer.onLoadFailed();
            } else {
                // Position + 1 holds the loading node that loadChildren inserted below this
                // subject row.
                outer.nodes.remove(position + 1);

                CourseDao dao = new CourseDao(outer.context);

                // Going from the last course and inserting each at position + 1 keeps the response
                // order; e.g. courses A, B, C are inserted as C, then B, then A, which leaves A,
                // B, C below the subject.
                for (int i = bean.getData().getCourseList().size() - 1; i >= 0; i--) {
                    CourseBean course = bean.getData().getCourseList().get(i);
                    dao.save(course);
                    outer.nodes.add(position + 1,
                            new CourseTreeAdapter.CourseNode(
                                    course, node.subjectId));
                }

                outer.notifyDataSetChanged();
            }
        } else {
            ToastUtil.showShort(outer.context, bean.getMsg());
            outer.onLoadFailed();
        }
    }

}
