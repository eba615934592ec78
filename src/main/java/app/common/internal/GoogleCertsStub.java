/*
 * Abstract server-side base for IGoogleCertsApi, constructed with a null BinderStub argument.
 */
package app.common.internal;

import g4.BinderStub;

public abstract class GoogleCertsStub extends BinderStub implements IGoogleCertsApi {
    public static final int TRANSACTION_CODE = 0;

    protected GoogleCertsStub() {
        super(null);
    }
}
