/*
 * Declares a binder callback with one method that delivers an int mode across processes. The
 * receiving side extends Stub. asInterface gives callers either the local object or a Proxy. The
 * Proxy packs the call into a Parcel under transaction code 1, and Stub.onTransact unpacks it and
 * invokes onStereoModeChanged. Both sides must write and check the same descriptor string and
 * agree on that code.
 */
package com.android.evelyn.stereoworld;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IRemoteStereoModeChangedListener extends IInterface
{
  public abstract void onStereoModeChanged(int mode)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IRemoteStereoModeChangedListener
  {
    private static final String DESCRIPTOR = "com.android.evelyn.stereoworld.IRemoteStereoModeChangedListener";
    static final int TRANSACTION_onStereoModeChanged = 1;

    public Stub()
    {
      // Registering the descriptor lets queryLocalInterface on this object return itself, so
      // asInterface in the same process skips the Proxy and calls it directly.
      attachInterface(this, "com.android.evelyn.stereoworld.IRemoteStereoModeChangedListener");
    }

    public static IRemoteStereoModeChangedListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.android.evelyn.stereoworld.IRemoteStereoModeChangedListener");
      if ((localInterface != null) && ((localInterface instanceof IRemoteStereoModeChangedListener)))
        return (IRemoteStereoModeChangedListener)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case 1598968902:
        reply.writeString("com.android.evelyn.stereoworld.IRemoteStereoModeChangedListener");
        return true;
      // This case is empty, so it exits the switch and runs the unpacking below; no other code
      // reaches that part.
      case 1:
      }
      // The token check refuses a Parcel not written with this descriptor before any argument is
      // read; the single int is then read in the order the Proxy wrote it.
      data.enforceInterface("com.android.evelyn.stereoworld.IRemoteStereoModeChangedListener");
      onStereoModeChanged(data.readInt());
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements IRemoteStereoModeChangedListener
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.android.evelyn.stereoworld.IRemoteStereoModeChangedListener";
      }

      public void onStereoModeChanged(int mode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.evelyn.stereoworld.IRemoteStereoModeChangedListener");
          data.writeInt(mode);
          // Flag 0 makes the call wait for the reply. readException rethrows a failure the Stub
          // side reported, and finally returns both Parcels even when transact throws.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
