/*
 * Binder interface for fetching one Account, with an abstract stub base that passes null to the
 * BinderStub constructor.
 */
package app.common.internal;

import android.accounts.Account;
import android.os.IInterface;
import android.os.RemoteException;

import g4.BinderStub;

public interface IAccountService extends IInterface {

    public static abstract class AccountServiceStub extends BinderStub implements IAccountService {
        public static final int TRANSACTION_CODE = 0;

        protected AccountServiceStub() {
            super(null);
        }
    }

    Account getAccount() throws RemoteException;
}
