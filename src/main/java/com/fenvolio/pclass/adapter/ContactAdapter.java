/*
 * Shows a contact list in which group header rows and user rows are mixed in one flat list. Each
 * user follows its group header. getItemViewType returns 1 for groups and 2 for users, and
 * createItemHolder uses that value to pick GroupHolder or UserHolder. On user items the selected
 * flag serves as online status. updateOnlineStatus sets it from a list of SampleUser and moves
 * online users up to just below their group header. UserHolder uses the same flag to hide the
 * offline icon and to allow click callbacks. setSelectable and setCheckMode change adapter-wide
 * display state and then rebind the rows.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.ListUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.db.bean.GroupBean;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.redis.newbeans.SampleUser;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<ContactItem> items;
	private Callback<ContactItem> itemClickListener;

	/**
	 * One row of the list, either a group header (isGroup true, groupName set) or a user (jid,
	 * name, photo, score fields).
	 */
	public static class ContactItem {
		public String userName;
		public String jid;
		public String userPhoto;
		public int showScore;
		public long lastScoreTime;
		/**
		 * The no-argument constructor therefore yields a group item with a null groupName, and
		 * GroupHolder hides a row like that.
		 */
		public boolean isGroup = true;
		public boolean selected;
		public String groupName = null;
		/**
		 * Set by updateOnlineStatus when selected flips, so the next isSameItem call reports a
		 * difference and the row is rebound.
		 */
		public boolean changed;

		public ContactItem() {
		}

		public ContactItem(GroupBean groupBean) {
			isGroup = true;
			groupName = groupBean.getGroupName();
		}

		public ContactItem(UserBean userBean) {
			isGroup = false;
			selected = false;
			jid = userBean.getJid();
			userName = userBean.getUserName();
			userPhoto = userBean.getUserPhoto();
			showScore = userBean.getShowScore();
			lastScoreTime = userBean.getLastScoreTime();
		}

		/**
		 * The online argument is stored in selected, so a user built this way starts out online or
		 * offline.
		 */
		public ContactItem(UserBean userBean, boolean online) {
			isGroup = false;
			selected = online;
			jid = userBean.getJid();
			userName = userBean.getUserName();
			userPhoto = userBean.getUserPhoto();
			showScore = userBean.getShowScore();
			lastScoreTime = userBean.getLastScoreTime();
		}

		/**
		 * Side effect: a pending changed flag is consumed here. The first call after a status flip
		 * returns false, and later calls compare fields again.
		 */
		public boolean isSameItem(ContactItem contact) {
			if (contact != null) {
				if (changed) {
					changed = false;
					return false;
				}
				if (isGroup == contact.isGroup) {
					if (isGroup) {
						if (groupName == null) {
							return contact.groupName == null;
						} else {
							return groupName.equals(contact.groupName);
						}
					} else {
						// Users match only when both jid and online state agree, so a user whose
						// status flipped, or a different user at that position, counts as
						// different.
						return selected == contact.selected && jid.equals(contact.jid);
					}
				}
			}
			return false;
		}
	}

	private boolean selectable = false;
	private boolean checkMode = false;

	public boolean isSelectable() {
		return selectable;
	}

	/**
	 * Rebinds every row only on a real change, because UserHolder reads isSelectable to show or
	 * hide the lock icon.
	 */
	public void setSelectable(boolean selectable) {
		if (selectable != this.selectable) {
			this.selectable = selectable;
			notifyDataSetChanged();
		}
	}

	/**
	 * Leaving check mode clears selected on every item, which shows every user as offline. On an
	 * empty list it returns before notifying.
	 */
	public void setCheckMode(boolean checkMode) {
		this.checkMode = checkMode;
		if (checkMode) {
			notifyDataSetChanged();
		} else {
			if (items == null || items.size() == 0) {
				return;
			}
			for (ContactItem item : items) {
				item.selected = false;
			}
			notifyDataSetChanged();
		}
	}

	public ContactAdapter(Context context, List<ContactItem> items) {
		ListUtil<ContactItem> util = new ListUtil<>();
		this.items = util.copyList(items);
		this.context = context;
	}

	public List<ContactItem> getItems() {
		return items;
	}

	public BaseHolder createItemHolder(ViewGroup viewGroup, int viewType) {
		// Any type other than 1 gets the user layout. This matches getItemViewType, which returns
		// 1 for groups and 2 for users.
		if (viewType == 1) {
			return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_x_group, viewGroup, false));
		}
		return new UserHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_x_user, viewGroup, false));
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

	public class BaseHolder extends RecyclerView.ViewHolder {

		public BaseHolder(View itemView) {
			super(itemView);
		}

		public void bind(ContactItem contact, int position) {
		}
	}

	public class GroupHolder extends BaseHolder {
		TextView groupNameText;
		View groupLayout;

		public GroupHolder(View item) {
			super(item);
			groupLayout = item.findViewById(R.id.groupView);
			groupNameText = (TextView) item.findViewById(R.id.lixu_txt_group_name);
		}

		@Override
		public void bind(ContactItem contact, int position) {
			if (contact.groupName == null) {
				groupLayout.setVisibility(View.GONE);
			} else {
				groupLayout.setVisibility(View.VISIBLE);
				groupNameText.setText(contact.groupName);
			}
		}
	}

	public class UserHolder extends BaseHolder {
		public TextView nameText;
		View container;
		public ImageView avatar;
		public ImageView offlineIcon;
		public ImageView lockIcon;
		ContactItem item;

		public UserHolder(View item) {
			super(item);
			container = item.findViewById(R.id.lixu_view_user);
			nameText = (TextView) item.findViewById(R.id.lixu_txt_user_name);
			avatar = (ImageView) item.findViewById(R.id.lixu_img_user_photo);
			offlineIcon = (ImageView) item.findViewById(R.id.lixu_img_user_offline);
			lockIcon = (ImageView) item.findViewById(R.id.lixu_img_lock);
		}

		@Override
		public void bind(final ContactItem contact, int position) {
			item = contact;
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicks are reported only for users whose selected flag is set, so taps on
					// offline users do nothing.
					if (itemClickListener != null && contact.selected) {
						itemClickListener.onResult(contact);
					}
				}
			});
			nameText.setText(contact.userName);
			com.a.a.e_2.b(context).a(contact.userPhoto).d().b(R.drawable
					.login_icon_default_avatar).a(avatar);
			// Online users hide the offline icon and use color c2. Offline users show it and use
			// f3. Both branches set the color, so a recycled row never keeps a stale one.
			if (contact.selected) {
				offlineIcon.setVisibility(View.GONE);
				nameText.setTextColor(context.getResources().getColor(R.color.c2));
			} else {
				offlineIcon.setVisibility(View.VISIBLE);
				nameText.setTextColor(context.getResources().getColor(R.color.f3));
			}
			if (isSelectable()) {
				lockIcon.setVisibility(View.VISIBLE);
			} else {
				lockIcon.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Replaces a null list with an empty one, so getItemCount and the other accessors can rely on
	 * items being non-null afterwards.
	 */
	public void clear() {
		if (items == null) {
			items = new ArrayList<>();
		} else {
			items.clear();
		}
		notifyDataSetChanged();
	}

	// Marks users online or offline and moves online users to the top of their group.
	public void updateOnlineStatus(List<SampleUser> sampleUsers) {
		// The new order is built in contactItems. Each item is added exactly once, either at its
		// original relative place or just below its group's online users.
		if (items == null || items.size() == 0) {
			return;
		}
		List<ContactItem> contactItems = new ArrayList<>();
		// Index of the slot after which the next online user is inserted. It resets to the group
		// header's index at each header and advances by one per online user, so online users keep
		// their original order.
		int groupIndex = 0;
		for (int i = 0; i < items.size(); i++) {
			ContactItem contact = items.get(i);
			if (contact.isGroup) {
				groupIndex = i;
			}
			SampleUser sampleUser = null;
			for (SampleUser su : sampleUsers) {
				if (su.getUserId().equals(contact.jid)) {
					sampleUser = su;
					break;
				}
			}
			if (sampleUser != null) {
				if (!contact.selected) {
					contact.changed = true;
					contact.selected = true;

				}
				// Removing a matched SampleUser shrinks later searches, and a second contact with
				// the same jid cannot match that entry again. The caller's list is changed by
				// this.
				sampleUsers.remove(sampleUser);
				// Example: items [G, A, B, C], only C online. G sets groupIndex 0 and is appended.
				// A and B are appended. C is inserted at index 1, giving [G, C, A, B], and
				// groupIndex becomes 1 for the next online user.
				contactItems.add(groupIndex + 1, contact);
				groupIndex++;
			} else {
				if (contact.selected) {
					contact.changed = true;
					contact.selected = false;
				}
				contactItems.add(contact);
			}
		}
		if (items.size() != contactItems.size()) {
			items.clear();
			items = contactItems;
			notifyDataSetChanged();
		} else {
			// Compares old and new lists position by position, and replaces and rebinds only the
			// rows that isSameItem reports as different. Moved users or users whose changed flag
			// is set get a single notifyItemChanged instead of a full refresh.
			for (int i = 0; i < items.size(); i++) {
				ContactItem c1 = items.get(i);
				ContactItem c2 = contactItems.get(i);
				if (!c1.isSameItem(c2)) {
					items.remove(i);
					items.add(i, c2);
					notifyItemChanged(i);
				}
			}
		}
	}

	public void setItemClickListener(Callback<ContactItem> itemClickListener) {
		this.itemClickListener = itemClickListener;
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
