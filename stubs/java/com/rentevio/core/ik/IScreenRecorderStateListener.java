package com.rentevio.core.ik;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for a callback interface of the teacher companion app (host program API). */
public interface IScreenRecorderStateListener extends IInterface {
    void onRecordCompleted(String mp4FileName) throws RemoteException;

    void onRecordPause() throws RemoteException;

    void onRecordResume() throws RemoteException;

    void onRecordStarted() throws RemoteException;

    void onRecordStoped() throws RemoteException;

    abstract class Stub extends Binder implements IScreenRecorderStateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
