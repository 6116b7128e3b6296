/*
 * Holds the request codes the vault and tools screens use with startActivityForResult, which are
 * distinct values from 1001 to 1010. It also holds the public Movies folder path for cut videos
 * and a process-wide flag for a correctly entered vault password. The folder is created when the
 * class is first used.
 */
package app.media;

import android.os.Environment;

import java.io.File;

/**
 * Request codes of the vault and tools screens, and the folder cut videos are saved to.
 */
public class RequestCodes {
    public static final int REQUEST_LOCK_SETTING = 1001;
    public static final int SECURITY_SETTING = 1002;
    public static final int LOCK = 1003;
    public static final int REQUEST_HIDE = 1004;
    public static final int REQUEST_UNLOCK = 1005;
    public static final int REQUEST_SET_PASSWORD = 1006;
    public static final int REQUEST_SET_QUESTION = 1007;
    public static final int APP_SET_QUESTION_INTENT = 1008;
    public static final int APP_QUESTION_INTENT = 1009;
    public static final int APP_RESET_PASSWORD_INTENT = 1010;

    /**
     * Built once when the class loads, under the shared Movies directory.
     */
    public static final String cutVideoDir = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MOVIES), "VideoCut").getAbsolutePath();

    /** Set once the vault password has been entered right. */
    public static boolean passwordVerified;

    static {
        // Runs on first use of the class; the result is ignored, so the folder may still be
        // missing afterwards.
        new File(cutVideoDir).mkdirs();
    }
}
