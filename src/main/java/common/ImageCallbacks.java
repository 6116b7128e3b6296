/*
 * Holds the callback through which a picked image's Uri is handed back.
 */
package common;

import android.net.Uri;

public class ImageCallbacks {

    public interface OnImagePickedListener {
        void onImagePicked(Uri uri);
    }
}
