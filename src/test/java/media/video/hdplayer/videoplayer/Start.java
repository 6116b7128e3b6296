/*
 * Runs the app from its manifest launcher for manual inspection rather than asserting anything. It
 * first grants storage and all-files access. When the media system property names a folder, it
 * copies that tree into external storage and records each copy's length through Clips. It then
 * launches the app and prints the front Activity's class and texts. Last, it draws that Activity's
 * window into an ARGB_8888 bitmap and saves it as PNG.
 */
package media.video.hdplayer.videoplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import testutil.Clips;
import testutil.Vault;
import testutil.VideoHome;

/**
 * The start command: does the host's part (the MediaStore stand-in over the -Dmedia folder copied into the
 * emulated storage, the files' durations from ffprobe, storage access), runs the launcher Activity named in the
 * manifest and the screens it leads to, prints the Activity now in front with its visible texts and writes
 * target/start.png (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        VideoHome.grantStorage();
        Vault.allFilesAccess(true);
        String media = System.getProperty("media");
        // Without the property no files are added, and the app starts over empty storage.
        if (media != null) {
            File dir = new File(media);
            // Passing the folder's own name as the first path part puts its contents under
            // external storage in a folder of that name.
            addMedia(dir, dir.getName());
        }
        // The native graphics fill their JNI class table on the first decode from a file descriptor; on the
        // thread that loads the first video thumbnail that can fail and abort the JVM, so the test thread decodes first.
        try (FileInputStream in = new FileInputStream("src/main/AndroidManifest.xml")) {
            // The manifest is not an image, so the decode returns nothing useful; only the native
            // setup it triggers matters.
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        Activity shown;
        try {
            shown = VideoHome.launch();
        } catch (ClassNotFoundException e) {
            System.out.println("START: " + e.getMessage() + " does not compile yet");
            return;
        }
        System.out.println("START: now showing " + shown.getClass().getName() + " " + VideoHome.texts(shown.getWindow().getDecorView()));
        View decor = shown.getWindow().getDecorView();
        // Math.max(1, ...) keeps the bitmap at least 1x1, since createBitmap rejects a zero width
        // or height from an unmeasured window.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void addMedia(File dir, String folder) throws Exception {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a readable directory, which ends this
        // branch quietly.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Each level appends its name, so /x/clips/a/b.mp4 is copied to external storage
                // as clips/a/b.mp4.
                addMedia(file, folder + "/" + file.getName());
            } else {
                File copy = new File(new File(Environment.getExternalStorageDirectory(), folder), file.getName());
                copy.getParentFile().mkdirs();
                // REPLACE_EXISTING lets a second run overwrite copies left in place.
                Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                try {
                    // Registers the measured length for the copy; any file whose length cannot be
                    // read is still copied but gets no entry.
                    Clips.known(copy, Clips.length(copy));
                } catch (Exception | AssertionError e) {
                    // Not a media file: no length.
                }
            }
        }
    }
}
