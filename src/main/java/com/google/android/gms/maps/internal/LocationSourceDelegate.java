/*
 * Declares a binder interface with two calls, activate and deactivate, plus a Stub that receives
 * incoming transactions and dispatches them to those methods. Transaction code 1 reads a listener
 * binder from the incoming Parcel and hands the resulting listener to activate. Code 2 calls
 * deactivate with no arguments. After either call returns, a no-exception marker is written to the
 * reply.
 */
package com.google.android.gms.maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.dhk;

@com.google.android.gms.common.internal.a
public interface LocationSourceDelegate extends IInterface {

    public abstract class Stub extends dhk implements LocationSourceDelegate {
        public Stub() {
            // Attaching this object under the descriptor lets queryLocalInterface on this binder
            // return the object itself within the same process.
            attachInterface(this, "com.google.android.gms.maps.internal.ILocationSourceDelegate");
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
            // zza gets the first chance at each transaction, and when it returns true the switch
            // below is skipped.
            if (zza(i, parcel, parcel2, flags)) {
                return true;
            }
            switch (i) {
                case 1: {
                    IBinder readStrongBinder = parcel.readStrongBinder();
                    OnLocationChangeListener onLocationChangeListener = null;
                    if (readStrongBinder != null) {
                        IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IOnLocationChangeListener");
                        // A binder from this process that already implements
                        // OnLocationChangeListener is used directly; any other binder is wrapped
                        // in OnLocationChangeListenerProxy. A null binder leaves the listener
                        // null, and activate is still called with null.
                        onLocationChangeListener = queryLocalInterface instanceof OnLocationChangeListener ? (OnLocationChangeListener) queryLocalInterface : new OnLocationChangeListenerProxy(readStrongBinder);
                    }
                    activate(onLocationChangeListener);
                    break;
                }
                case 2:
                    deactivate();
                    break;
                default:
                    // Unknown codes return false without writing anything to the reply.
                    return false;
            }
            parcel2.writeNoException();
            return true;
        }
    }

    void deactivate();

    void activate(OnLocationChangeListener onLocationChangeListener);
}
