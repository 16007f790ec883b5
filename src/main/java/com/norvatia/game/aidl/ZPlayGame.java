/*
 * Binder interface with one call that returns a ZGameLogin from another process. The stub's
 * onTransact runs getGameLogin and writes the no-exception header. It then writes a 1 or 0
 * presence flag, followed by the object's fields when the flag is 1. The proxy reads the same
 * sequence back and returns null when the flag is 0. Clients get an implementation through
 * asInterface, which skips marshalling when the binder lives in the same process.
 */
package com.norvatia.game.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ZPlayGame extends IInterface {

    public ZGameLogin getGameLogin() throws RemoteException;
    
    public static abstract class ZPlayGameStub extends Binder implements ZPlayGame {
        
        private static final String DESCRIPTOR = "com.norvatia.game.aidl.ZPlayGame";
        
        /**
         * Shared by stub and proxy; the request is routed to getGameLogin only if both sides agree
         * on this code.
         */
        static final int TRANSACTION_getGameLogin = IBinder.FIRST_CALL_TRANSACTION;

        public ZPlayGameStub(){
            this.attachInterface(this, DESCRIPTOR);
        }
        
        public static ZPlayGame asInterface(IBinder obj) {
            if ((obj==null)) 
                return null;
            // A same-process stub is found here and used directly; otherwise the binder is wrapped
            // in ZPlayGameProxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin!=null) && (iin instanceof ZPlayGame))
                return (ZPlayGame) iin;
            return new ZPlayGameProxy(obj);
        }

       
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getGameLogin:
                    data.enforceInterface(DESCRIPTOR);
                    ZGameLogin zgm = this.getGameLogin();
                    // The header comes before the payload because the proxy calls readException
                    // before reading anything else.
                    reply.writeNoException();
                    // A null result is sent as flag 0, so the proxy returns null instead of
                    // reading fields that were never written.
                    if (zgm != null) {
                        reply.writeInt(1);
                        // The flag marks this as a return value; ZGameLogin.writeToParcel ignores
                        // flags, so it does not change the bytes written.
                        zgm.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
        
        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class ZPlayGameProxy implements ZPlayGame {
            
            private IBinder remote;
            
            ZPlayGameProxy(IBinder remote){
                this.remote = remote;
            }
            
            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public ZGameLogin getGameLogin() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getGameLogin, data, reply, 0);
                    reply.readException();
                    // Reads in the stub's order: the presence flag first, then the fields through
                    // CREATOR.
                    return (0!=reply.readInt())? ZGameLogin.CREATOR.createFromParcel(reply): null;
                }finally{
                    // Both parcels come from the Parcel pool and go back to it on every path,
                    // including when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
