package com.rentevio.core.ik;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for a callback interface of the teacher companion app (host program API). */
public interface IConnectionStateListener extends IInterface {
    void onConnected(String ip) throws RemoteException;

    void onDisconnected() throws RemoteException;

    abstract class Stub extends Binder implements IConnectionStateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
