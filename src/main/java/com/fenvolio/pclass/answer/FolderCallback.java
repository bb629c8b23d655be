/*
 * Relays folder events to CourseFolderFragment. A boolean enables or disables the upload button,
 * and a delivered FolderBean is shown through showFolder.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.listener.BooleanCallback;
import com.fenvolio.pclass.old.db.bean.FolderBean;

class FolderCallback implements BooleanCallback<FolderBean> {
    final CourseFolderFragment owner;

    FolderCallback(CourseFolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBoolean(boolean enabled) {
        this.owner.uploadButton.setEnabled(enabled);
    }

    @Override
    public void onValue(FolderBean folderBean) {
        this.owner.showFolder(folderBean);
    }
}
