package media.video.hdplayer.videoplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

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
        StartHost.grantStorage();
        String media = System.getProperty("media");
        if (media != null) {
            File dir = new File(media);
            addMedia(dir, dir.getName());
        }
        Activity shown;
        try {
            shown = StartHost.launch();
        } catch (ClassNotFoundException e) {
            System.out.println("START: " + e.getMessage() + " does not compile yet");
            return;
        }
        List<String> texts = new ArrayList<>();
        StartHost.texts(shown.getWindow().getDecorView(), texts);
        System.out.println("START: now showing " + shown.getClass().getName() + " " + texts);
        View decor = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void addMedia(File dir, String folder) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                addMedia(file, folder + "/" + file.getName());
            } else {
                long duration = duration(file);
                File copy = StartHost.copy(file, folder);
                if (duration > 0) StartHost.duration(copy, duration);
            }
        }
    }

    /** The file's duration in ms as ffprobe reads it, or 0. */
    private static long duration(File file) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                    file.getAbsolutePath()).redirectErrorStream(true).start();
            String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next().trim();
            p.waitFor();
            return (long) (Double.parseDouble(out) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }
}
