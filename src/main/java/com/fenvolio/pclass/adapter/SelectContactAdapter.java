/*
 * Shows a multi-select contact list in which group header rows (view type 1) head the user rows
 * (view type 2) that follow them, up to the next header. Tapping a group toggles it and copies its
 * state to every user in its section. Tapping a user toggles that user and then recomputes its
 * group's checkbox from the section. selectAll and unselectAll set every row at once. Each change
 * rebinds all rows with notifyDataSetChanged, so the views always come back from the items'
 * selected flags.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvivan.tools.util.ListUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.bean.GroupBean;
import com.fenvolio.pclass.db.bean.UserBean;

import java.util.List;

public class SelectContactAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<SelectItem> items;

	/**
	 * groupName is set only for groups, and jid and userName only for users. Which one applies
	 * depends on isGroup.
	 */
	public static class SelectItem {

		public String jid;
		public String userName;
		private String groupName;
		public boolean isGroup;
		public boolean selected = false;

		public SelectItem(GroupBean groupBean) {
			isGroup = true;
			groupName = groupBean.getGroupName();
		}

		public SelectItem(UserBean userBean) {
			isGroup = false;
			jid = userBean.getJid();
			userName = userBean.getUserName();
		}
	}

	public SelectContactAdapter(Context context, List<SelectItem> items) {
		ListUtil<SelectItem> util = new ListUtil<>();
		this.items = util.copyList(items);
		this.context = context;
	}

	public List<SelectItem> getItems() {
		return items;
	}

	public BaseHolder createItemHolder(ViewGroup viewGroup, int viewType) {
		// Type 1 (group) gets the checkbox header layout. Any other type gets the user layout.
		if (viewType == 1) {
			return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_x_group2,
					viewGroup, false));
		}
		return new UserHolder(LayoutInflater.from(context).inflate(R.layout
				.layout_item_x_user3, viewGroup, false));
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).isGroup ? 1 : 2;
	}

	public void bindHolder(BaseHolder holder, int position) {
		holder.bind(items.get(position), position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public boolean isGroup(int position) {
		return items.get(position).isGroup;
	}

	/**
	 * Clears groups as well as users, so every header checkbox is unchecked after the rebind.
	 */
	public void unselectAll() {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).selected = false;
		}
		notifyDataSetChanged();
	}

	public void selectAll() {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).selected = true;
		}
		notifyDataSetChanged();
	}

	public class BaseHolder extends RecyclerView.ViewHolder {

		public BaseHolder(View itemView) {
			super(itemView);
		}

		public void bind(SelectItem contact, int position) {
		}
	}


	public class GroupHolder extends BaseHolder {
		TextView groupNameText;
		View groupLayout;
		CheckBox checkBox;

		private GroupHolder(View item) {
			super(item);
			groupLayout = item.findViewById(R.id.groupView);
			groupNameText = (TextView) item.findViewById(R.id.groupNameTxt);
			checkBox = (CheckBox) item.findViewById(R.id.checkBox);

		}

		@Override
		public void bind(final SelectItem contact, final int position) {
			groupNameText.setText(contact.groupName);
			checkBox.setChecked(contact.selected);
			groupLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The view is updated at once, and the loop then sets every user between this
					// header and the next one (or the end of the list) to the same state.
					contact.selected = !contact.selected;
					checkBox.setChecked(contact.selected);
					// Apply the group's state to all users up to the next group
					for (int i = position + 1; i < items.size(); i++) {
						SelectItem item = items.get(i);
						if (item.isGroup) {
							break;
						}
						item.selected = contact.selected;
					}

					// A full rebind is needed because the loop above changed user rows that are
					// not bound to this holder.
					notifyDataSetChanged();
				}
			});
		}
	}

	public class UserHolder extends BaseHolder {
		SelectItem item;
		private TextView nameText;
		private View container;
		private View selectView;
		private View freeView;

		private UserHolder(View item) {
			super(item);
			container = item.findViewById(R.id.userView);
			nameText = (TextView) item.findViewById(R.id.userNameTxt);
			freeView = item.findViewById(R.id.freeView);
			selectView = item.findViewById(R.id.selectView);
		}

		@Override
		public void bind(final SelectItem contact, final int position) {
			item = contact;
			nameText.setText(contact.userName);
			nameText.setTextColor(context.getResources().getColor(contact.selected ? R.color
					.white : R.color.f15));
			freeView.setVisibility(contact.selected ? View.GONE : View.VISIBLE);
			selectView.setVisibility(contact.selected ? View.VISIBLE : View.GONE);
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The row's views are updated at once, and the group's checkbox is updated by
					// the rebind at the end.
					contact.selected = !contact.selected;
					freeView.setVisibility(contact.selected ? View.GONE : View.VISIBLE);
					selectView.setVisibility(contact.selected ? View.VISIBLE : View.GONE);
					int groupNode = -1;
					// Scans upward from this user's position to the nearest header. If no header
					// lies above, groupNode stays -1 and no group is updated.
					for (int i = position; i >= 0; i--) {
						if (items.get(i).isGroup) {
							groupNode = i;
							break;
						}
					}
					// The group is checked only when every user in it is selected
					if (groupNode != -1) {
						// Example: header at 0, users at 1 and 2, user 2 unselected. Selecting
						// user 1 first sets the header true. The scan then finds user 2
						// unselected, sets the header false and stops. Deselecting any user always
						// unchecks the header.
						if (contact.selected) {
							items.get(groupNode).selected = true;
							for (int i = groupNode + 1; i < items.size(); i++) {
								SelectItem item = items.get(i);
								if (item.isGroup) {
									break;
								}
								if (!item.selected) {
									items.get(groupNode).selected = false;
									break;
								}
							}
						} else {
							items.get(groupNode).selected = false;
						}
					}
					notifyDataSetChanged();
				}
			});
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((BaseHolder) holder, position);
	}
}
