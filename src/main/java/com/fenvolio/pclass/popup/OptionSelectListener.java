/*
 * Reacts to a vote option being picked. It shows the option's letter, or the empty-answer text, in
 * a label and shows the count passed as data in countText. It then asks the vote popup to refresh
 * its voter list for that option.
 */
package com.fenvolio.pclass.popup;

import android.widget.TextView;

import com.fenvolio.pclass.R.string;
import com.fenvolio.pclass.listener.IndexedCallback;

class OptionSelectListener implements IndexedCallback<Integer> {
    final TextView label;
    final VotePopup owner;

    OptionSelectListener(VotePopup owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onIndexed(int index, Integer data) {
        // the last option is the empty answer, reported as index -1
        if (index == this.owner.voteAdapter.getItemCount() - 1) {
            // Example: with five items, index 4 is the last one and becomes -1, so
            // refreshVoterList receives -1 rather than 4.
            index = -1;
            this.label.setText(this.owner.context.getResources().getString(string.empty_answer));
        } else {
            // Indices 0 to 7 map to the letters A to H. Any other index leaves the label
            // unchanged, but the count and the list are still refreshed.
            switch (index) {
                case 0:
                    this.label.setText("A");
                    break;
                case 1:
                    this.label.setText("B");
                    break;
                case 2:
                    this.label.setText("C");
                    break;
                case 3:
                    this.label.setText("D");
                    break;
                case 4:
                    this.label.setText("E");
                    break;
                case 5:
                    this.label.setText("F");
                    break;
                case 6:
                    this.label.setText("G");
                    break;
                case 7:
                    this.label.setText("H");
                    break;
            }
        }

        this.owner.countText.setText(String.valueOf(data));
        this.owner.refreshVoterList(index);
    }
}
