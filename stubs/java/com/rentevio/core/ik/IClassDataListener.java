package com.rentevio.core.ik;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for a callback interface of the teacher companion app (host program API). */
public interface IClassDataListener extends IInterface {
    void onClassData(String data) throws RemoteException;

    abstract class Stub extends Binder implements IClassDataListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
