/*
 * Online subtitle search form: the query field is prefilled with the item's title and the language
 * label with LanguageStore's current selection. Tapping the label opens SubtitleLanguageDialog,
 * and its choice comes back through the @Subscribe method onLanguagesChanged, which replaces the
 * languages field and rewrites the label. onCreateView calls that same method once with the stored
 * selection, so one code path fills the label both times. OK validates the input, builds a
 * SubtitleRequest, shows SubtitleProgressDialog for it and starts SubtitleClient.search.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lb.country.Language;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.download.SubtitleClient;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import bus.Subscribe;
import event.SubtitleLanguagesEvent;
import language.LanguageStore;
import util.StringUtils;

/**
 * Online subtitle search: the name to look for (the video's name at first) and the languages.
 * Search opens the progress dialog, which shows the results.
 */
public class SubtitleDownloadDialog extends BaseDialog implements View.OnClickListener {
    private MediaItem mediaItem;
    private EditText nameEdit;
    private TextView languageText;
    /**
     * Replaced whole by every language event; read by OK's emptiness check and passed into the
     * request.
     */
    private List<Language> languages;

    public static SubtitleDownloadDialog newInstance(MediaItem mediaItem) {
        SubtitleDownloadDialog dialog = new SubtitleDownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", mediaItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mediaItem = getArguments().getParcelable("video");
        View view = inflater.inflate(R.layout.dialog_subtitle_download, container, false);
        nameEdit = view.findViewById(R.id.subtitle_download_name);
        nameEdit.setText(mediaItem.getTitle());
        languageText = view.findViewById(R.id.subtitle_download_language);
        languageText.setOnClickListener(this);
        // Called directly with an event built from the stored selection, so the label is filled
        // before any bus event arrives; languageText must already be found, which is why this
        // follows its lookup.
        onLanguagesChanged(new SubtitleLanguagesEvent(LanguageStore.getSelectedLanguages()));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return view;
    }

    @Subscribe
    public void onLanguagesChanged(SubtitleLanguagesEvent event) {
        languages = event.getLanguages();
        StringBuilder names = new StringBuilder();
        for (Language language : languages) {
            // The separator goes in only once something is written, so languages A then B give "A,
            // B"; an empty list leaves the label empty.
            names.append(names.length() > 0 ? ", " : "").append(language.getDisplayName());
        }
        languageText.setText(names);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.subtitle_download_language) {
            SubtitleLanguageDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (id == R.id.dialog_button_ok) {
            // Trimmed so a name made only of spaces counts as empty.
            String name = nameEdit.getText().toString().trim();
            // With an empty name or no language nothing is sent and the dialog stays open for the
            // user to fix it.
            if (StringUtils.isEmpty(name) || languages.isEmpty()) {
                return;
            }
            dismiss();
            // The same trimmed text serves as both query and name.
            SubtitleRequest request = new SubtitleRequest().setMediaItem(mediaItem).setLanguages(languages).setQuery(name).setName(name);
            // The progress dialog gets the request and no SubtitleInfo, since no result has been
            // picked yet; it is shown before the search call.
            SubtitleProgressDialog.newInstance(request, null).show(((BaseActivity) activity).getSupportFragmentManager(), null);
            SubtitleClient.search(request);
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        }
    }
}
