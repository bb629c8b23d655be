package com.rentevio.core.ik;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for a callback interface of the teacher companion app (host program API). */
public interface IStudentStateListener extends IInterface {
    void onLoadStudents(String students) throws RemoteException;

    void onStudentEnter(String student) throws RemoteException;

    void onStudentLeave(String student) throws RemoteException;

    void onStudentStateChanged(String student) throws RemoteException;

    abstract class Stub extends Binder implements IStudentStateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
