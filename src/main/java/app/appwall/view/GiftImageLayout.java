/*
 * Builds a dialog view for one gift with its icon, title, details and an optional poster, and
 * opens the gift through the gift manager when any of these is tapped. createView inflates the
 * layout once through the lazy base class and stores the poster and details views. Each later
 * getView call decides again whether to show the poster and toggles the details through
 * ViewUtil.setGone.
 */
package app.appwall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.SquareImageView;

import app.giftimage.GiftImageLoader;
import app.giftwall.GiftManager;

import resourceids.LayoutRes;
import styleattrs.ResId;

import util.ViewUtil;

public class GiftImageLayout extends LazyInflatedLayout implements View.OnClickListener {
  private final GiftEntity gift;

  private TextView titleView;
  private SquareImageView imageView;


  public GiftImageLayout(Context context, GiftEntity gift) {
    super(context);
    this.gift = gift;
  }

  /**
   * Shows the poster only when loadResources is false, the gift has a poster path, its poster flag
   * is on, and the bitmap loads with a width above zero. In every other case it returns false, so
   * the caller hides the image. The poster is clickable only when it is shown.
   */
  private boolean loadImage(SquareImageView imageView, boolean loadResources) {
    if (!loadResources && gift.getPosterPath() != null && gift.isShowPoster()) {
      Bitmap bitmap = GiftImageLoader.loadBitmap(gift.getPosterPath());
      if (bitmap != null && bitmap.getWidth() > 0) {
        imageView.setImageBitmap(bitmap);
        imageView.setRatio(0.5f);
        imageView.setOnClickListener(this);
        return true;
      }
    }
    return false;
  }

  @Override
  public View getView(boolean loadResources) {
    // super.getView must run first, because createView is what assigns imageView and titleView.
    View view = super.getView(loadResources);
    if (!loadImage(imageView, loadResources)) {
      imageView.setVisibility(View.GONE);
    }
    if (titleView != null) {
      ViewUtil.setGone(titleView, loadResources);
    }
    return view;
  }

  @Override
  protected View createView(LayoutInflater inflater, boolean loadResources) {
    View rootView = inflater.inflate(LayoutRes.dialog_exit_gift, null);
    imageView = rootView.findViewById(ResId.gift_poster);
    ImageView icon = rootView.findViewById(ResId.gift_icon);
    TextView title = rootView.findViewById(ResId.gift_title);
    titleView = rootView.findViewById(ResId.gift_details);

    GiftImageLoader.loadIcon(icon, gift.getIconPath());
    title.setText(gift.getTitle());
    titleView.setText(gift.getDetails());

    icon.setOnClickListener(this);
    title.setOnClickListener(this);
    titleView.setOnClickListener(this);
    rootView.findViewById(ResId.gift_button).setOnClickListener(this);
    rootView.findViewById(ResId.gift_panel).setOnClickListener(this);
    return rootView;
  }

  @Override
  public void onClick(View v) {
    GiftManager.getInstance().openGift(gift);
  }
}
