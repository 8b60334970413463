/*
 * Forced-update screen that downloads an APK, shows an image and progress, and hands the file to
 * the system installer. From API 26, onCreate first checks that the app may install packages, and
 * if not it opens the settings screen; onActivityResult resumes from there. startUpdateProcess
 * either reuses an APK recorded by UpdateManager or runs FileDownloadTask on a single worker
 * thread. launchInstallIntentForApkFile then starts the installer for a result. That result
 * decides whether the APK is deleted or saved for a retry; error paths end in a dialog that exits
 * the process.
 */
package com.talrator.mysdk.core.features.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.app.CustomMsgDialog;
import com.talrator.mysdk.core.data.FileProvider;
import com.talrator.mysdk.core.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UpdaterActivity extends Activity {

  public static final Logger logger = Logger.getLogger(UpdaterActivity.class);

  /**
   * Intent extra keys that UpdateDialog fills and this activity reads back.
   */
  public static final String EXTRAS_KEY_UPDATE_FILE_URL = "update_file_url";
  public static final String EXTRAS_KEY_UPDATE_IMAGE_URL = "update_image_url";

  /**
   * These request codes let onActivityResult tell the settings-screen result apart from the
   * installer result.
   */
  private static final int INSTALL_REQUEST_CODE = 5235;
  private static final int PERMISSION_REQUEST_CODE = 7892;

  /**
   * The single thread runs tasks in the order they are submitted. The image fetch is queued first,
   * so it finishes before the download or install launch starts.
   */
  private final Executor executor = Executors.newSingleThreadExecutor();

  private ProgressBar progressBar;
  private ImageView imageView;

  /**
   * The APK being installed. onActivityResult either deletes it or saves its path, depending on
   * the installer result.
   */
  private File updateFile = null;

  /**
   * This is static, so it outlives this instance. Once an install is launched, any new
   * UpdaterActivity in the same process finishes at once until a canceled or failed install clears
   * the flag.
   */
  private static boolean installLaunched = false;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (installLaunched) {
      finish();
      return;
    }

    setContentView(R.layout.my_activity_updater);
    imageView = findViewById(R.id.my_imageview);
    progressBar = findViewById(R.id.my_progressbar);

    // Without extras there are no URLs, so the error dialog is the only way forward.
    if (getIntent().getExtras() != null) {

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // From API 26 the user must allow this app to install packages. The settings screen opened
        // here returns to onActivityResult with PERMISSION_REQUEST_CODE.
        if (!getPackageManager().canRequestPackageInstalls()) {
          // A data Uri such as package:com.example.app opens the setting for this app only.
          Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName())));
          startActivityForResult(intent, UpdaterActivity.PERMISSION_REQUEST_CODE);
        } else {
          startUpdateProcess(getUpdateFileUrlFromExtras(), getUpdateImageUrlFromExtras());
        }
      } else {
        startUpdateProcess(getUpdateFileUrlFromExtras(), getUpdateImageUrlFromExtras());
      }

    } else {
      logger.e("MySDK_Common", "No extras passed to Updater activity!");
      showUpdateErrorDialog();
    }
  }

  /**
   * Returns null when the activity was started without extras or without this key.
   */
  private String getUpdateFileUrlFromExtras() {
    if (getIntent().getExtras() != null) {
      return getIntent().getExtras().getString(EXTRAS_KEY_UPDATE_FILE_URL);
    }
    return null;
  }

  private String getUpdateImageUrlFromExtras() {
    if (getIntent().getExtras() != null) {
      return getIntent().getExtras().getString(EXTRAS_KEY_UPDATE_IMAGE_URL);
    }
    return null;
  }

  private void startUpdateProcess(final String fileUrl, final String imageUrl) {
    // Only the APK URL is required. A missing image URL is logged, and the screen stays without a
    // picture.
    if (fileUrl != null) {

      if (imageUrl != null) {
        loadImageIntoImageView(imageUrl, imageView);
      } else {
        logger.e("MySDK_Common", "Update image url was null!");
      }

      // Check to see if there is an already downloaded file, and install that if so.
      File existingApk = UpdateManager.INSTANCE.getExistingUpdateApkFile(this);
      // A non-null result is a file saved after an earlier canceled install of the version offered
      // now. The download is skipped, and the progress bar is never updated.
      if (existingApk != null) {
        logger.i("MySDK_Common", "Update file already downloaded");
        updateFile = existingApk;
        executor.execute(new Runnable() {
          @Override
          public void run() {
            launchInstallIntentForApkFile(existingApk);
          }
        });

      }
      // Download update file and install when done.
      else {
        executor.execute(new FileDownloadTask(this, fileUrl, new FileDownloadTask.FileDownloadTaskListener() {

          @Override
          public void onSuccess(File file) {
            // The file is kept in the field so that the install result can later delete it or save
            // its path.
            updateFile = file;
            try {
              launchInstallIntentForApkFile(file);
            } catch (Exception e) {
              logger.e("MySDK_Common", "Error when launching update install intent/activity: " + e.toString());
              showUpdateErrorDialog();
            }
          }

          @Override
          public void onProgress(int progress) {
            // Receives a value from 0 to 100, called from FileDownloadTask on the worker thread.
            progressBar.setProgress(progress);
          }

          @Override
          public void onFailure(int errorCode, String message) {
            logger.e("MySDK_Common", "Downloading update failed: " + errorCode + " " + message);
            showUpdateErrorDialog();
          }

        }));

      }

    } else {
      logger.e("MySDK_Common", "Update data was null!");
      showUpdateErrorDialog();
    }
  }

  private void launchInstallIntentForApkFile(File updateFile) {
    // The flag is set before the installer starts, so a new instance created while the install is
    // pending finishes straight away.
    installLaunched = true;

    logger.i("MySDK_Common", "Launching install for file " + updateFile);
    // On Nougat and up, use ACTION_INSTALL_PACKAGE with FileProvider.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Intent intent = new Intent(Intent.ACTION_VIEW);

      // The authority is the package name plus a suffix, for example com.example.app.provider.
      String authority = this.getApplicationContext().getPackageName() + ".provider";
      logger.i("MySDK_Common", "Going to use FileProvider for api >= 24, with authority " + authority);

      Uri uri = FileProvider.getUriForFile(UpdaterActivity.this, authority, updateFile);
      intent.setData(uri);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      // This action replaces the ACTION_VIEW given to the constructor.
      intent.setAction("android.intent.action.INSTALL_PACKAGE");

      intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
      // RETURN_RESULT asks the installer to report its outcome back through onActivityResult with
      // INSTALL_REQUEST_CODE.
      intent.putExtra("android.intent.extra.RETURN_RESULT", true);
      startActivityForResult(intent, INSTALL_REQUEST_CODE);
    }
    // On older versions, use ACTION_INSTALL_PACKAGE with a file Uri.
    else {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.fromFile(updateFile));
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setAction("android.intent.action.INSTALL_PACKAGE");
      intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
      intent.putExtra("android.intent.extra.RETURN_RESULT", true);
      startActivityForResult(intent, INSTALL_REQUEST_CODE);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    logger.i(
       "MySDK_Common", "Received activityresult:"
          + "\n\trequestCode: " + requestCode
          + "\n\tresultCode: " + resultCode
          + "\n\tdata: " + (data == null ? "null" : data.toString()));

    if (requestCode == PERMISSION_REQUEST_CODE) {
      // The settings screen, left with back, answers RESULT_CANCELED even when the permission was
      // granted, so from API 26 the permission itself decides, below.
      if (resultCode == RESULT_OK || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // From API 26, only this check decides. For example, granting the permission and leaving
        // with back gives RESULT_CANCELED but still continues to startUpdateProcess.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && !this.getPackageManager().canRequestPackageInstalls()) {
          showUpdateErrorDialog();
        } else {
          startUpdateProcess(getUpdateFileUrlFromExtras(), getUpdateImageUrlFromExtras());
        }
      } else {
        showUpdateErrorDialog();
      }
    } else if (requestCode == INSTALL_REQUEST_CODE) {
      // RESULT_OK means the installer reported success, so the APK is no longer needed and the
      // screen and the activities below it are closed.
      if (resultCode == RESULT_OK) {
        if (updateFile != null) {
          if (updateFile.delete()) {
            logger.i("MySDK_Common", "Update APK deleted successfully.");
          } else {
            logger.e("MySDK_Common", "Failed to delete update APK.");
          }
        }
        finishAffinity();

      } else if (resultCode == RESULT_CANCELED) {
        // On a cancel, the file is kept and its path is stored with the offered version. The next
        // run reuses the file without downloading, and the cleared flag lets a new UpdaterActivity
        // start.
        installLaunched = false;

        UpdateManager.INSTANCE.saveUpdateApkFileInfo(this, updateFile);
        showUpdateErrorDialog();

      } else {
        // Any other result counts as a failed install. The file is deleted, so a later attempt
        // downloads it again.
        installLaunched = false;

        if (updateFile != null) {
          if (updateFile.delete()) {
            logger.i("MySDK_Common", "Update APK deleted successfully.");
          } else {
            logger.e("MySDK_Common", "Failed to delete update APK.");
          }
        }

        showUpdateErrorDialog();
      }
    }
  }

  /**
   * Decoding runs on the shared worker thread, and only setting the bitmap is posted to the UI
   * thread. A URL or I/O error is only printed and leaves the view unchanged.
   */
  private void loadImageIntoImageView(final String imageUrl, final ImageView imageView) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          final URL url = new URL(imageUrl);
          // This connect only makes an unreachable host fail early. openStream below opens another
          // connection for the actual read.
          url.openConnection().connect();

          final Bitmap bm = BitmapFactory.decodeStream(url.openStream());
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              imageView.setImageBitmap(bm);
            }
          });

        } catch (MalformedURLException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    });
  }

  private void showUpdateErrorDialog() {
    // Posted to the UI thread because it is called from worker-thread callbacks as well as from
    // lifecycle methods. The dialog's button dismisses it and exits the process.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        final CustomMsgDialog updateErrorDialog = new CustomMsgDialog(UpdaterActivity.this);
        updateErrorDialog.show();
        updateErrorDialog.titleTextView.setText(R.string.my_update_error_dialog_title);
        updateErrorDialog.msgTextView.setText(R.string.my_update_error_dialog_text);
        updateErrorDialog.confirmBtn.setText(R.string.my_label_dialog_ok);
        updateErrorDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            updateErrorDialog.dismiss();
            System.exit(0);
          }
        });
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Update is forced, so the back button is ignored.
  }

  /*
  All-in-one class for downloading an url and saving it to cache dir.
   */
  public static class FileDownloadTask implements Runnable {

    private final String fileUrl;
    private final File targetDir;

    /**
     * The callbacks run on whichever thread calls run, which here is the activity's worker thread.
     * run passes -1 as the code for every failure it reports.
     */
    interface FileDownloadTaskListener {
      void onProgress(int progress);

      void onSuccess(File file);

      void onFailure(int httpStatusCode, String msg);
    }

    private final FileDownloadTaskListener listener;

    public FileDownloadTask(Context context, String fileUrl, FileDownloadTaskListener listener) {
      this.fileUrl = fileUrl;
      // Downloads go to the app's cache directory.
      this.targetDir = context.getCacheDir();
      this.listener = listener;
    }

    @Override
    public void run() {
      try {
        logger.i("MySDK_Common", "Trying to download file from " + fileUrl);

        // A random UUID name gives each download its own file, so a new download never writes over
        // an earlier one.
        File file = new File(targetDir, UUID.randomUUID().toString() + ".apk");

        URL url = new URL(fileUrl);

        // Open a connection to that URL.
        URLConnection ucon = url.openConnection();
        ucon.connect();

        // getContentLength returns -1 when the length is unknown or larger than an int can hold.
        // This length comes from a different connection than the stream read below.
        int lenghtOfFile = ucon.getContentLength();
        logger.i("MySDK_Common", "Filesize: " + lenghtOfFile);

        // Bytes read so far, used for the 0-100% progress.
        long total = 0;

        // Define InputStreams to read from the URLConnection.
        InputStream is = url.openStream();

        // Write content to target file.
        FileOutputStream fos = new FileOutputStream(file);
        try {
          byte[] buffer = new byte[1024];
          int bytesRead;
          while ((bytesRead = is.read(buffer)) != -1) {
            total += bytesRead;

            // Without a known length (0 or -1), no progress is reported.
            if (lenghtOfFile > 0) {
              // total is a long, so total * 100 cannot overflow. For example, 512000 of 1024000
              // bytes gives 50.
              listener.onProgress((int) ((total * 100) / lenghtOfFile));
            }

            // Write the bytes read to the tmp file.
            fos.write(buffer, 0, bytesRead);
          }
        } finally {
          // The finally block closes both streams even when reading or writing throws.
          fos.close();
          is.close();
        }

        // Make the file world-readable for the installer.
        file.setReadable(true, false);
        logger.i("MySDK_Common", "File downloaded successfully with " + total + " bytes");
        // onSuccess runs only after both streams are closed, so the file is complete when the
        // installer opens it.
        listener.onSuccess(file);

      } catch (MalformedURLException e) {
        // A bad URL and a network or file error both report -1 with the exception text. The
        // activity's listener then shows the error dialog.
        listener.onFailure(-1, e.toString());
      } catch (IOException e) {
        listener.onFailure(-1, e.toString());
      }
    }
  }

}
