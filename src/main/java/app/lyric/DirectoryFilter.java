/*
 * Accepts only existing, readable, non-hidden directories, so a listing with this filter leaves
 * out every plain file.
 */
package app.lyric;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {
   @Override
   public boolean accept(File pathname) {
      return pathname.exists() && pathname.canRead() && !pathname.isHidden() && pathname.isDirectory();
   }
}
