/*
 * Service connection that stores the bound UploadService's binder on the fragment once connected,
 * cast to UploadService.UploadBinder. A disconnect does nothing and leaves the stored binder in
 * place.
 */
package com.fenvolio.pclass.answer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenvolio.pclass.old.upload.UploadService;

class UploadServiceConnection  implements ServiceConnection {
    final CourseFolderFragment fragment;

    UploadServiceConnection(CourseFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceDisconnected(ComponentName serviceComponent) {

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        fragment. uploadBinder = (UploadService.UploadBinder) iBinder;
    }
}
