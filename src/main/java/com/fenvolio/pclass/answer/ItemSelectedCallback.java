/*
 * Shows the student who was picked. It loads their photo into the avatar with a default head
 * image, puts the name in countText, keeps the user id as that view's tag and then reveals
 * refreshView.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.StudentPickAdapter;
import com.fenvolio.pclass.listener.ValueCallback;

class ItemSelectedCallback implements ValueCallback<StudentPickAdapter.StudentItem> {
    final RaceWaitFragment owner;

    ItemSelectedCallback(RaceWaitFragment raceWaitFragment) {
        owner = raceWaitFragment;
    }

    @Override
    public void onValue(StudentPickAdapter.StudentItem studentItem) {
        ImageLoaderHelper.getInstance().display(studentItem.userPhoto, owner.avatarImage, -1, R.drawable.e_head);
        owner.countText.setText(studentItem.userName);
        owner.countText.setTag(studentItem.userId);
        owner.refreshView.setVisibility(View.VISIBLE);
    }
}
