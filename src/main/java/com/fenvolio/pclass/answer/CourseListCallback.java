/*
 * Handles the course-list HTTP response for the course list fragment. A failure stops the refresh
 * spinner and shows a toast, unless the request was canceled. A reply is parsed with Gson; when
 * its result is 1, the returned courses replace the locally stored ones before the fragment shows
 * them.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.old.http.bean.ClassCourseInfoBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.dao.CourseDao;

import java.util.ArrayList;
import java.util.List;

class CourseListCallback extends StringResponseCallback {

    final CourseListFragment outer;

    CourseListCallback(final CourseListFragment outer) {
        this.outer = outer;
    }


    @Override
    public void onFailure(Request request, Exception e) {
        // Canceled requests are recognised by the exception text and end silently, leaving the
        // spinner as it is.
        if (e.toString().contains("Canceled")) {
            return;
        }

        // A null context means the fragment is detached, so no views are touched.
        if (outer.getContext() == null) {
            return;
        }

        outer.refreshLayout.setRefreshing(false);

        ToastUtil.showShort(outer.getContext(), R.string.search_failed);
    }

    @Override
    public void parseString(String response) throws Exception {
        if (outer.getContext() == null) {
            return;
        }

        outer.refreshLayout.setRefreshing(false);

        Gson gson = new Gson();
        ClassCourseInfoBean bean = gson.fromJson(response, ClassCourseInfoBean.class);
        if (bean.getResult() == 1) {
            if (bean.getData().getCourseList() != null && bean.getData().getCourseList().size() != 0) {
                List<CourseBean> courseBeans = new ArrayList<>();

                CourseDao dao = new CourseDao(outer.getContext());

                // The table is cleared before saving, so courses no longer returned are not kept
                // locally.
                dao.clear();

                for (CourseBean item : bean.getData().getCourseList()) {
                    dao.save(item);
                    courseBeans.add(item);
                }

                //刷新列表
                outer.showCourses(courseBeans);
            } else {
                // An empty or missing list is reported to the fragment as null, and the stored
                // courses are left untouched.
                outer.showCourses(null);
            }
        } else {
            // Any other result shows the server's message as a toast.
            ToastUtil.showShort(outer.getContext(), bean.getMsg());
        }
    }
}
