/*
 * Takes class details as a map, turns it into the query for loading classmates, resets the owner's
 * header texts, and then hands the map to loadMates.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import java.util.HashMap;

import com.fenvolio.pclass.listener.ValueCallback;

class ClassInfoCallback implements ValueCallback<HashMap<String, String>> {
    final ClassmateStuFragment owner;

    ClassInfoCallback(ClassmateStuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onValue(HashMap<String, String> map) {
        owner.recyclerView.setVisibility(View.GONE);
        // classIdsStr becomes both the owner's cacheKey and the classId entry. name is read for
        // display before it is removed from the map.
        owner.cacheKey = map.get("classIdsStr");
        map.put("classId", owner.cacheKey);
        map.remove("classIdsStr");
        owner.countText.setText(map.get("name"));
        owner.scoreText.setText("0");
        owner.titleText.setText("0");
        map.remove("name");

        owner.loadMates(map);
    }
}
