/*
 * Opens the system share chooser with shareText as plain text when the dialog button is tapped,
 * launching it through the shared AdUtil with the helper's context.
 */
package ads.core;

import android.content.DialogInterface;
import android.content.Intent;

import services.AdServices;

import java.util.Objects;

public final class ShareClickListener implements DialogInterface.OnClickListener {
    public final DebugDialogHelper owner;
    public final String shareText;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DebugDialogHelper dialogHelper = owner;
        Objects.requireNonNull(dialogHelper);
        // requireNonNull fails fast if the listener was built with a null helper; unlike the
        // dismiss and gesture listeners, this one does not report the dialog closed.
        AdServices.instance.adUtil.startActivity(
                dialogHelper.context, Intent.createChooser(new Intent("android.intent.action.SEND")
                        .setType("text/plain").putExtra("android.intent.extra.TEXT",
                                shareText), "Share via"));
    }

    public ShareClickListener(DebugDialogHelper dialogHelper, String shareText) {
        this.owner = dialogHelper;
        this.shareText = shareText;
    }
}
