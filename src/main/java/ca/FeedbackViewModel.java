/*
 * Holds the feedback form's state in LiveData that survives configuration changes, and exposes it
 * twice: through its own getters and through the FeedbackData views. getImages and getAttachments
 * return the same LiveData, as do getCategories and getTags, so both sides observe a single state.
 */
package ca;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import feedback.FeedbackData;

/** Keeps the feedback screen's tags, attachments and text across recreation. */
public class FeedbackViewModel extends ViewModel implements FeedbackData {
    /**
     * Starts as an empty list so addAttachment and removeAttachment can copy getValue without a
     * null check.
     */
    private final MutableLiveData<List<String>> tags = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<Uri>> attachments = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<String> content = new MutableLiveData<>();
    private final MutableLiveData<String> other = new MutableLiveData<>();

    public LiveData<List<String>> getTags() {
        return tags;
    }

    public void setTags(List<String> selected) {
        // Copied so later changes to the caller's list do not reach observers.
        tags.setValue(new ArrayList<>(selected));
    }

    public LiveData<List<Uri>> getAttachments() {
        return attachments;
    }

    public void addAttachment(Uri uri) {
        // Copy, change, set: observers get a new list instance and never see one mutated in place;
        // setValue requires the main thread.
        List<Uri> list = new ArrayList<>(attachments.getValue());
        list.add(uri);
        attachments.setValue(list);
    }

    public void removeAttachment(Uri uri) {
        List<Uri> list = new ArrayList<>(attachments.getValue());
        // Removes the first equal entry; a uri that is absent still sets a new, equal list and
        // notifies observers.
        list.remove(uri);
        attachments.setValue(list);
    }

    public void setContent(String text) {
        content.setValue(text);
    }

    @Override
    public LiveData<String> getContent() {
        return content;
    }

    @Override
    public LiveData<List<Uri>> getImages() {
        return attachments;
    }

    @Override
    public LiveData<List<String>> getCategories() {
        return tags;
    }

    @Override
    public LiveData<String> getOther() {
        return other;
    }
}
