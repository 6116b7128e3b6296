/*
 * Exposes each part of the feedback form as observable LiveData, so views can watch the values the
 * email is built from.
 */
package feedback;

import android.net.Uri;

import androidx.lifecycle.LiveData;

import java.util.List;

/** What a feedback email is built from: the text, picked images, categories and any other note. */
public interface FeedbackData {

    LiveData<String> getContent();

    LiveData<List<Uri>> getImages();

    LiveData<List<String>> getCategories();

    LiveData<String> getOther();
}
