/*
 * Shows a plain list of names taken from SelectContactAdapter.SelectItem, using one row layout and
 * one holder type. The name is the only field used. Group items are bound like any other item, and
 * their userName is shown.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.util.ListUtil;
import com.fenvolio.pclass.R;

import java.util.List;

public class NameListAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<SelectContactAdapter.SelectItem> items;

	/**
	 * Stores the caller's list directly, without the ListUtil.copyList step that the constructor
	 * uses, and rebinds every row.
	 */
	public void setItems(List<SelectContactAdapter.SelectItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public NameListAdapter(Context context, List<SelectContactAdapter.SelectItem> items) {
		ListUtil<SelectContactAdapter.SelectItem> util = new ListUtil<>();
		this.items = util.copyList(items);
		this.context = context;
	}

	public NameHolder createItemHolder(ViewGroup viewGroup, int viewType) {
		return new NameHolder(LayoutInflater.from(context).inflate(R.layout
				.layout_item_x_user5, viewGroup, false));
	}

	public void bindHolder(NameHolder holder, int position) {
		holder.bind(items.get(position), position);
	}

	@Override
	public int getItemCount() {
		// Calls size() on items without a null check, so the list given to the constructor or
		// setItems must not be null.
		return items.size();
	}

	public class NameHolder extends RecyclerView.ViewHolder {
		private TextView nameText;
		SelectContactAdapter.SelectItem item;

		private NameHolder(View item) {
			super(item);
			nameText = (TextView) item.findViewById(R.id.userNameTxt);
		}

		public void bind(SelectContactAdapter.SelectItem contact, int position) {
			item = contact;
			nameText.setText(contact.userName);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		// The second argument is really the view type, and createItemHolder ignores it.
		return createItemHolder(parent, position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((NameHolder) holder, position);
	}

}
