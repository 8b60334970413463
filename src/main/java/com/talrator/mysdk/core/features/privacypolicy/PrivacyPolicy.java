/*
 * Shows a two-button dialog with the privacy policy texts and reports the user's choice to the
 * listener given at construction. Accepting stores the flag before calling onPPAccepted, and
 * refusing stores nothing and calls onPPRefused.
 */
package com.talrator.mysdk.core.features.privacypolicy;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.talrator.mysdk.api.features.privacypolicy.InternalPostPrivacyPolicyProcessListener;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.app.CustomOptionDialog;
import com.talrator.mysdk.core.util.ResourceProvider;

/**
 * Asks the user to accept the privacy policy. Acceptance is stored in the "mysdk_pp" prefs, so
 * later launches skip the dialog.
 */
public class PrivacyPolicy {
    private final InternalPostPrivacyPolicyProcessListener listener;

    public PrivacyPolicy(InternalPostPrivacyPolicyProcessListener listener) {
        this.listener = listener;
    }

    public void showPrivacyPolicyDialog(final Activity activity) {
        final CustomOptionDialog dialog = new CustomOptionDialog(activity);
        // Back presses and taps outside cannot close the dialog without an answer.
        dialog.setCancelable(false);
        // Shown before its texts are set; the views already exist because CustomOptionDialog's
        // constructor looked them up.
        dialog.show();
        dialog.titleTextView.setText(ResourceProvider.INSTANCE.getString(R.string.my_pp_dialog_title));
        dialog.msgTextView.setText(ResourceProvider.INSTANCE.getString(R.string.my_pp_dialog_text));
        dialog.negativeButton.setText(ResourceProvider.INSTANCE.getString(R.string.my_pp_dialog_refuse));
        dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the listener runs after the dialog has closed.
                dialog.dismiss();
                listener.onPPRefused();
            }
        });
        dialog.positiveButton.setText(ResourceProvider.INSTANCE.getString(R.string.my_pp_dialog_accept));
        dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // apply writes in the background, so the listener is called without waiting for
                // the flag to reach disk.
                activity.getSharedPreferences("mysdk_pp", Context.MODE_PRIVATE).edit()
                        .putBoolean("privacy_policy_accepted", true).apply();
                listener.onPPAccepted();
            }
        });
    }
}
