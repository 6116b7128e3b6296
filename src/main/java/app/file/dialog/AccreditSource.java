package app.file.dialog;

import android.net.Uri;

/**
 * Supplies a file path and subtitle text plus a Uri looked up by index.
 */
public interface AccreditSource {

    String getPath();

    String getSubtitle();

    Uri getUriAt(int index);
}
