package com.rentevio.core.ik;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for a callback interface of the teacher companion app (host program API). */
public interface IToolsStateListener extends IInterface {
    void onBlackScreenStateChanged(boolean active) throws RemoteException;

    void onBrushStateChanged(boolean activated) throws RemoteException;

    void onDrawingBoardStateChanged(boolean activated) throws RemoteException;

    void onGlassStateChanged(boolean activated) throws RemoteException;

    void onMiracastStateChanged(boolean active) throws RemoteException;

    void onSpotStateChanged(boolean activated) throws RemoteException;

    abstract class Stub extends Binder implements IToolsStateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
