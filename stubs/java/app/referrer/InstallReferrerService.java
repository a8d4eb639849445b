// Stand-in for the library type installreferrer's IGetInstallReferrerService interface, so the
// library-mirroring app/referrer/InstallReferrerServiceProxy.java (unused by the app) compiles
// unchanged. LoginActivity uses the real com.android.installreferrer client instead.
package app.referrer;

import android.os.Bundle;
import android.os.RemoteException;

public interface InstallReferrerService {
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;
}
