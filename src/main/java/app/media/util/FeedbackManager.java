/*
 * Turns a user's feedback into an email. Callers configure it through chained setters, then submit
 * checks the settings, builds a body with device details, attaches the chosen images plus a fresh
 * log dump, and opens an email chooser. Disk and logcat work runs on ThreadPool's executor, and
 * results are posted back to the main thread through MainThreadExecutor. Picking an image is a
 * separate round trip: pickImage starts a picker, and the host activity must pass its result to
 * handleImagePickResult.
 */
package app.media.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ext.SdkExtensions;

import androidx.core.content.FileProvider;

import picker.ImagePickHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import media.video.hdplayer.videoplayer.R;

import com.prisario.music.activity.base.ActivityUtils;
import util.AppConfig;
import app.util.ClickGuard;
import app.util.FileUtil;
import common.ImageCallbacks;
import util.MainThreadExecutor;
import util.ScreenUtils;
import util.ToastUtil;
import util.VersionUtils;

import feedback.FeedbackData;

import concurrent.ThreadPool;

public class FeedbackManager {

    private final Activity activity;
    private String appName;
    private String appVersion;
    private String feedbackEmail;
    private FeedbackData feedbackContent;
    private String fileProviderAuthority;
    /**
     * Request codes passed to startActivityForResult; the host's onActivityResult uses them to
     * tell picker results from email results.
     */
    private static final int REQUEST_PICK_IMAGE = 12309;
    private static final int REQUEST_SEND_FEEDBACK = 12310;
    /**
     * True from a passed validation until the chooser is about to open; only submit sets it, and
     * only the task posted from sendFeedbackEmail clears it.
     */
    private boolean sending;

    public FeedbackManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each setter returns this so configuration can be chained; all five values are needed before
     * submit.
     */
    public FeedbackManager setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public FeedbackManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public FeedbackManager setFeedbackEmail(String feedbackEmail) {
        this.feedbackEmail = feedbackEmail;
        return this;
    }

    public FeedbackManager setFeedbackContent(FeedbackData feedbackContent) {
        this.feedbackContent = feedbackContent;
        return this;
    }

    public FeedbackManager setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    /**
     * Writes a log dump for this process to a fixed file under the app root and returns its
     * shareable URI. logcat -d prints the buffer and exits, --pid limits it to this process and -f
     * writes to the file; waitFor blocks until it finishes, so this must run off the main thread.
     * On failure the error is only logged and the file's URI is still returned.
     */
    private Uri createLogFileUri() {
        String path = FileUtil.getAppRootPath() + "log/recent_app.log";
        FileUtil.createFile(path, true);
        try {
            int pid = android.os.Process.myPid();
            Runtime.getRuntime().exec("logcat -d -n 200 --pid=" + pid + " -f " + path).waitFor();
        } catch (Exception e) {
            AppConfig.log("FeedbackManager", e);
        }
        return getFileUri(new File(path));
    }

    /**
     * Shows a toast naming the first missing setting and returns false. feedbackContent itself
     * must already be set, since its content and image list are read directly; more than six
     * images are rejected.
     */
    private boolean validate() {
        if (feedbackEmail == null) {
            ToastUtil.show(activity, "Error : Feedback email is null");
            return false;
        }
        if (appName == null) {
            ToastUtil.show(activity, "Error : App name is null");
            return false;
        }
        if (appVersion == null) {
            ToastUtil.show(activity, "Error : App version is null");
            return false;
        }
        if (feedbackContent.getContent().getValue() == null) {
            ToastUtil.show(activity, "Error : Feedback content is null");
            return false;
        }
        if (fileProviderAuthority == null) {
            ToastUtil.show(activity, "Error : FileProviderAuthority content is null");
            return false;
        }
        if (feedbackContent.getImages().getValue().size() > 6) {
            ToastUtil.show(activity, "Error : Feedback images is too many");
            return false;
        }
        return true;
    }

    /**
     * Lays out the user's text, four newlines, then one System info(...) line. That line gives app
     * version, device model, Android release, screen size with smallest width in dp, total and
     * available memory, the three-letter language code, and other when present.
     */
    private String buildFeedbackBody() {
        StringBuilder messageBuilder = new StringBuilder();
        int[] size = ScreenUtils.getScreenSize(activity, true, false);
        int sw = activity.getResources().getConfiguration().smallestScreenWidthDp;
        long total = FileUtil.getTotalMemory(activity);
        long avail = FileUtil.getAvailableMemory(activity);
        messageBuilder.append(feedbackContent.getContent().getValue()).append("\n\n\n\n");
        messageBuilder.append("System info(");
        messageBuilder.append("version ").append(appVersion).append(", ");
        messageBuilder.append("model ").append(Build.MODEL).append(", ");
        messageBuilder.append("android v").append(Build.VERSION.RELEASE).append(", ");
        messageBuilder.append("screen ").append(size[0]).append("x").append(size[1]).append("_sw").append(sw).append("dp").append(", ");
        messageBuilder.append("memory ").append(FileSizeUtil.formatFileSizeUpper(activity, total)).append("/").append(FileSizeUtil.formatFileSizeUpper(activity, avail)).append(", ");
        messageBuilder.append("language ").append(Locale.getDefault().getISO3Language());
        if (feedbackContent.getOther().getValue() != null) {
            messageBuilder.append(", other ").append(feedbackContent.getOther().getValue());
        }
        messageBuilder.append(")");
        if (!feedbackContent.getCategories().getValue().isEmpty()) {
            messageBuilder.append("\n\n");
            messageBuilder.append("Category : ");
            for (String category : feedbackContent.getCategories().getValue()) {
                messageBuilder.append(category);
                messageBuilder.append(",");
            }
            // Drops the trailing comma left by the loop, so categories A and B read "Category :
            // A,B".
            messageBuilder.deleteCharAt(messageBuilder.length() - 1);
        }
        return messageBuilder.toString();
    }

    private ArrayList collectAttachments() {
        // Attachments are the picked image URIs in their order, followed by the log file URI.
        ArrayList attachments = new ArrayList<>(feedbackContent.getImages().getValue());
        Uri logUri = createLogFileUri();
        if (logUri != null) {
            attachments.add(logUri);
        }
        return attachments;
    }

    /**
     * A FileProvider URI under the configured authority from Nougat on, and a plain file URI
     * before.
     */
    private Uri getFileUri(File file) {
        if (VersionUtils.isAtLeastNougat()) {
            return FileProvider.getUriForFile(activity, fileProviderAuthority, file);
        }
        return Uri.fromFile(file);
    }

    private void handlePickedImage(Intent data, ImageCallbacks.OnImagePickedListener callback) {
        // Runs on the background thread from handleImagePickResult. Only a successful result
        // reaches the callback, posted on the main thread with a URI from getFileUri; a failed
        // result is dropped without notice.
        ImagePickHelper.Result result = ImagePickHelper.resolvePickedImage(activity, data, null);
        if (result.isSuccess()) {
            final Uri fileUri = getFileUri(new File(result.getPath()));
            MainThreadExecutor.getInstance().post(() -> callback.onImagePicked(fileUri));
        }
    }

    /**
     * Returns false for a request code it does not own so the host can route it elsewhere. For its
     * own code it returns true even when the user cancelled, in which case nothing more happens.
     */
    public boolean handleImagePickResult(int requestCode, int resultCode, Intent data, ImageCallbacks.OnImagePickedListener callback) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            ThreadPool.getExecutor().execute(() -> handlePickedImage(data, callback));
        }
        return true;
    }

    /**
     * True for the feedback request code whatever the result code, since the chooser's outcome is
     * not inspected.
     */
    public boolean isEmailResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_SEND_FEEDBACK;
    }

    /**
     * Tries the system photo picker first when the R extension level is at least 2, then
     * GET_CONTENT for openable images, then PICK. Each later picker runs only if starting the
     * earlier ones threw, and a toast reports failure when none started.
     */
    public void pickImage() {
        boolean success = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) {
            try {
                Intent intent = new Intent("android.provider.action.PICK_IMAGES");
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                success = true;
            } catch (Exception e) {
                AppConfig.log("FeedbackManager", e);
            }
        }
        if (!success) {
            try {
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                success = true;
            } catch (Exception e) {
                AppConfig.log("FeedbackManager", e);
            }
        }
        if (!success) {
            try {
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                success = true;
            } catch (Exception e) {
                AppConfig.log("FeedbackManager", e);
            }
        }
        if (!success) {
            ToastUtil.show(activity, R.string.failed);
        }
    }

    private void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedbackEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, buildFeedbackBody());
        // When Gmail is installed the intent is pinned to that app; otherwise the chooser offers
        // the apps that handle message/rfc822.
        if (ActivityUtils.isAppInstalled(activity, "com.google.android.gm")) {
            intent.setPackage("com.google.android.gm");
        }
        ArrayList attachments = collectAttachments();
        if (!attachments.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        }
        // Grants the receiving app read access to the attached content URIs; without it the email
        // app could not open the image and log attachments.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser is started from the main thread, and sending is cleared there first so a
        // later submit is accepted again.
        MainThreadExecutor.getInstance().post(() -> {
            sending = false;
            Intent chooser = Intent.createChooser(intent, "Send Email");
            activity.startActivityForResult(chooser, REQUEST_SEND_FEEDBACK);
        });
    }

    public void submit() {
        // A new submission needs both no send in progress and ClickGuard.isAllowed to agree;
        // validation runs on the caller's thread before the background send starts.
        if (sending || !ClickGuard.isAllowed()) {
            return;
        }
        if (validate()) {
            sending = true;
            ThreadPool.getExecutor().execute(this::sendFeedbackEmail);
        }
    }

}
