/*
 * Shows a flat list of nodes as a two-level tree: subject rows, each with a horizontal strip of
 * classes, followed by course rows for a class, plus loading or placeholder rows. A node's type
 * picks its row kind: 0 subject, 1 course, -2 loading in progress, any other value a placeholder
 * drawn with the loading layout. Tapping a class in a subject's strip calls loadChildren, which
 * removes the rows under that subject, inserts a loading node and starts a request. Its
 * CourseFetchCallback then replaces that node with courses or calls onLoadFailed. Tapping a course
 * hands its node to the value listener.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.http.okHttp.request.RequestCall;
import com.obvivan.tools.util.ListCopier;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.listener.IndexedCallback;
import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.old.db.bean.AllClassBean;
import com.fenvolio.pclass.old.db.bean.AllSubjectBean;
import com.fenvolio.pclass.old.db.bean.CourseBean;

import java.util.ArrayList;
import java.util.List;

public class CourseTreeAdapter extends RecyclerView.Adapter<CourseTreeAdapter.BaseNodeViewHolder> {

    /**
     * Used to inflate rows, read colors and start the course request; CourseFetchCallback also
     * reads it for toasts and CourseDao.
     */
    Context context;
    /**
     * Built from the constructor argument through ListCopier; loadChildren and CourseFetchCallback
     * edit this list in place.
     */
    List<CourseNode> nodes;
    /**
     * Receives course nodes tapped in CourseViewHolder; may stay null.
     */
    ValueCallback<CourseNode> listener;
    boolean loadEnabled = true;
    /**
     * The request started by the latest loadChildren; it is cancelled before a new load and on
     * failure.
     */
    RequestCall loadCall;

    public CourseTreeAdapter(Context context, List<CourseNode> nodes) {
        super();
        this.nodes = new ListCopier<CourseNode>().copyList(nodes);
        this.context = context;
    }

    /**
     * Turns every loading node (-2) back into a placeholder (-1), so the row shows its description
     * instead of the spinner, then redraws and cancels any pending request.
     */
    public void onLoadFailed() {
        for (CourseNode node : nodes) {
            if (node.type == -2) node.type = -1;
        }
        notifyDataSetChanged();
        if (loadCall != null) loadCall.cancel();
    }

    public List<CourseNode> getNodes() {
        return nodes;
    }

    public void setListener(ValueCallback<CourseNode> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return nodes.get(position).type;
    }

    @Override
    public void onBindViewHolder(BaseNodeViewHolder holder, int position) {
        holder.bind(nodes.get(position), position);
    }

    @Override
    public BaseNodeViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Any type other than 0 or 1, including -1 and -2, gets the loading layout;
        // LoadingViewHolder then picks which part of it to show.
        if (type == 0) {
            return new SubjectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject, parent, false));
        } else if (type == 1) {
            return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course, parent, false));
        } else {
            return new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    /**
     * Common base so the adapter can bind any row kind through one bind call; the default bind
     * does nothing.
     */
    public class BaseNodeViewHolder extends RecyclerView.ViewHolder {

        public BaseNodeViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(CourseNode node, int position) {

        }

    }

    public class SubjectViewHolder extends BaseNodeViewHolder {

        final CourseTreeAdapter adapter = CourseTreeAdapter.this;


        TextView titleText;
        ClassListAdapter innerAdapter;
        RecyclerView recyclerView;

        public SubjectViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.item_subject_title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_subject_recycler);
        }

        @Override
        public void bind(CourseNode node, int position) {
            titleText.setText(node.subjectName);
            // Every bind builds a new ClassListAdapter over the node's own classes list, so the
            // selected flags kept in those ClassItem objects show again after rebinding.
            innerAdapter = new ClassListAdapter(node.classes);

            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(innerAdapter);
            // The lambda captures this bind's position; a class tap reloads the rows below this
            // subject row for that class.
            innerAdapter.setListener((index, item) -> {
                CourseTreeAdapter.this.loadChildren(node, item, position);
            });
        }
    }

    public class CourseViewHolder extends BaseNodeViewHolder {
        // Owning adapter, reached from the click listener
        final CourseTreeAdapter adapter = CourseTreeAdapter.this;

        View background;
        Drawable defaultBackground;
        TextView courseName;
        TextView coursewareCount;
        TextView testPaperCount;

        public CourseViewHolder(View itemView) {
            super(itemView);

            background = itemView.findViewById(R.id.item_course_bg);
            // Keeps the layout's original background, so a recycled row that had a subject
            // drawable set can get it back when its new subject id falls outside 1 to 11.
            defaultBackground = background.getBackground();
            courseName = (TextView) itemView.findViewById(R.id.item_title);
            coursewareCount = (TextView) itemView.findViewById(R.id.item_course_courseware_count);
            testPaperCount = (TextView) itemView.findViewById(R.id.item_course_test_count);
        }

        @Override
        public void bind(CourseNode node, int position) {
            CourseBean course = node.course;
            if (course != null) {
                courseName.setText(course.getCourseName());
                // Counts are wrapped in parentheses, e.g. a course with 3 coursewares shows (3).
                coursewareCount.setText("(" + node.course.getCoursewareNum() + ")");
                testPaperCount.setText("(" + node.course.getTestPaperNum() + ")");

                // Subject ids 1 to 11 each pick a background. Other ids get the layout's original
                // background.
                switch (node.subjectId) {
                    case 1:
                        background.setBackgroundResource(R.drawable.item_course_yw);
                        break;
                    case 2:
                        background.setBackgroundResource(R.drawable.item_course_sx);
                        break;
                    case 3:
                        background.setBackgroundResource(R.drawable.item_course_yy);
                        break;
                    case 4:
                        background.setBackgroundResource(R.drawable.item_course_zz);
                        break;
                    case 5:
                        background.setBackgroundResource(R.drawable.item_course_lishi);
                        break;
                    case 6:
                        background.setBackgroundResource(R.drawable.item_course_dili);
                        break;
                    case 7:
                        background.setBackgroundResource(R.drawable.item_course_wuli);
                        break;
                    case 8:
                        background.setBackgroundResource(R.drawable.item_course_huaxue);
                        break;
                    case 9:
                        background.setBackgroundResource(R.drawable.item_course_sw);
                        break;
                    case 10:
                        background.setBackgroundResource(R.drawable.item_course_yiny);
                        break;
                    case 11:
                        background.setBackgroundResource(R.drawable.item_course_zzhz);
                        break;
                    default:
                        background.setBackgroundDrawable(defaultBackground);
                        break;
                }

                // The listener is attached only on the branch where the node has a course.
                background.setOnClickListener(new CourseClickListener2(CourseViewHolder.this, node));
            } else {
                courseName.setText(" ");
            }
        }

    }

    public class LoadingViewHolder extends BaseNodeViewHolder {

        View contentView;
        View loadingView;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            contentView = itemView.findViewById(R.id.item_loading_descriptions);
            loadingView = itemView.findViewById(R.id.item_loading_loading_layout);
        }

        @Override
        public void bind(CourseNode node, int position) {
            // -2 shows the spinner layout; any other type, such as -1 after a failed load, shows
            // the description layout.
            if (node.type == -2) {
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Non-static inner adapter for one subject's class strip; it uses the outer adapter's context
     * for inflating and for colors.
     */
    public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ClassViewHolder> {

        /**
         * The same list object as the subject node's classes, as passed in by SubjectViewHolder.
         */
        private List<ClassItem> items;
        IndexedCallback<ClassItem> listener;

        public ClassListAdapter(List<ClassItem> items) {
            this.items = items;
        }


        @Override
        public void onBindViewHolder(ClassViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ClassViewHolder(LayoutInflater.from(context).inflate(R.layout.item_single_class, parent, false));
        }

        public void setListener(IndexedCallback<ClassItem> listener) {
            this.listener = listener;
        }

        public class ClassViewHolder extends RecyclerView.ViewHolder {
            // Owning adapter, reached from the click listener
            final ClassListAdapter adapter = ClassListAdapter.this;

            TextView titleText;
            View selectedMark;
            View clickArea;

            public ClassViewHolder(View itemView) {
                super(itemView);

                titleText = (TextView) itemView.findViewById(R.id.item_title);
                selectedMark = itemView.findViewById(R.id.single_class_selected_mark);
                clickArea = itemView.findViewById(R.id.item_single_class);
            }

            /**
             * Selected classes show the mark and a blue title, others hide the mark and use light
             * grey. A new ClassClickListener is set on each bind, so a recycled view reports its
             * current position and item.
             */
            public void bind(ClassItem item, int position) {
                titleText.setText(item.className);

                selectedMark.setVisibility(item.selected ? View.VISIBLE : View.GONE);
                titleText.setTextColor(item.selected
                        ? context.getResources().getColor(R.color.common_blue1)
                        : context.getResources().getColor(R.color.light_grey1));

                clickArea.setOnClickListener(new ClassClickListener(this, position, item));
            }

        }

    }

    /**
     * One row of the tree. Which fields are filled depends on the constructor: subject nodes get
     * subjectName, subjectId and classes; course nodes get course and subjectId; placeholder and
     * loading nodes get only their type.
     */
    public static class CourseNode {

        String subjectName;
        /**
         * Returns null for nodes without a course, that is subject, placeholder and loading nodes.
         */
        public String courseName() {
            return course == null ? null : course.getCourseName();
        }
        public String courseId() {
            return course == null ? null : course.getCourseId();
        }

        /**
         * 0 subject, 1 course, -1 placeholder, -2 loading; also used as the RecyclerView view
         * type.
         */
        int type;
        int subjectId;
        CourseBean course;
        List<ClassItem> classes;

        public CourseNode() {
            this.type = -1;
        }

        public CourseNode(CourseBean course, int subjectId) {
            this.type = 1;
            // A null course is swapped for an empty CourseBean, so nodes from this constructor
            // never hold a null course.
            this.course = course == null ? new CourseBean() : course;
            this.subjectId = subjectId;
        }

        public int getType() {
            return type;
        }

        public CourseNode(AllSubjectBean subject) {
            this.type = 0;
            this.subjectId = subject.getSubjectId();
            this.subjectName = subject.getSubjectName();
            this.classes = new ArrayList<>();

            // When the subject has classes, the first one starts selected; with a null or empty
            // class list the strip is empty and no class is selected.
            if (subject.getClassList() != null && subject.getClassList().size() > 0) {
                for (AllClassBean clazz : subject.getClassList()) {
                    classes.add(new ClassItem(clazz));
                }
                classes.get(0).selected = true;
            }
        }

        /**
         * The int argument is ignored; it only tells this loading-node constructor apart from the
         * no-argument one, which makes a placeholder.
         */
        public CourseNode(int placeHolder) {
            this.type = -2;
        }
    }

    /**
     * One class in a subject's strip; classId and gradeId are sent with the course request, and
     * selected drives the mark and text color.
     */
    public static class ClassItem {
        String classId;
        int gradeId;
        String className;
        boolean selected;

        public ClassItem(AllClassBean bean) {
            this.classId = bean.getClassId();
            this.className = bean.getClassName();
            this.gradeId = bean.getGradeId();
        }
    }

    /**
     * Replaces the rows under the subject at adapterPosition with one loading row and requests
     * that subject's courses for the given class.
     */
    void loadChildren(CourseNode node, ClassItem clazz, int adapterPosition) {
        // Cancelling the previous request first means only the latest class tap fills the list;
        // the cancelled call's error is ignored by CourseFetchCallback.
        if (loadCall != null) loadCall.cancel();
        List<CourseNode> oldChildren = new ArrayList<>();
        // Collects each row after the subject up to the next subject row (type 0) or the end; e.g.
        // with nodes [S0, C, C, S1], a tap under S0 at 0 collects positions 1 and 2.
        for (int i = adapterPosition + 1; i < nodes.size(); i++) {
            if (nodes.get(i).type == 0) {
                break;
            }
            oldChildren.add(nodes.get(i));
        }
        // removeAll matches with equals, which CourseNode does not override, so only these node
        // objects are removed.
        nodes.removeAll(oldChildren);
        // Any loading row still left under another subject reverts to a placeholder, since the
        // request that would have filled it was just cancelled.
        for (CourseNode clearNode : nodes) {
            if (clearNode.type == -2) clearNode.type = -1;
        }
        // The new loading row goes directly below the subject, where CourseFetchCallback removes
        // it at position + 1.
        nodes.add(adapterPosition + 1, new CourseNode(0));
        notifyDataSetChanged();
        // The callback keeps adapterPosition and the subject node; the node supplies the subjectId
        // for the course nodes it creates.
        loadCall = ClassroomRequests.requestCourseList(
                context, node.subjectId, clazz.gradeId, clazz.classId,
                new CourseFetchCallback(this, adapterPosition, node));
    }

}
