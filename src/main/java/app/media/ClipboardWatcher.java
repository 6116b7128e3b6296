/*
 * Keeps one shared watcher that registers with the system clipboard service and passes each new
 * primary-clip text to registered listeners; it also reads and writes clipboard text on demand.
 * attach must run before change events arrive, and detach drops both the system registration and
 * every listener. Because attach calls detach first, listeners added before a later attach are
 * lost, so they should be added after it.
 */
package app.media;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads and writes the clipboard's text and tells listeners when it changes.
 */
public class ClipboardWatcher implements ClipboardManager.OnPrimaryClipChangedListener {

    public interface ClipboardListener {
        void onClipboardChanged(CharSequence text);
    }

    /**
     * A single instance app-wide, so attach and detach always act on the same registration and
     * listener list.
     */
    private static final ClipboardWatcher INSTANCE = new ClipboardWatcher();
    /**
     * Copy-on-write lets a listener add another listener during a change callback without breaking
     * the running loop.
     */
    private final List<ClipboardListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Non-null only between attach and detach; onPrimaryClipChanged reads through it and gets null
     * text when it is unset.
     */
    private ClipboardManager clipboard;

    public static ClipboardWatcher getInstance() {
        return INSTANCE;
    }

    public void attach(Context context) {
        // Removes any earlier registration so the watcher is never registered twice, but this also
        // clears the listener list.
        detach();
        // The application context is used so the held manager does not tie the watcher to the
        // caller's activity.
        clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.addPrimaryClipChangedListener(this);
        }
    }

    public void detach() {
        if (clipboard != null) {
            clipboard.removePrimaryClipChangedListener(this);
            clipboard = null;
        }
        listeners.clear();
    }

    public void addListener(ClipboardListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onPrimaryClipChanged() {
        // Listeners are still called when the manager is gone, with null text.
        CharSequence text = clipboard == null ? null : readText(clipboard);
        for (ClipboardListener listener : listeners) {
            listener.onClipboardChanged(text);
        }
    }

    public String getClipText(Context context) {
        // Uses its own manager from the given context, so it works without attach having been
        // called.
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = manager == null ? null : readText(manager);
        // Null when there is no clip or no text; otherwise surrounding whitespace is removed.
        return text == null ? null : text.toString().trim();
    }

    public void copyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // Replaces the current clip with a single plain-text item labelled "text", which also
            // fires onPrimaryClipChanged for an attached watcher.
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    private static CharSequence readText(ClipboardManager manager) {
        ClipData clip = manager.getPrimaryClip();
        // An empty or missing clip gives null rather than an index error.
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // Only the first item counts, and getText is null for items that carry no text.
        return clip.getItemAt(0).getText();
    }
}
