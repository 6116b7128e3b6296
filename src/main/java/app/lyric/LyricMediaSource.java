/*
 * Presents a LyricFile as a NamedAccreditSource under a fixed label: the path comes from the file,
 * the URI from its MediaStore id in the external files collection, and there is no subtitle.
 */
package app.lyric;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.music.entity.LyricFile;

import app.file.dialog.NamedAccreditSource;

public class LyricMediaSource implements NamedAccreditSource {
   private final LyricFile file;
   private final String label;

   public LyricMediaSource(LyricFile file, String label) {
      this.file = file;
      this.label = label;
   }

   @Override
   public Uri getUriAt(int index) {
      // A zero id gives null instead of a content URI; the index argument is not used.
      return this.file.getId() != 0L ? ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), this.file.getId()) : null;
   }

   @Override
   public String getSubtitle() {
      return null;
   }

   @Override
   public String getLabel() {
      return this.label;
   }

   @Override
   public String getPath() {
      return this.file.getPath();
   }
}
