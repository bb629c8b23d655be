/*
 * Submits the checked students from StudentPickPopup as a reward. It gathers their ids and up to
 * three names, and with nothing checked it shows a toast and keeps the popup open. Otherwise it
 * closes the popup, sends the event and the reward message, and clears the cached entries for
 * those ids. It also starts ScoreUpdateThread to add a point to each student locally, then passes
 * the selected rows to the popup's listener.
 */
package com.fenvolio.pclass.popup;

import android.content.Context;
import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.MultiSelectAdapter;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class SubmitClickListener implements View.OnClickListener {
    final StudentPickPopup owner;

    SubmitClickListener(StudentPickPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if(this.owner.selectAdapter == null) {
            return;
        }

        List items = this.owner.selectAdapter.getItems();
        ArrayList selectedItems = new ArrayList();
        // A HashSet drops duplicate ids, so its size can be less than selectedCount, and the order
        // it returns the ids in is not the order they were checked in.
        HashSet userIds = new HashSet();
        String names = null;
        int selectedCount = 0;
        Iterator iterator = items.iterator();

        // Each pass takes the next row that is a checked student; the two do-while loops skip
        // group rows and unchecked rows, and the summary code runs once the rows run out.
        while(true) {
            Object item;
            do {
                do {
                    if(!iterator.hasNext()) {
                        // With no student checked, a toast is shown and the popup stays open.
                        if(userIds.size() == 0) {
                            ToastUtil.showShort(this.owner.context, R.string.choose_student_first);
                            return;
                        }

                        this.owner.popup.dismiss();
                        String[] ids = (String[])userIds.toArray(new String[0]);
                        ApiRequests.sendEvents(this.owner.context, ids, 1);
                        RoomRedisFacade.removeCaches(this.owner.context, ids);
                        String suffix = "";
                        int count = ids.length;
                        String target = "";
                        // One id is used as it is; several ids are each wrapped in asterisks and
                        // joined, e.g. ids a and b give "*a**b*".
                        if(count == 1) {
                            target = ids[0];
                        } else {
                            int length = ids.length;

                            for(int i = 0; i < length; ++i) {
                                String id = ids[i];
                                target = target + "*" + id + "*";
                            }
                        }

                        Context context = this.owner.context;
                        StringBuilder message = new StringBuilder();
                        // only the first three names are listed, the rest is abbreviated
                        if(selectedCount > 3) {
                            suffix = "等";
                        }

                        String text = message.append(names).append(suffix).append(this.owner.context.getResources().getString(R.string.score_plus_one)).toString();
                        RedisTasks.sendReward(context, target, text);
                        // The local score update runs after the network calls, on its own thread,
                        // once for each unique id.
                        new ScoreUpdateThread(this, ids).start();
                        if(this.owner.listener != null) {
                            this.owner.listener.onList(selectedItems);
                        }

                        return;
                    }

                    item = iterator.next();
                } while(((MultiSelectAdapter.SelectItem)item).isGroup);
            } while(!((MultiSelectAdapter.SelectItem)item).checked);

            String userId = ((MultiSelectAdapter.SelectItem)item).userId;
            userIds.add(userId);
            selectedItems.add(item);
            ++selectedCount;
            // The first name starts the list, and names two and three are added with "、"; later
            // names are counted but not listed.
            if(names == null) {
                names = ((MultiSelectAdapter.SelectItem)item).userName;
            } else if(selectedCount <= 3) {
                names = names + "、" + ((MultiSelectAdapter.SelectItem)item).userName;
            }
        }
    }
}
