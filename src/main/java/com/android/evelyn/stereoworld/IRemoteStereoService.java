/*
 * Declares the binder interface for turning a grating on, off, horizontal or vertical, reading its
 * status, and registering listeners for mode changes. A client turns an IBinder into this
 * interface with Stub.asInterface. Calls on the returned Proxy are written to a Parcel under a
 * numeric code and sent. The service's Stub subclass receives them in onTransact, reads the same
 * arguments back in the same order and runs its own implementation. Listeners are passed as
 * binders, so a service in another process calls them back through an
 * IRemoteStereoModeChangedListener Proxy.
 */
package com.android.evelyn.stereoworld;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IRemoteStereoService extends IInterface
{
  public abstract void disableGrating()
    throws RemoteException;

  public abstract void enableGrating(int mode)
    throws RemoteException;

  public abstract void enableHorizontalGrating()
    throws RemoteException;

  public abstract void enableVerticalGrating()
    throws RemoteException;

  public abstract int getGratingStatus()
    throws RemoteException;

  public abstract void registerRemoteStereoModeChangedListener(IRemoteStereoModeChangedListener listener)
    throws RemoteException;

  public abstract void unregisterRemoteStereoModeChangedListener(IRemoteStereoModeChangedListener listener)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IRemoteStereoService
  {
    private static final String DESCRIPTOR = "com.android.evelyn.stereoworld.IRemoteStereoService";
    /**
     * These constants pair each method with a number, but onTransact and the Proxy use the literal
     * numbers, so both sides must keep the same pairing; for example, enableGrating is 1 in case 1
     * and in transact(1, ...).
     */
    static final int TRANSACTION_disableGrating = 2;
    static final int TRANSACTION_enableGrating = 1;
    static final int TRANSACTION_enableHorizontalGrating = 3;
    static final int TRANSACTION_enableVerticalGrating = 4;
    static final int TRANSACTION_getGratingStatus = 5;
    static final int TRANSACTION_registerRemoteStereoModeChangedListener = 6;
    static final int TRANSACTION_unregisterRemoteStereoModeChangedListener = 7;

    public Stub()
    {
      // This lets queryLocalInterface return this object, so same-process callers of asInterface
      // get the implementation itself rather than a Proxy.
      attachInterface(this, "com.android.evelyn.stereoworld.IRemoteStereoService");
    }

    public static IRemoteStereoService asInterface(IBinder binder)
    {
      // A null binder yields null rather than a Proxy; a binder whose local lookup finds nothing,
      // as from another process, is wrapped in a new Proxy.
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.android.evelyn.stereoworld.IRemoteStereoService");
      if ((localInterface != null) && ((localInterface instanceof IRemoteStereoService)))
        return (IRemoteStereoService)localInterface;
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
      case 1:
        // Every case checks the interface token first, so a Parcel written for another interface
        // is refused before its arguments are read.
        data.enforceInterface("com.android.evelyn.stereoworld.IRemoteStereoService");
        enableGrating(data.readInt());
        reply.writeNoException();
        return true;
      case 2:
        data.enforceInterface("com.android.evelyn.stereoworld.IRemoteStereoService");
        disableGrating();
        reply.writeNoException();
        return true;
      case 3:
        data.enforceInterface("com.android.evelyn.stereoworld.IRemoteStereoService");
        enableHorizontalGrating();
        reply.writeNoException();
        return true;
      case 4:
        data.enforceInterface("com.android.evelyn.stereoworld.IRemoteStereoService");
        enableVerticalGrating();
        reply.writeNoException();
        return true;
      case 5:
        data.enforceInterface("com.android.evelyn.stereoworld.IRemoteStereoService");
        // The no-exception header must come before the int, because the Proxy calls readException
        // before readInt and reads in this order.
        int status = getGratingStatus();
        reply.writeNoException();
        reply.writeInt(status);
        return true;
      case 6:
        data.enforceInterface("com.android.evelyn.stereoworld.IRemoteStereoService");
        // The incoming binder becomes a listener again: the object itself if it lives in this
        // process, otherwise a Proxy. A null binder hands the implementation a null listener.
        registerRemoteStereoModeChangedListener(IRemoteStereoModeChangedListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 7:
        data.enforceInterface("com.android.evelyn.stereoworld.IRemoteStereoService");
        // asInterface builds a new Proxy on each cross-process call, so the listener received here
        // is not the same Java object that register received.
        unregisterRemoteStereoModeChangedListener(IRemoteStereoModeChangedListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      // The descriptor query code is empty here and leaves the switch, falling to the reply below,
      // which writes the descriptor without any token check.
      case 1598968902:
      }
      reply.writeString("com.android.evelyn.stereoworld.IRemoteStereoService");
      return true;
    }

    private static class Proxy
      implements IRemoteStereoService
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

      public void disableGrating()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.evelyn.stereoworld.IRemoteStereoService");
          // This is a synchronous call with no arguments after the token. readException rethrows a
          // failure the service reported, and finally recycles both Parcels even if transact
          // throws.
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void enableGrating(int mode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.evelyn.stereoworld.IRemoteStereoService");
          // The mode is the only argument and follows the token, matching the single readInt in
          // case 1.
          data.writeInt(mode);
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

      public void enableHorizontalGrating()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.evelyn.stereoworld.IRemoteStereoService");
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void enableVerticalGrating()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.evelyn.stereoworld.IRemoteStereoService");
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getGratingStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.evelyn.stereoworld.IRemoteStereoService");
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
          // The status is read only after readException succeeds; it is whatever the service's
          // getGratingStatus returned.
          int status = reply.readInt();
          return status;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor()
      {
        return "com.android.evelyn.stereoworld.IRemoteStereoService";
      }

      public void registerRemoteStereoModeChangedListener(IRemoteStereoModeChangedListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.evelyn.stereoworld.IRemoteStereoService");
          // The listener's binder is sent so the service can call it back; a null listener goes as
          // a null binder.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void unregisterRemoteStereoModeChangedListener(IRemoteStereoModeChangedListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.evelyn.stereoworld.IRemoteStereoService");
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(7, data, reply, 0);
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
