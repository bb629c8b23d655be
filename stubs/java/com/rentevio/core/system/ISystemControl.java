package com.rentevio.core.system;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the system-control service's interface (package com.rentevio.core.system, a host
 * program installed beside the app). Only the calls the app makes; asInterface hands back a binder
 * that implements the interface itself, as a local service would.
 */
public interface ISystemControl extends IInterface {
    void reboot() throws RemoteException;

    void shutdown() throws RemoteException;

    abstract class Stub extends Binder implements ISystemControl {
        public static ISystemControl asInterface(IBinder binder) {
            return binder instanceof ISystemControl ? (ISystemControl) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
