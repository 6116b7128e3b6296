/*
 * Contract for pushing a media item and its album art into a home-screen widget, with cell sizing.
 */
package app.widget;

import com.prisario.mediaplayer.entity.MediaItem;

import artwork.AlbumArt;

public abstract interface WidgetBinder
{
    public abstract void bind(MediaItem item, AlbumArt albumArt);

    public abstract int getCellSize();

    public abstract int getCellSpan();
}
