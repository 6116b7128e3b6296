/*
 * Walks the path from the folders page to a USB drive's files. A mounted volume shows the drive
 * entry, and tapping it and confirming sends a document-tree request. The tree returned as that
 * request's result is saved in VideoPreferences and opens ActivityUsbDevice, which lists the
 * drive's files.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.media.VideoPreferences;
import app.util.FileUtil;
import media.video.hdplayer.videoplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.texts;

/**
 * A mounted USB drive shows on the folders page; opening it asks for its document tree, and the
 * granted tree opens the drive's files.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityUsbDeviceTest {

    @Test
    public void usbDriveOpensThroughTheGrantedTree() throws Exception {
        // Robolectric's second volume (the app's external files root) stands for the drive.
        File usb = new File(FileUtil.getStoragePaths(RuntimeEnvironment.getApplication()).get(1));
        // Reports the volume as mounted, then writes Trip.mp4 with 1024 zero bytes as the one file
        // the drive screen must list at the end.
        ShadowEnvironment.setExternalStorageState(usb, Environment.MEDIA_MOUNTED);
        try (FileOutputStream out = new FileOutputStream(new File(usb, "Trip.mp4"))) {
            out.write(new byte[1024]);
        }
        // Opens the main screen with a single video under Movies; the drive's Trip.mp4 is reached
        // only through the granted tree, not through this library.
        Activity main = open("Movies/Holiday.mp4");

        click(main, main.getString(R.string.usb_device));
        dialog().findViewById(R.id.confirm).performClick();
        // The request must carry ACTION_OPEN_DOCUMENT_TREE and request code 42; the same intent is
        // handed back in receiveResult below so the result is matched to this request.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        assertEquals(42, request.requestCode);

        // Builds a tree URI in the external storage documents form: the volume's folder name
        // followed by a percent-encoded colon, which names the volume's root.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/" + usb.getName() + "%3A");
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(tree));
        // settle lets posted work run before the stored URI and the next started screen are
        // checked.
        settle();
        assertEquals(tree.toString(), VideoPreferences.getInstance().getUsbUri());
        Activity device = next(main);
        assertTrue(device instanceof ActivityUsbDevice);
        assertTrue(texts(device.getWindow().getDecorView()).contains("Trip.mp4"));
    }
}
