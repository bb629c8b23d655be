/*
 * Receives the class picked in the subject picker. It hides the list, stores the class ids string
 * as cacheKey, writes the class name into countText and zeroes scoreText and titleText before
 * calling loadMates.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.listener.ValueCallback;

import java.util.HashMap;

class ClassSelectCallback implements ValueCallback<HashMap<String, String>> {
    final ClassSelectClickListener owner;

    ClassSelectCallback(ClassSelectClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onValue(HashMap<String, String> map) {

        owner.fragment.recyclerView.setVisibility(View.GONE);
        // The map is rewritten in place: classIdsStr moves to classId, and name is shown and then
        // removed, so loadMates never sees either original key.
        owner.fragment.cacheKey = map.get("classIdsStr");
        map.put("classId", owner.fragment.cacheKey);
        map.remove("classIdsStr");
        owner.fragment.countText.setText(map.get("name"));
        owner.fragment.scoreText.setText("0");
        owner.fragment.titleText.setText("0");
        map.remove("name");
        owner.fragment.loadMates(map);

    }
}
