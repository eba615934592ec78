/*
 * Task that turns a stored result code and extras into a StatusResult for its owner when onResult
 * runs.
 */
package app.common.internal;

import android.app.PendingIntent;
import android.os.Bundle;

import u3.StatusResult;

public abstract class PendingResult extends OwnedTask {
    public final Bundle extras;
    public final ResultOwner owner;
    public final int resultCode;

    public PendingResult(ResultOwner owner, int resultCode, Bundle bundle) {
        super(owner, Boolean.TRUE);
        this.owner = owner;
        this.resultCode = resultCode;
        this.extras = bundle;
    }

    public abstract void deliverResult(StatusResult statusResult);

    public abstract boolean hasResolution();

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onResult(Object obj) {
        // Code 0 delivers status 8 only when hasResolution is false, moving the owner to state 1
        // first; with a resolution, nothing is delivered.
        if (this.resultCode == 0) {
            if (!hasResolution()) {
                this.owner.setState(1, null);
                deliverResult(new StatusResult(8, null));
                return;
            }
            return;
        }
        this.owner.setState(1, null);
        // Any other code is passed through along with the PendingIntent stored under
        // "pendingIntent" in extras, or with null when there are no extras.
        deliverResult(new StatusResult(this.resultCode, this.extras != null ? (PendingIntent)this.extras.getParcelable("pendingIntent") : null));
    }
}
