/*
 * Client-side Binder proxy that sends a Bundle to the remote install referrer service and reads a
 * Bundle back, marshalling both by hand through Parcels.
 */
package app.referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public final class InstallReferrerServiceProxy implements InstallReferrerService, IInterface {

  public final IBinder remote;

  public InstallReferrerServiceProxy(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public final IBinder asBinder() {
    return remote;
  }

  public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    int ignored = N0.a_2.a;
    // The leading 1 marks a non-null Bundle; the reply uses the same convention, where 0 means
    // null.
    data.writeInt(1);
    bundle.writeToParcel(data, 0);
    Parcel reply = Parcel.obtain();
    try {
      // Transaction code 1 with flags 0 is a synchronous call; readException rethrows any
      // exception the remote side wrote.
      this.remote.transact(1, data, reply, 0);
      reply.readException();
    } catch (RuntimeException e) {
      reply.recycle();
      throw e;
    } finally {
      data.recycle();
    }
    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
    Bundle result = (Bundle) ((reply.readInt() == 0) ? null : (Parcelable) creator.createFromParcel(reply));
    reply.recycle();
    return result;
  }
}
