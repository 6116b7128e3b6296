package app.file.dialog;

import android.net.Uri;

/**
 * Supplies title and subtitle text plus a Uri looked up by index.
 */
public interface AccreditSource {

    String getTitle();

    String getSubtitle();

    Uri getUriAt(int index);
}
