package com.rentevio.core.ik;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for a callback interface of the teacher companion app (host program API). */
public interface IScreenshotResultListener extends IInterface {
    void onTestStart(String photoPath) throws RemoteException;

    abstract class Stub extends Binder implements IScreenshotResultListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
