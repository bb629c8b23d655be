/*
 * Lists courseware in a RecyclerView that mixes tag header rows and courseware rows, chosen per
 * item by its second type value, where -1 means a header. Courseware rows show a thumbnail, name,
 * a duration for upload source 1, and an action button. What the button does and whether it shows
 * depend on the courseware type, login state, teacher mode and whether a download app is
 * installed; the last two are read once in the constructor. Row taps go to a DualCallback together
 * with the holder, and getSpanSize lets a grid pad runs of same-type items.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.ListCopier;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.DualCallback;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;

import java.util.List;

public class CoursewareAdapter extends RecyclerView.Adapter<CoursewareAdapter.BaseCoursewareHolder> {
    private Context context;
    private List<CoursewareBean> items;
    private boolean teacherMode, downloadEnabled;
    /**
     * Package-visible for CoursewareClickListener, which calls onSecond with the bean and the
     * tapped holder.
     */
    DualCallback<CoursewareBean, BaseCoursewareHolder> listener;

    /**
     * Positions past the end are clamped to the last item and negatives give 0. For example, with
     * 3 items position 5 reads item 2 and -1 returns 0; getSpanSize relies on that 0 when it reads
     * i - 1 at the start of the list.
     */
    public int getCoursewareTypeAt(int position) {
        if (position >= items.size()) {
            position = items.size() - 1;
        }
        if (items != null && position < items.size() && position >= 0) {
            return items.get(position).getCoursewareType();
        }
        return 0;
    }

    /**
     * position must be below the list size, because it reaches List.get unclamped; negative
     * positions give 0.
     */
    public int getCoursewareSubtypeAt(int position) {
        if (items != null && position >= 0) {
            return items.get(position).getCoursewareType2();
        }
        return 0;
    }

    public int getUploadSourceAt(int position) {
        if (position >= items.size()) {
            position = items.size() - 1;
        }
        if (items != null && position < items.size() && position >= 0) {
            return items.get(position).getUploadSource();
        }
        return 0;
    }

    /**
     * Counts how far back the run of items sharing the type and upload source of position reaches,
     * then returns the span that fills the rest of a row of maxSize. Traced with maxSize 3: the
     * first item of a run gives count 1 and span 3, the second count 2 and span 2, the third count
     * 3 and span 1, and the fourth count 4 and span 3 again.
     */
    public int getSpanSize(int maxSize, int position) {
        // A null list or an out-of-range position falls back to span 1.
        if (items == null || position >= items.size() || position < 0) {
            return 1;
        }
        int i = position, count = 1;
        // At i = 0 the previous type and source read as 0, so an item 0 with type 0 and source 0
        // adds one more to count before the loop ends.
        for (; i >= 0; i--) {
            int curType = getCoursewareTypeAt(i), lastType = getCoursewareTypeAt(i - 1);
            int curSource = getUploadSourceAt(i), lastSource = getUploadSourceAt(i - 1);
            if (curType != lastType || curSource != lastSource) {
                break;
            }
            count++;
        }
        if (count % maxSize == 0) {
            return 1;
        } else {
            return maxSize + 1 - count % maxSize;
        }
    }

    public List<CoursewareBean> getItems() {
        return items;
    }

    public void setCoursewareListener(DualCallback<CoursewareBean, BaseCoursewareHolder> listener) {
        this.listener = listener;
    }

    /**
     * Inserts _2 before the last dot, so a/b.png becomes a/b_2.png. origin must be non-null and
     * contain a dot, otherwise insert at index -1 throws.
     */
    private String toThumbnailUrl(String origin) {
        StringBuffer buffer = new StringBuffer(origin);
        return buffer.insert(origin.lastIndexOf("."), "_2").toString();
    }

    @Override
    public void onBindViewHolder(BaseCoursewareHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public BaseCoursewareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 is the header type that getItemViewType returns for subtype -1; every other type uses
        // the courseware row layout.
        switch (viewType) {
            case -1:
                return new CoursewareTagHolder(LayoutInflater.from(context).inflate(R.layout.item_course_tag, parent, false));

            default:
                return new CoursewareHolder(LayoutInflater.from(context).inflate(R.layout.item_course_uncourse, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (getCoursewareSubtypeAt(position) == -1) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * A common base lets one adapter type bind both row kinds. Header rows keep the no-op
     * setLoading and setProgress, so callers may call them on any holder.
     */
    public class BaseCoursewareHolder extends RecyclerView.ViewHolder {

        public BaseCoursewareHolder(View view) {
            super(view);
        }

        public void bind(CoursewareBean bean, int position) {
        }

        public void setLoading(boolean visible) {
        }

        public void setProgress(int position) {
        }
    }

    public class CoursewareTagHolder extends BaseCoursewareHolder {
        TextView tagView;

        public CoursewareTagHolder(View view) {
            super(view);
            tagView = (TextView) view.findViewById(R.id.text_tag_title);
        }

        @Override
        public void bind(CoursewareBean bean, int position) {
            tagView.setText(bean.getTag());
        }
    }

    public class CoursewareHolder extends BaseCoursewareHolder {
        /**
         * Lets listeners created for this row reach the adapter's listener.
         */
        final CoursewareAdapter adapter = CoursewareAdapter.this;
        View container, statusView;
        ImageView iconView;
        TextView nameView, durationView;
        public ProgressBar progressBar;
        Button actionButton;

        public CoursewareHolder(View view) {
            super(view);
            container = view.findViewById(R.id.course_item_container);
            iconView = (ImageView) view.findViewById(R.id.course_item_img);
            nameView = (TextView) view.findViewById(R.id.course_item_txt);
            durationView = (TextView) view.findViewById(R.id.course_item_alltime);
            progressBar = (ProgressBar) view.findViewById(R.id.course_item_download);
            statusView = view.findViewById(R.id.course_download_tiao);
            actionButton = (Button) view.findViewById(R.id.course_item_operate);
        }

        @Override
        public void bind(CoursewareBean bean, int position) {
            nameView.setText(bean.getCoursewareName());
            ImageLoaderHelper.getInstance().display(toThumbnailUrl(bean.getCoursewareIcon()), iconView, -1);
            if (listener != null) {
                container.setOnClickListener(new CoursewareClickListener(this, bean));
            }
            if (bean.getVisible() == 2) {
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }
            // The bar is hidden on every bind, so a recycled row does not show another item's
            // progress until setLoading(true) is called.
            progressBar.setVisibility(View.GONE);
            if (bean.getUploadSource() == 1) {
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(bean.getDuration());
            } else {
                durationView.setVisibility(View.GONE);
            }
            // Types 4 and 5 get a download button, shown only for login state 2, a valid user type
            // and an installed download app. Type 6 gets a mark-as-error button, shown in teacher
            // mode. All other types hide the button.
            switch (bean.getCoursewareType()) {
                case 1:
                case 2:
                case 3:
                default:
                    actionButton.setVisibility(View.GONE);
                    break;
                case 5:
                case 4:
                    if (LoginPrefs.getLoginState(context) != 2 || !LoginPrefs.isValidUserType(context)) {
                        actionButton.setVisibility(View.GONE);
                    } else {
                        if (downloadEnabled) {
                            actionButton.setVisibility(View.VISIBLE);
                        } else {
                            actionButton.setVisibility(View.GONE);
                        }
                    }
                    actionButton.setText(R.string.courseware_action_download);
                    actionButton.setOnClickListener(new CoursewareTapListener(this, bean));
                    break;
                case 6:
                    actionButton.setVisibility(teacherMode ? View.VISIBLE : View.GONE);
                    actionButton.setText(R.string.courseware_action_mark_as_error);
                    actionButton.setOnClickListener(new CoursewareClickListener2(this, bean));
                    break;
            }
        }

        @Override
        public void setLoading(boolean visible) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setProgress(int position) {
            // The argument is used directly as the bar's progress value, not as a list position.
            progressBar.setProgress(position);
        }
    }

    public CoursewareAdapter(Context context, List<CoursewareBean> items) {
        this.items = new ListCopier<CoursewareBean>().copyList(items);
        this.context = context;
        // Both flags are read once here, so later changes to login or to installed apps show only
        // in a newly built adapter.
        this.teacherMode = LoginPrefs.isValidUserType(context);
        this.downloadEnabled = AppLauncher.isPackageInstalled(context, context.getResources().getString(R.string.download_project_package));
    }
}
