package com.rentevio.core.ik;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for a callback interface of the teacher companion app (host program API). */
public interface ICustomDataListener extends IInterface {
    void onDataReceivedFromStudent(String uid, String data) throws RemoteException;

    abstract class Stub extends Binder implements ICustomDataListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
