/*
 * Shows answer images with one layout when there are exactly two answers and a fixed-height
 * striped layout otherwise. Each row shows the user name and an image. Once an answer has a
 * marker, the row also shows the marker name and score, and the image path gets a page suffix from
 * PageFileNames. Each row gets a click listener built from the holder, its position and the bean.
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

import java.util.List;

public class WbAnswerAdapter2 extends RecyclerView.Adapter<WbAnswerAdapter2.WbAnswerHolder> {

    IndexedCallback<WbAnswerBean> clickListener;
	private List<WbAnswerBean> items;
    private int itemHeight;
	private Context context;
	boolean enabled = true;

	public WbAnswerAdapter2(Context context,List<WbAnswerBean> items,int itemHeight){
		this.items = new ListCopier<WbAnswerBean>().copyList(items);
        this.context = context;
        this.itemHeight = itemHeight;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();
	}

	public void setClickListener(final IndexedCallback<WbAnswerBean> l){
        clickListener = l;
    }

	@Override
	public void onBindViewHolder(WbAnswerHolder holder, int position) {
		holder.bind(items.get(position), position);
	}

	@Override
	public WbAnswerHolder onCreateViewHolder(ViewGroup parent, int position) {
		// The layout depends on the total item count rather than on the view type: exactly two
		// items use the two-item layout, and any other count uses the other one.
		if (getItemCount() == 2){
			return new WbAnswerHolder(LayoutInflater.from(context).inflate(R.layout.item_wb_teacher_two,parent,false));
		}else {
			return new WbAnswerHolder(LayoutInflater.from(context).inflate(R.layout.item_wb_teacher_more,parent,false));
		}
	}

	public class WbAnswerHolder extends RecyclerView.ViewHolder {

		/**
		 * Reference to the owning adapter, reachable from anything that holds this holder.
		 */
		final WbAnswerAdapter2 adapter = WbAnswerAdapter2.this;


		WbAnswerBean currentBean;
        View rowView;
        View evenStripe;
		View oddStripe;
        ImageView avatarView;
        TextView userNameView;
        View markContainer;
        TextView markNameView;
        TextView scoreView;

		public WbAnswerHolder(View itemView) {
			super(itemView);
            rowView = itemView.findViewById(R.id.wb_answer_item_row);
            userNameView = (TextView) itemView.findViewById(R.id.wb_answer_item_user_name);
            avatarView = (ImageView) itemView.findViewById(R.id.wb_answer_item_avatar);
            scoreView = (TextView) itemView.findViewById(R.id.wb_answer_item_score);
            markContainer = itemView.findViewById(R.id.wb_answer_item_marker_container);
            markNameView = (TextView) itemView.findViewById(R.id.wb_answer_item_marker_name);
            evenStripe = itemView.findViewById(R.id.item_even_stripe);
            oddStripe = itemView.findViewById(R.id.item_odd_stripe);
		}

		public void bind(WbAnswerBean bean, int position){
			this.currentBean = bean;

            rowView.setOnClickListener(new AnswerClickListener2(this,position,bean));


            userNameView.setText(bean.getUserName());

			// A blank marker id means the answer has no marker: the marker box is hidden and the
			// image path is loaded unchanged.
			if (StringUtil.isBlank(bean.getMarkJid())){
				markContainer.setVisibility(View.GONE);
				ImageLoaderHelper.getInstance().display(bean.getUserWbImg(),avatarView,R.drawable.wb_img_loading,R.drawable.wb_img_default);
			}else{
				markContainer.setVisibility(View.VISIBLE);
				markNameView.setText(bean.getMarkName());
                // A mark point of -1 shows a fixed placeholder label; any other value shows the
                // number followed by a unit character, so 8 gives "8分".
                scoreView.setText(bean.getMarkPoint() == -1 ? "未评" : bean.getMarkPoint()+"分");
                ImageLoaderHelper.getInstance().display(PageFileNames.addPageSuffix(bean.getUserWbImg()),avatarView,R.drawable.wb_img_loading,R.drawable.wb_img_default);
			}

            // Outside the two-item case each row is set to itemHeight and striped: even positions
            // show evenStripe and odd ones oddStripe, so position 3 shows only oddStripe.
            if (getItemCount() != 2){
                ViewGroup.LayoutParams params = rowView.getLayoutParams();
                params.height = itemHeight;
                rowView.setLayoutParams(params);
                evenStripe.setVisibility(position %2 == 0 ? View.VISIBLE : View.GONE);
                oddStripe.setVisibility(position %2 == 1 ? View.VISIBLE : View.GONE);
            }
		}

	}


}
