// Stand-in for Google Play services' IObjectWrapper (com.google.android.gms.dynamic): the Play services
// SDK can't work here without the Play services app. A binder interface; Stub.asInterface gives the
// local object behind a binder, or a proxy for a remote one, or null for no binder.
package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {

    abstract class Stub extends Binder implements IObjectWrapper {
        private static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IObjectWrapper asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IObjectWrapper) return (IObjectWrapper) local;
            return () -> binder;
        }
    }
}
