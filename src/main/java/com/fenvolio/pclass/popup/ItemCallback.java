/*
 * Student-pick callback for RaceAnswerPopup: each picked item awards a score using its user id and
 * user name.
 */
package com.fenvolio.pclass.popup;

import com.fenvolio.pclass.adapter.StudentPickAdapter;
import com.fenvolio.pclass.listener.BooleanCallback;

class ItemCallback implements BooleanCallback<StudentPickAdapter.StudentItem>
{
    final RaceAnswerPopup owner;
    
    ItemCallback(RaceAnswerPopup owner)
    {
        this.owner = owner;
    }
    
    /**
     * The boolean notification is ignored; only picked items have an effect.
     */
    @Override
    public void onBoolean(boolean b)
    {
    }
    
    @Override
    public void onValue(StudentPickAdapter.StudentItem item)
    {
        owner.awardScore(item.userId, item.userName);
    }
}
