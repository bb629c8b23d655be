package com.rentevio.core.ik;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for a callback interface of the teacher companion app (host program API). */
public interface IStudentServiceListener extends IInterface {
    void onStudentServicePrepared() throws RemoteException;

    abstract class Stub extends Binder implements IStudentServiceListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
