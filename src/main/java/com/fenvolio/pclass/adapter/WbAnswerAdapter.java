/*
 * Lists whiteboard answers in a grid that mixes score header rows (isScore true, type 1) with
 * answer cards (type 2). Score rows show a score label and a count; answer cards show name,
 * avatar, an optional mark and the whiteboard image. onCreateViewHolder inflates by type, and
 * onBindViewHolder hands the bean and its position to the holder's bind. Answer cards attach an
 * AnswerClickListener that reads and writes this adapter's shared state: the list, selectMode,
 * clickEnabled and the item callback.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.ListCopier;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.IndexedCallback;
import com.fenvolio.pclass.util.PageFileNames;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.util.ArrayList;
import java.util.List;

public class WbAnswerAdapter extends RecyclerView.Adapter<WbAnswerAdapter.AnswerBaseViewHolder> {

	private Context context;
	/**
	 * Package-visible so AnswerClickListener can count selected answers across all rows.
	 */
	List<WbAnswerBean> answers;
	IndexedCallback<WbAnswerBean> itemClickListener;
	/**
	 * 1 means multi-select, where taps toggle selection and cards show a selection background; the
	 * two-argument constructor leaves it 0, so taps go to the callback.
	 */
	int selectMode;

	/**
	 * One lock for all cards; AnswerClickListener clears it on a tap and ignores taps while it is
	 * false.
	 */
	boolean clickEnabled = true;

	/**
	 * Stores what ListCopier.copyList returns, whereas setAnswers keeps the caller's list itself.
	 */
	public WbAnswerAdapter(Context context, List<WbAnswerBean> answers) {
		this.answers = new ListCopier<WbAnswerBean>().copyList(answers);
		this.context = context;
	}

	/**
	 * Returns the adapter's own list; changes made through it are not reported to the
	 * RecyclerView.
	 */
	public List<WbAnswerBean> getAnswers() {
		return answers;
	}

	/**
	 * Builds a new list on each call, in adapter order; it is empty when nothing is selected.
	 */
	public List<WbAnswerBean> getSelectedAnswers() {
		final List<WbAnswerBean> answerBeanList = new ArrayList<>();
		for (WbAnswerBean answer : answers) {
			if (answer.isSelected()) {
				answerBeanList.add(answer);
			}
		}
		return answerBeanList;
	}

	public boolean isScoreAt(int position) {
		return answers.get(position).isScore;
	}

	@Override
	public AnswerBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any type other than 1 gets the answer card layout.
		if (viewType == 1) {
			return new ScoreViewHolder(LayoutInflater
					.from(context)
					.inflate(
							R.layout.layout_item_grid_answer_score,
							parent,
							false
					));
		} else {
			return new WbAnswerHolder(LayoutInflater
					.from(context)
					.inflate(
							R.layout.layout_item_grid_answer,
							parent,
							false
					));
		}
	}

	@Override
	public void onBindViewHolder(AnswerBaseViewHolder holder, int position) {
		holder.bind(answers.get(position), position);
	}

	@Override
	public int getItemCount() {
		// Guards against a null list, which setAnswers can store.
		return answers == null ? 0 : answers.size();
	}


	public void appendAnswers(List<WbAnswerBean> answers) {
		// Offset is read before addAll so the notified range starts at the first new row, e.g. an
		// empty list plus 4 answers notifies 0 to 3.
		final int offset = this.answers.size();
		this.answers.addAll(answers);
		notifyItemRangeInserted(offset, answers.size());
	}

	public void setAnswers(List<WbAnswerBean> answers) {

		// No change is notified, so rows already on screen keep their old content until the
		// adapter is told.
		this.answers = answers;
	}


	public class AnswerBaseViewHolder extends RecyclerView.ViewHolder {

		public AnswerBaseViewHolder(View itemView) {
			super(itemView);
		}

		public void bind(WbAnswerBean bean, int position) {}
	}

	public class AnswerViewHolder extends AnswerBaseViewHolder {

		// 所属适配器，供点击监听访问
		final WbAnswerAdapter adapter = WbAnswerAdapter.this;

		View clickView;
		TextView nameText;
		TextView markNameText;
		ImageView avatarView;
		View markLayout;
		ImageView answerImage;
		ImageView markIcon;
		WbAnswerBean answer;

		public AnswerViewHolder(View view) {
			super(view);

			this.clickView = view.findViewById(R.id.item_wb_answer_click_view);
			this.nameText = view.findViewById(R.id.item_wb_answer_name_text);
			this.avatarView = view.findViewById(R.id.item_wb_answer_avatar_view);
			this.answerImage = view.findViewById(R.id.item_wb_answer_image);
			this.markIcon = view.findViewById(R.id.item_wb_answer_mark_icon);
			this.markLayout = view.findViewById(R.id.item_wb_answer_mark_layout);
			this.markNameText = view.findViewById(R.id.item_wb_answer_mark_name);
		}

		@Override
		public void bind(WbAnswerBean bean, int position) {
			answer = bean;

			// A fresh listener per bind captures the current position, which the listener later
			// reports and redraws.
			clickView.setOnClickListener(new AnswerClickListener(this, bean, position));

			nameText.setText(bean.getUserName());
			ImageLoaderHelper.getInstance().display(bean.getUserPhoto(),
					avatarView, -1, R.drawable.login_icon_default_avatar
			);
			// A non-blank markJid shows the mark views; markPoint -1 to 5 picks the icon, and any
			// other value keeps this recycled view's previous icon background.
			if ((!StringUtil.isBlank(bean.getMarkJid()))) {
				markIcon.setVisibility(View.VISIBLE);
				markLayout.setVisibility(View.VISIBLE);
				markNameText.setText(bean.getMarkName());
				switch (bean.getMarkPoint()) {
					case -1:
						markIcon.setBackgroundResource(R.drawable.whiteboard_icon_overprint_none);
						break;
					case 0:
						markIcon.setBackgroundResource(R.drawable.whiteboard_icon_overprint_0);
						break;
					case 1:
						markIcon.setBackgroundResource(R.drawable.whiteboard_icon_overprint_1);
						break;
					case 2:
						markIcon.setBackgroundResource(R.drawable.whiteboard_icon_overprint_2);
						break;
					case 3:
						markIcon.setBackgroundResource(R.drawable.whiteboard_icon_overprint_3);
						break;
					case 4:
						markIcon.setBackgroundResource(R.drawable.whiteboard_icon_overprint_4);
						break;
					case 5:
						markIcon.setBackgroundResource(R.drawable.whiteboard_icon_overprint_5);
						break;
				}
				// Marked answers add the page suffix before the slide suffix; unmarked ones below
				// get only the slide suffix.
				ImageLoaderHelper.getInstance()
						.display(PageFileNames.addSlideSuffix(PageFileNames.addPageSuffix(bean.getUserWbImg())),
								answerImage, R.drawable.whiteboard_icon_image_loading, R.drawable.whiteboard_icon_image_fail
						);
			} else {
				markIcon.setVisibility(View.GONE);
				markLayout.setVisibility(View.GONE);

				ImageLoaderHelper.getInstance().display(PageFileNames.addSlideSuffix(bean.getUserWbImg()),
						answerImage, R.drawable.whiteboard_icon_image_loading, R.drawable.whiteboard_icon_image_fail
				);
			}

			// Outside multi-select the background is left as the layout or an earlier bind set it.
			if (selectMode == 1) {
				if (bean.isSelected()) {
					clickView.setBackgroundResource(R.drawable.br_round_6_color_blue_8);
				} else {
					clickView.setBackgroundResource(R.drawable.br_round_6_color_white_8);
				}
			}
		}
	}

	/**
	 * The answer card under the name that AnswerClickListener5 and ClickUnlockTask use.
	 */
	public class WbAnswerHolder extends AnswerViewHolder {

		public WbAnswerHolder(View itemView) {
			super(itemView);
		}

		WbAnswerAdapter getAdapter() {
			return WbAnswerAdapter.this;
		}
	}

	public class ScoreViewHolder extends AnswerBaseViewHolder {

		TextView scoreLabel;
		TextView numText;

		public ScoreViewHolder(View view) {
			super(view);

			this.scoreLabel = view.findViewById(R.id.item_wb_answer_score_label);
			this.numText = view.findViewById(R.id.item_wb_answer_num_text);
		}

		@Override
		public void bind(WbAnswerBean bean, int position) {
			// Scores 0 to 5 and -1 each get a label; any other score passes null to setText.
			String label = null;
			switch (bean.score) {
				case 0:
					label = "零分：";
					break;
				case 1:
					label = "一分：";
					break;
				case 2:
					label = "二分：";
					break;
				case 3:
					label = "三分：";
					break;
				case 4:
					label = "四分：";
					break;
				case 5:
					label = "五分：";
					break;
				case -1:
					label = "未评：";
					break;
			}
			scoreLabel.setText(label);
			numText.setText(String.valueOf(bean.num));
		}
	}

	@Override
	public int getItemViewType(int position) {
		return answers.get(position).isScore ? 1 : 2;
	}


	public void setItemClickListener(IndexedCallback<WbAnswerBean> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Also sets selectMode, e.g. 1 for multi-select.
	 */
	public WbAnswerAdapter(Context context, List<WbAnswerBean> answers, int selectMode) {
		this.answers = new ListCopier<WbAnswerBean>().copyList(answers);
		this.context = context;
		this.selectMode = selectMode;
	}

	/**
	 * Like the alias methods after it, this only delegates to the matching answer-named method
	 * above.
	 */
	public void setListener(IndexedCallback<WbAnswerBean> listener) {
		setItemClickListener(listener);
	}

	public List<WbAnswerBean> getItems() {
		return getAnswers();
	}

	public List<WbAnswerBean> getSelectedItems() {
		return getSelectedAnswers();
	}

	/**
	 * New rows go after the existing ones, e.g. 5 existing and 3 added notifies positions 5 to 7.
	 */
	public void addItems(List<WbAnswerBean> items) {
		appendAnswers(items);
	}

	public void setItems(List<WbAnswerBean> items) {
		setAnswers(items);
	}

}
