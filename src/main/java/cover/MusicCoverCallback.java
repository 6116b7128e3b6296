/*
 * Glide delivers the cover bitmap here. The isAdded check makes a result that arrives after the
 * fragment is detached change nothing. A failed load falls back to the icon MediaSetUtil gives for
 * -1 and leaves the effect's colour as it was.
 */
package cover;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.music.view.RotationalView;
import com.prisario.music.view.effect.EffectView;

import app.media.util.MediaSetUtil;
import artwork.AlbumArt;

/**
 * Receives the now-playing cover: the record shows it and the effect takes its colour. Nothing is
 * changed once the fragment has left its activity.
 */
public class MusicCoverCallback extends CustomTarget<Bitmap> {
    private final RotationalView rotationalView;
    private final EffectView effectView;
    private final Fragment fragment;

    public MusicCoverCallback(RotationalView rotationalView, EffectView effectView, Fragment fragment) {
        this.rotationalView = rotationalView;
        this.effectView = effectView;
        this.fragment = fragment;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        if (fragment.isAdded()) {
            rotationalView.setImageBitmap(resource);
            effectView.setColor(AlbumArt.of(resource).getColor());
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (fragment.isAdded()) {
            rotationalView.setImageResource(MediaSetUtil.getSetIcon(-1));
        }
    }

    /**
     * This does nothing when Glide clears the request, so the record keeps whatever it last
     * showed.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
