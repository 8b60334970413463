/*
 * Shares an image through a system chooser, starting either from a content Uri or from a Bitmap.
 * The Bitmap overload writes the image as a PNG into the activity's cache directory and turns that
 * file into a Uri through SharePictureFileProvider. It then calls the Uri overload, so both paths
 * end in the same ACTION_SEND chooser. Each overload runs its work as a ForegroundActivityExecutor
 * task, and that task's Activity is used for startActivity and for cache paths.
 */
package com.talrator.mysdk.core.features.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talrator.mysdk.core.app.ForegroundActivityExecutor;
import com.talrator.mysdk.core.data.SharePictureFileProvider;
import com.talrator.mysdk.core.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares pictures through a chooser started from the current foreground {@link Activity}.
 */
public class DefaultPictureSharer implements PictureSharer {

  private static final Logger log = Logger.getLogger(DefaultPictureSharer.class);

  @Override
  public void sharePicture(final Uri uri, final String desc) {
    ForegroundActivityExecutor.INSTANCE.executeInActivity(new ForegroundActivityExecutor.Task() {
      @Override
      public void execute(Activity activity) {
        try{
          log.i("MySDK_Common", "Share Image path: " + uri.toString());

          Intent shareIntent = new Intent();
          shareIntent.setType("image/*");
          shareIntent.setAction(Intent.ACTION_SEND);
          // The read grant lets the app picked in the chooser open a content Uri that it does not
          // own.
          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
          shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
          activity.startActivity(Intent.createChooser(shareIntent, null ));
        }
        catch (Exception e){
          log.e("MySDK_Common", "Unable Share .");
          e.printStackTrace();
        }
      }
    });

  }

  @Override
  public void sharePicture(final Bitmap image, final String desc) {
    ForegroundActivityExecutor.INSTANCE.executeInActivity(new ForegroundActivityExecutor.Task() {
      @Override
      public void execute(Activity activity) {
        File cachePath = new File(activity.getCacheDir(), "images");
        FileOutputStream stream = null;
        try {
          cachePath.mkdirs();

          // The file name is fixed, so each shared Bitmap overwrites the picture shared before it.
          File newFile = new File(cachePath, "shared_image.png");
          stream = new FileOutputStream(newFile);

          // PNG is lossless, so the quality value 90 does not change the output.
          image.compress(Bitmap.CompressFormat.PNG, 90, stream);

          stream.flush();
          stream.close();
          newFile.setReadable(true, false);

          // The authority is the package name plus a suffix, for example
          // com.example.app.sharepictureprovider.
          Uri contentUri = SharePictureFileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".sharepictureprovider", newFile);

          // This calls the Uri overload, which schedules a second executor task instead of sharing
          // inline.
          sharePicture(contentUri, desc);

        } catch (FileNotFoundException e) {
          e.printStackTrace();

        } catch (IOException e) {
          e.printStackTrace();
        }
        catch(Exception e) {
          e.printStackTrace();
        }
        finally {
          if (stream != null) {
            try {
              stream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    });
  }

}
