/*
 * Shows a non-cancelable forced-update prompt on the UI thread that states the download size.
 * Declining exits the process. Accepting starts UpdaterActivity with the file and image URLs and
 * closes the calling activity stack.
 */
package com.talrator.mysdk.core.features.update;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.app.CustomOptionDialog;
import com.talrator.mysdk.core.util.ByteFormatter;
import com.talrator.mysdk.core.util.ResourceProvider;

public class UpdateDialog {

  public static void showUpdateDialog(final Activity activity, final UpdateData updateData) {

    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        CustomOptionDialog dialog = new CustomOptionDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        dialog.titleTextView.setText(ResourceProvider.INSTANCE.getString(R.string.my_force_update_dialog_title));
        // The size is formatted in SI units and put into the localized message with String.format,
        // so the resource needs one string placeholder.
        dialog.msgTextView.setText(String.format(ResourceProvider.INSTANCE.getString(R.string.my_force_update_dialog_text), ByteFormatter.format(updateData.getSizeBytes(), ByteFormatter.Format.SI)));
        dialog.negativeButton.setText(ResourceProvider.INSTANCE.getString(R.string.my_force_update_dialog_no));
        dialog.negativeButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            // Refusing the forced update ends the whole process, not just this screen.
            System.exit(0);
          }

        });
        dialog.positiveButton.setText(ResourceProvider.INSTANCE.getString(R.string.my_force_update_dialog_yes));
        dialog.positiveButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            Intent intent = new Intent(activity.getApplicationContext(), UpdaterActivity.class)
               .putExtra(UpdaterActivity.EXTRAS_KEY_UPDATE_FILE_URL, updateData.getFileUrl())
               .putExtra(UpdaterActivity.EXTRAS_KEY_UPDATE_IMAGE_URL, updateData.getImageUrl());
            activity.startActivity(intent);
            // This closes the calling activity and the ones below it with the same affinity, so
            // back navigation cannot lead into the old app screens.
            activity.finishAffinity();
          }
        });
      }

    });

  }

}
