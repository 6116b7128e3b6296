/*
 * Dialog for choosing subtitle languages. A horizontal strip shows the current picks as removable
 * chips, and a vertical list shows every language with a select toggle. Both adapters read the two
 * lists held by the dialog. Every toggle or removal edits selectedLanguages in place and refreshes
 * both adapters, so the chips and the checkmarks stay in step. The lists are loaded from
 * LanguageStore in onCreateView, and nothing is saved until OK, which stores the picks and posts
 * them in an event, but only if at least one language is picked.
 */
package app.dialog2;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.country.Language;
import com.prisario.music.activity.base.BaseDialog;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import bus.EventBus;
import decoration.GridSpacingDecoration;
import event.SubtitleLanguagesEvent;
import language.LanguageStore;
import theme.Theme;
import theme.ThemeManager;
import app.media.util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import app.util.ListUtils;
import util.ScreenUtils;
import util.ViewUtil;

public class SubtitleLanguageDialog extends BaseDialog implements View.OnClickListener {
  /**
   * Kept so the chip strip can be scrolled to the newest pick after a selection.
   */
  private LinearLayoutManager layoutManager;
  private LanguageAdapter selectedAdapter;
  private LanguageAdapter languageAdapter;

  /**
   * Shared by both adapters and both holder types; holders add and remove entries here directly.
   */
  private List<Language> selectedLanguages;
  private List<Language> allLanguages;

  public static SubtitleLanguageDialog newInstance() {
    return new SubtitleLanguageDialog();
  }

  @Override
  protected int getDialogWidth(Configuration newConfig) {
    // Width is 80% of the screen, truncated: a 1080 px wide screen gives 864.
    return (int) (ScreenUtils.getScreenWidth(activity) * 0.8f);
  }

  @Override
  public boolean interpretTag(Theme theme, Object tag, View view) {
    // TextViews tagged "dialogView" get the theme's dialog text colour and return before the base
    // handler; every other tag falls through to super.
    if ("dialogView".equals(tag) && view instanceof TextView) {
      ((TextView) view).setTextColor(theme.getDialogTextColor());
      return true;
    }
    return super.interpretTag(theme, tag, view);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.dialog_button_cancel) {
      dismiss();
    } else if (id == R.id.dialog_button_ok) {
      // The dialog closes first. Saving and the event happen only for a non-empty list, so
      // clearing every language and pressing OK leaves the stored choice as it was.
      dismiss();
      if (selectedLanguages != null && !selectedLanguages.isEmpty()) {
        LanguageStore.saveSelectedLanguages(selectedLanguages);
        EventBus.getDefault().post(new SubtitleLanguagesEvent(selectedLanguages));
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Both lists must be loaded before the adapters are attached, since item counts and bindings
    // read these fields.
    selectedLanguages = LanguageStore.getSelectedLanguages();
    allLanguages = LanguageStore.getAllLanguages();

    View rootView = inflater.inflate(R.layout.dialog_subtitle_language, null);
    RecyclerView recycler1 = rootView.findViewById(R.id.subtitle_language_recycler1);
    // 6 dp gaps go between the chips, with the start and end spacing turned off.
    GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(DensityUtil.dp2px(activity, 6.0f));
    spacingDecoration.setIncludeStart(false);
    spacingDecoration.setIncludeEnd(false);
    recycler1.addItemDecoration(spacingDecoration);
    recycler1.setLayoutManager(layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    // Mode 0 is the chip strip over selectedLanguages; mode 1 below is the full list over
    // allLanguages.
    recycler1.setAdapter(selectedAdapter = new LanguageAdapter(inflater, 0));

    RecyclerView recycler2 = rootView.findViewById(R.id.subtitle_language_recycler2);
    recycler2.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    recycler2.setAdapter(languageAdapter = new LanguageAdapter(inflater, 1));

    rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
    rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

    // The theme is applied after the whole tree is built, so interpretTag sees every tagged view.
    ThemeManager.getInstance().applyTheme(rootView, this);
    return rootView;
  }

  /**
   * One adapter class serves both lists. viewMode picks the source list and is also returned as
   * the item type, so a single adapter never mixes holder types.
   */
  private class LanguageAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private int viewMode;

    public LanguageAdapter(LayoutInflater inflater, int viewMode) {
      this.inflater = inflater;
      this.viewMode = viewMode;
    }

    @Override
    public int getItemCount() {
      return ListUtils.size(viewMode == 0 ? selectedLanguages : allLanguages);
    }

    @Override
    public int getItemViewType(int position) {
      return viewMode;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // Type 1 (full list) binds a toggle row from allLanguages, and type 0 binds a chip from
      // selectedLanguages. The casts hold because onCreateViewHolder pairs the same types.
      if (holder.getItemViewType() == 1) {
        SelectedLanguageHolder languageHolder = (SelectedLanguageHolder) holder;
        languageHolder.bind(allLanguages.get(position));
      } else {
        RemovableLanguageHolder removableLanguageHolder = (RemovableLanguageHolder) holder;
        removableLanguageHolder.bind(selectedLanguages.get(position));
      }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      if (viewType == 0) {
        return new RemovableLanguageHolder(inflater.inflate(R.layout.dialog_subtitle_language_item_horizontal, parent, false));
      }
      return new SelectedLanguageHolder(inflater.inflate(R.layout.dialog_subtitle_language_item_vertical, parent, false));
    }
  }

  /**
   * Row of the full list, used for view type 1. The whole row is clickable, and its icon's
   * selected state mirrors whether the language is among the picks.
   */
  private class SelectedLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView nameView;
    private ImageView selectIcon;
    private Language language;

    public SelectedLanguageHolder(@NonNull View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.language_item_name);
      selectIcon = itemView.findViewById(R.id.language_item_select);

      Theme theme = ThemeManager.getInstance().getCurrentTheme();
      nameView.setTextColor(0xffffffff);
      ImageViewCompat.setImageTintList(selectIcon, ColorUtil.createColorStateList(0xb3ffffff, theme.getThemeColor()));
      itemView.setOnClickListener(this);
    }

    public void bind(Language language) {
      this.language = language;
      nameView.setText(language.getDisplayName());
      // Selection is recomputed from the shared list on every bind, so the icon follows changes
      // made from either adapter.
      selectIcon.setSelected(selectedLanguages.contains(language));
    }

    @Override
    public void onClick(View v) {
      // The icon's selected state, set from contains() at bind time, decides between adding and
      // removing.
      if (!selectIcon.isSelected()) {
        selectedLanguages.add(language);
        selectedAdapter.notifyDataSetChanged();
        languageAdapter.notifyDataSetChanged();
        // New picks are appended, so the newest chip is last. With three picks, the fourth lands
        // at index 3, which is count minus one.
        layoutManager.scrollToPosition(selectedAdapter.getItemCount() - 1);
      } else {
        selectedLanguages.remove(language);
        selectedAdapter.notifyDataSetChanged();
        languageAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Chip in the horizontal strip, used for view type 0. Only the remove icon reacts to clicks, not
   * the whole chip.
   */
  private class RemovableLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView nameView;
    private ImageView removeIcon;
    private Language language;

    public RemovableLanguageHolder(@NonNull View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.language_item_name);
      removeIcon = itemView.findViewById(R.id.language_item_remove);
      removeIcon.setOnClickListener(this);

      ThemeManager.getInstance().getCurrentTheme();
      ViewUtil.setBackground(itemView, DrawableUtil.createRoundRect(DensityUtil.dp2px(itemView.getContext(), 36.0f), 0x1affffff));
      nameView.setTextColor(0xb3ffffff);
      ImageViewCompat.setImageTintList(removeIcon, ColorStateList.valueOf(0xb3ffffff));
    }

    public void bind(Language language) {
      this.language = language;
      nameView.setText(language.getDisplayName());
    }

    @Override
    public void onClick(View v) {
      // Both adapters are refreshed, so removing a chip also clears that language's checkmark in
      // the full list.
      selectedLanguages.remove(language);
      selectedAdapter.notifyDataSetChanged();
      languageAdapter.notifyDataSetChanged();
    }
  }
}
