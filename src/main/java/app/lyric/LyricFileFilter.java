/*
 * Accepts readable, non-hidden directories, and files whose lowercase name ends in an extension
 * suited to the item: ".lrc" for audio items, the subtitle extensions with dot otherwise. With no
 * item it rejects everything, directories included.
 */
package app.lyric;

import com.prisario.mediaplayer.entity.MediaItem;

import app.audio.ItemBuilder;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.List;

import app.subtitle.SubtitleParseTask;

public class LyricFileFilter implements FileFilter {
   private List extensions = null;
   private MediaItem item;

   public LyricFileFilter(MediaItem item) {
      this.item = item;
   }

   @Override
   public boolean accept(File pathname) {
      if (this.item == null) {
         return false;
      } else if (pathname.exists() && pathname.canRead() && !pathname.isHidden()) {
         // The extension list is rebuilt on every accept call, after the existence, read and
         // hidden checks have passed.
         this.extensions = this.item.isAudio() ? ItemBuilder.toList(".lrc") : SubtitleParseTask.supportedExtensionsWithDot(false);
         if (pathname.isDirectory()) {
            return true;
         } else {
            String name = pathname.getName().toLowerCase();
            Iterator extensionIterator = this.extensions.iterator();

            String extension;
            // Returns true on the first extension that ends the name, false once all are tried;
            // for example "Song.LRC" is lowercased to "song.lrc" and matches ".lrc".
            do {
               if (!extensionIterator.hasNext()) {
                  return false;
               }

               extension = (String)extensionIterator.next();
            } while(!name.endsWith(extension));

            return true;
         }
      } else {
         return false;
      }
   }
}
