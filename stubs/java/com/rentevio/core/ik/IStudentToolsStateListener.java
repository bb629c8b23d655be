package com.rentevio.core.ik;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for a callback interface of the teacher companion app (host program API). */
public interface IStudentToolsStateListener extends IInterface {
    void onStudentToolsStateChanged() throws RemoteException;

    abstract class Stub extends Binder implements IStudentToolsStateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
