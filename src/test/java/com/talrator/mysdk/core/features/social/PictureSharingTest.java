/*
 * Shares a 30 by 20 bitmap through DefaultPictureSharer and checks the chooser's send intent and
 * the PNG behind its stream Uri.
 */
package com.talrator.mysdk.core.features.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.talrator.example.GameActivity;
import com.talrator.example.Host;
import com.talrator.mysdk.core.data.SharePictureFileProvider;
import com.talrator.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PictureSharingTest {
    @Test
    public void sharesBitmapAsPngThroughChooser() throws Exception {
        // The server is needed only for startApp's setup, so it is stopped at once.
        StandInServer server = Host.server();
        Host.startApp(server);
        server.stop();
        // Robolectric doesn't create this provider from the manifest, and the stream Uri needs it.
        Robolectric.setupContentProvider(SharePictureFileProvider.class, "com.talrator.mysdk.core.sharepictureprovider");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        new DefaultPictureSharer().sharePicture(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), "look");

        // The started activity is the chooser, and the send intent rides in its EXTRA_INTENT.
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        byte[] png;
        try (InputStream in = game.getContentResolver().openInputStream(uri)) {
            png = in.readAllBytes();
        }
        // A PNG file starts with the byte 0x89 and the letters PNG.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        // Decoding the bytes back gives the original 30 by 20 size.
        Bitmap back = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(30, back.getWidth());
        assertEquals(20, back.getHeight());
    }
}
