/*
 * Processes the polled classroom cache map. For each entry it parses a SampleUser; when the user's
 * order info is tagged with the current vote id, it reads the answer index from the message. A
 * listed voter's first answer is recorded and then counted by posting VoteCountRunnable to the
 * main thread. Errors from the poll are ignored.
 */
package com.fenvolio.pclass.popup;

import android.os.Handler;
import android.os.Looper;

import com.fenvolio.pclass.adapter.UserListAdapter;
import com.fenvolio.pclass.old.redis.newbeans.SampleUser;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import app.callback.ResultCallback;

class VoteResultCallback implements ResultCallback<Map<String, String>> {
    final VotePollRunnable poller;

    VoteResultCallback(VotePollRunnable r) {
        this.poller = r;
    }

    @Override
    public void onResult(Map<String, String> map) {
        // Results that arrive before the popup exists, or after it has closed, are discarded.
        if (this.poller.owner.popup == null || !this.poller.owner.popup.isShowing()) {
            return;
        }
        for (String key : map.keySet()) {
            SampleUser user = null;
            try {
                // An entry that fails to parse prints a stack trace and is then skipped by the
                // null check below.
                user = SampleUser.getBeanFromStr(map.get(key));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (user != null
                    && user.getOrderInfo() != null
                    && this.poller.owner.voteId != null
                    && this.poller.owner.voteId.equals(user.getOrderInfo().getTag())) {
                int index;
                try {
                    // A non-numeric message skips only this entry; for example, "A" is dropped
                    // while "2" gives index 2.
                    index = Integer.parseInt(user.getOrderInfo().getMsg());
                } catch (Exception ex) {
                    continue;
                }
                boolean alreadyVoted = true;
                // A known user's first answer fixes selectedIndex; the same answer seen by later
                // polls is ignored, as is an answer from a user not in the voters list.
                for (UserListAdapter.UserItem v : this.poller.owner.voters) {
                    if (user.getUserId().equals(v.userId)) {
                        if (v.selectedIndex == -1) {
                            v.selectedIndex = index;
                            alreadyVoted = false;
                        } else {
                            alreadyVoted = true;
                        }
                        break;
                    }
                }
                if (alreadyVoted) {
                    continue;
                }
                // Count and display updates are posted to the main looper. selectedIndex itself is
                // set on this callback's thread before posting.
                new Handler(Looper.getMainLooper()).post(new VoteCountRunnable(this, index));
            }
        }
    }

    @Override
    public void onError(@NotNull Exception e) {
    }
}
