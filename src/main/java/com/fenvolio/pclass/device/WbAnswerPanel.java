/*
 * Runs an answer-comparison overlay: bindAnswers fills a grid with answers, the user picks some,
 * and the confirm button shows two to four of them side by side, where tapping one opens it
 * enlarged with its marker and score. Three layers are toggled only by visibility: the overlay
 * holding the grid, the comparison group and the enlarged group, each closed by its own button.
 * answerType selects the adapter: 0 gives a plain grid, and any other value a score grid whose
 * header rows span the full width. The confirm handler reads the context, type and adapter that
 * bindAnswers sets, so binding must come first.
 */
package com.fenvolio.pclass.device;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.image.loader.ImageLoadHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.AnswerAdapter;
import com.fenvolio.pclass.adapter.ScoreAdapter;
import com.fenvolio.pclass.adapter.WbAnswerAdapter;
import com.fenvolio.pclass.callback.IndexedCallback;
import com.fenvolio.pclass.db.bean.WbAnswerBean;

import java.util.List;

public class WbAnswerPanel {
    private Context context;
    private View blurringGroup;
    private View showGroup;
    private View bigShowGroup;
    private RecyclerView answerList;
    private RecyclerView detailList;
    private TextView userNameText;
    private ImageView answerImage;
    private View markerView;
    private TextView markerText;
    private TextView scoreText;
    private int answerType;
    private WbAnswerAdapter simpleAdapter;
    private ScoreAdapter gridAdapter;
    private AnswerAdapter detailAdapter;

    /**
     * Each call builds a new panel; the class lock covers only that construction.
     */
    public static synchronized WbAnswerPanel create(View contentView) {
        return new WbAnswerPanel(contentView);
    }

    /**
     * The layout must contain every id looked up here, because findViewById returns null for a
     * missing one, which then fails when that field is first used.
     */
    private WbAnswerPanel(View contentView) {
        blurringGroup = contentView.findViewById(R.id.blurringGroupView);
        showGroup = contentView.findViewById(R.id.showGroupView);
        bigShowGroup = contentView.findViewById(R.id.bigShowGroupView);
        answerList = (RecyclerView) contentView.findViewById(R.id.recyclerView1);
        detailList = (RecyclerView) contentView.findViewById(R.id.recyclerView2);
        userNameText = (TextView) contentView.findViewById(R.id.liga_txt_user_name);
        answerImage = (ImageView) contentView.findViewById(R.id.liga_img_answer);
        scoreText = (TextView) contentView.findViewById(R.id.liga_txt_score);
        markerView = contentView.findViewById(R.id.liga_view_marker);
        markerText = (TextView) contentView.findViewById(R.id.liga_txt_marker);

        contentView.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the outer overlay is hidden; the comparison and enlarged groups keep their
                // own visibility.
                setBlurringVisibility(View.GONE);
            }
        });
        contentView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroup.setVisibility(View.GONE);
            }
        });
        contentView.findViewById(R.id.backBtn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigShowGroup.setVisibility(View.GONE);
            }
        });
        contentView.findViewById(R.id.enterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<WbAnswerBean> answers;
                if (answerType == 0) {
                    answers = simpleAdapter.getSelectedAnswers();
                } else {
                    answers = gridAdapter.getSelectedAnswers();
                }

                // 至少选两份，最多四份进行对比
                if (answers.size() <= 1) {
                    // Zero or one selection only shows a hint, and more than four matches neither
                    // branch, so nothing happens.
                    ToastUtil.showShortToastRes(context, R.string.tag_just_one);
                } else if (answers.size() <= 4) {
                    showGroup.setVisibility(View.VISIBLE);

                    // Each item is half the answer grid's current height less 15dp, so two rows of
                    // the two-column grid fit: a 600px grid with 15dp at 30px gives 270px items.
                    detailAdapter = new AnswerAdapter(context, answers,
                            answerList.getHeight() / 2 - DisplayUtil.dip2px(context, 15.0F));
                    detailList.setLayoutManager(new GridLayoutManager(context, 2));
                    detailList.setAdapter(detailAdapter);
                    // Every press replaces the adapter and its listener, so the comparison always
                    // reflects the current selection.
                    detailAdapter.setClickListener(new IndexedCallback<WbAnswerBean>() {
                        @Override
                        public void onItemResult(int index, WbAnswerBean bean) {
                            bigShowGroup.setVisibility(View.VISIBLE);
                            userNameText.setText(bean.getUserName());
                            // When the mark id is non-empty, the marker name, the score with a "分"
                            // suffix and the preview variant of the image are shown, so "x/y.png"
                            // loads "x/y_p.png".
                            if (!StringUtils.isEmpty(bean.getMarkJid())) {
                                markerView.setVisibility(View.VISIBLE);
                                markerText.setText(bean.getMarkName());
                                scoreText.setText(bean.getMarkPoint() + "分");
                                ImageLoadHelper.getInstance().displayImage(ImageUrlUtil.toPreviewImageUrl(bean.getUserWbImg()),
                                        answerImage, R.drawable.whiteboard_icon_image_loading, R.drawable.whiteboard_icon_image_fail);
                            } else {
                                // Hiding the marker group keeps an earlier answer's marker and
                                // score from showing for this one.
                                markerView.setVisibility(View.GONE);
                                ImageLoadHelper.getInstance().displayImage(bean.getUserWbImg(),
                                        answerImage, R.drawable.whiteboard_icon_image_loading, R.drawable.whiteboard_icon_image_fail);
                            }
                        }
                    });
                }
            }
        });
    }

    public void setBlurringVisibility(int visibility) {
        blurringGroup.setVisibility(visibility);
    }

    public void bindAnswers(Activity activity, final int columns,
                            List<WbAnswerBean> answers, int answerType) {
        // Stores the application context rather than the Activity; the confirm handler later uses
        // it for its toast and adapters.
        context = activity.getApplicationContext();
        this.answerType = answerType;
        // With fewer than two answers, or none, this shows an error and leaves the overlay and
        // adapters as they were, though context and answerType are already updated.
        if (answers == null || answers.size() < 2) {
            ToastUtil.showShortToastRes(activity, R.string.error_atleast_two);
            return;
        }

        for (WbAnswerBean bean : answers) {
            // Clears the selection flags on the same bean objects the adapters receive, so choices
            // from an earlier binding do not carry over.
            bean.setSelected(false);
        }

        if (answerType == 0) {
            simpleAdapter = new WbAnswerAdapter(context, answers, 1);
            answerList.setLayoutManager(new GridLayoutManager(context, columns));
            answerList.setAdapter(simpleAdapter);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(context, columns);
            // The lookup reads gridAdapter only when layout runs, which is after it is assigned
            // below, so setting the layout manager first works.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 标题项占满整行
                    return gridAdapter.isHeader(position) ? columns : 1;
                }
            });
            answerList.setLayoutManager(layoutManager);
            gridAdapter = new ScoreAdapter(context, answers, 1);
            answerList.setAdapter(gridAdapter);
        }

        // The overlay appears only once an adapter is bound.
        setBlurringVisibility(View.VISIBLE);
    }
}
