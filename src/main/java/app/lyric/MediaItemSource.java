package app.lyric;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;

import app.file.dialog.AccreditSource;

public class MediaItemSource implements AccreditSource {
   private final MediaItem item;

   public MediaItemSource(MediaItem item) {
      this.item = item;
   }

   @Override
   public Uri getUriAt(int index) {
      // Built from the MediaStore id in the external audio collection; the index argument is ignored.
      return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.item.getMediaStoreId());
   }

   @Override
   public String getSubtitle() {
      return null;
   }

   public MediaItem getItem() {
      return this.item;
   }

   @Override
   public String getPath() {
      // The path comes from the item, not from the URI.
      return this.item.getPath();
   }
}
