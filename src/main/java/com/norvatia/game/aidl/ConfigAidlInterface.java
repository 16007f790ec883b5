/*
 * Sends one boolean from a client to an updateConfigCache implementation that may live in another
 * process, over Binder. A service subclasses ConfigAidlStub and implements updateConfigCache. A
 * client passes the IBinder it receives to asInterface and gets back either the same-process
 * object or a ConfigAidlProxy. The proxy writes the descriptor token and the flag as an int.
 * onTransact checks that token, reads the int back and calls the implementation, so both sides
 * must keep the same transaction code and argument order.
 */
package com.norvatia.game.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConfigAidlInterface extends IInterface{

    public void updateConfigCache(boolean isEncrypt) throws RemoteException ;
    
    public static abstract class ConfigAidlStub extends Binder implements ConfigAidlInterface {
        
        private static final String DESCRIPTOR = "com.norvatia.game.aidl.ConfigAidlInterface";
        
        /**
         * Transaction code shared by stub and proxy; onTransact routes a call here only if both
         * sides use the same value.
         */
        static final int TRANSACTION_updateConfigCache = IBinder.FIRST_CALL_TRANSACTION;

        public ConfigAidlStub(){
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        public static ConfigAidlInterface asInterface(IBinder obj) {
            if (obj==null) 
                return null;
            // A local object is returned as is, so calls skip marshalling; any other binder is
            // wrapped in a proxy.
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface!=null && (iface instanceof ConfigAidlInterface)) {
                return (ConfigAidlInterface)iface;
            }
            return new ConfigAidlProxy(obj);
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_updateConfigCache:
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int becomes true, matching the proxy, which writes 1 or 0.
                    this.updateConfigCache((data.readInt()!=0)? true: false);
                    // Writes the success header that the proxy's readException consumes; an
                    // exception from the implementation skips this line and propagates out of
                    // onTransact.
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
        
        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class ConfigAidlProxy implements ConfigAidlInterface {
            
            private IBinder remote;
            
            ConfigAidlProxy(IBinder remote){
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
            public void updateConfigCache(boolean isEncrypt) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isEncrypt ? 1: 0);
                    remote.transact(TRANSACTION_updateConfigCache, data, reply, 0);
                    // Rethrows an exception reported by the remote side; the finally block
                    // recycles both parcels on every path, including that one.
                    reply.readException();
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
