/*
 * Browses storage volumes as a tree of LyricFile entries: loadRoots puts one entry per storage
 * path at depth 1 under a root entry named rootName, enterDirectory lists a directory through the
 * filter and makes it current, and navigateUp goes back one level and returns to the volume list
 * from depth 1. items is the one list that is shown and it is refilled in place, so a reference
 * taken from getItems sees every change. currentFile is likewise updated in place rather than
 * replaced. listChildren fills a shared scratch list under a lock, and callers copy it into items
 * at once.
 */
package app.lyric;

import android.content.Context;

import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.video.hdplayer.videoplayer.R;

import app.util.FileUtil;

public class LyricFileBrowser {
   /**
    * Storage volume entries from loadRoots; copied back into items when navigating up from depth
    * 1.
    */
   private final List roots;
   /**
    * Scratch list reused by every listChildren call and cleared at its start, so its contents are
    * only valid until the next listing.
    */
   private final List children;
   private final List items;
   /**
    * Maps each storage root path to its display name, so navigateUp shows the volume name rather
    * than the folder name when it returns to a volume root.
    */
   private final Map displayNames;
   private final LyricFile rootFile;
   private final FileFilter filter;
   private final LyricFile currentFile;
   /**
    * Stamped onto each child entry that listChildren creates.
    */
   private int type;
   private final String rootName;
   // Files come before directories, each group sorted by name.
   private Comparator comparator = new Comparator() {
      public int compareFiles(LyricFile o1, LyricFile o2) {
         if (o1.isDirectory() && !o2.isDirectory()) {
            return 1;
         } else {
            // Example: a file "b.lrc" against a directory "A" gives -1, so the file sorts first;
            // "B.lrc" against "a.lrc" compares ignoring case and sorts after it.
            return !o1.isDirectory() && o2.isDirectory() ? -1 : o1.getName().compareToIgnoreCase(o2.getName());
         }
      }

      @Override
      public int compare(Object first, Object second) {
         return this.compareFiles((LyricFile)first, (LyricFile)second);
      }
   };

   public LyricFileBrowser(Context context, FileFilter filter, int type) {
      this(context, filter, "", type);
   }

   public LyricFileBrowser(Context context, FileFilter filter, String rootName, int type) {
      this.type = type;
      this.filter = filter;
      this.roots = new ArrayList();
      this.children = new ArrayList();
      this.items = new ArrayList();
      this.displayNames = new HashMap();
      this.rootFile = new LyricFile();
      this.currentFile = new LyricFile();
      this.rootName = rootName;
      this.loadRoots(context);
   }

   private List listChildren(LyricFile parent) {
      synchronized(this.children) {
         this.children.clear();
         // Children sit one level below their parent, so entries under a volume root (depth 1) get
         // depth 2.
         int depth = parent.getDepth() + 1;
         File dir = new File(parent.getPath());
         if (dir.isDirectory() && dir.canRead()) {
            File[] files = dir.listFiles(this.filter);
            // listFiles returns null when the directory can't be read, which leaves the list empty
            // instead of failing.
            if (files != null) {
               for (File file : files) {
                  LyricFile child = new LyricFile(file);
                  // The external flag is inherited from the parent, so every entry under an SD
                  // card volume stays marked external.
                  child.setExternal(parent.isExternal());
                  child.setType(this.type);
                  child.setDepth(depth);
                  this.children.add(child);
               }
            }
         }

         if (!this.children.isEmpty()) {
            Collections.sort(this.children, this.comparator);
         }

         return this.children;
      }
   }

   /**
    * file is the directory being left. Returns false at depth 0, the root; on success currentFile
    * becomes the parent and items its children.
    */
   public boolean navigateUp(LyricFile file) {
      if (file.getDepth() > 0) {
         List target;
         List source;
         // A depth 1 entry is a volume root, so its parent is the root entry and the list shown is
         // the volume list, not a directory listing.
         if (file.getDepth() == 1) {
            this.currentFile.copyFrom(this.rootFile);
            this.items.clear();
            target = this.items;
            source = this.roots;
         } else {
            File parentDir = new File(file.getParentPath());
            this.currentFile.setDepth(file.getDepth() - 1);
            this.currentFile.setPath(parentDir.getAbsolutePath());
            this.currentFile.setParentPath(parentDir.getParent());
            this.currentFile.setDirectory(parentDir.isDirectory());
            // Example: leaving a depth 2 folder whose parent path is the first storage path gives
            // currentFile depth 1 and the internal storage name stored by loadRoots.
            String name = (String)this.displayNames.get(this.currentFile.getPath());
            if (name != null) {
               this.currentFile.setName(name);
            } else {
               this.currentFile.setName(parentDir.getName());
            }

            this.currentFile.setExternal(file.isExternal());
            this.items.clear();
            target = this.items;
            source = this.listChildren(this.currentFile);
         }

         target.addAll(source);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Non-directories are rejected, and an empty directory is entered only when allowEmpty is true;
    * on false, currentFile and items keep their old contents.
    */
   public boolean enterDirectory(LyricFile file, boolean allowEmpty) {
      if (file.isDirectory()) {
         List list = this.listChildren(file);
         if (!list.isEmpty() || allowEmpty) {
            this.currentFile.copyFrom(file);
            this.items.clear();
            this.items.addAll(list);
            return true;
         }
      }

      return false;
   }

   public LyricFile getCurrentFile() {
      return this.currentFile;
   }

   public List getItems() {
      return this.items;
   }

   public void refresh() {
      this.items.clear();
      // Relists currentFile through the filter, picking up changes on disk.
      this.items.addAll(this.listChildren(this.currentFile));
   }

   /**
    * Called from the constructor and callable again: it clears roots and items and rebuilds them,
    * but displayNames keeps its earlier entries.
    */
   public void loadRoots(Context context) {
      this.roots.clear();
      this.items.clear();
      List paths = FileUtil.getStoragePaths(context);
      String path;
      if (paths.size() >= 1) {
         for(int i = 0; i < paths.size(); ++i) {
            LyricFile storage = new LyricFile((String)paths.get(i));
            storage.setDepth(1);
            if (i == 0) {
               storage.setName(context.getString(R.string.internal_storage));
               storage.setExternal(false);
            } else {
               // The first path is named internal storage and the second SD card; later ones get a
               // number: index 2 becomes the SD card name followed by 1, index 3 by 2.
               storage.setName(i == 1 ? context.getString(R.string.sd_card) : context.getString(R.string.sd_card) + (i - 1));
               storage.setExternal(true);
            }

            this.displayNames.put(storage.getPath(), storage.getName());
            this.roots.add(storage);
         }

         this.rootFile.setName(this.rootName);
         // In both branches the root entry's path is set to rootName; only the branch without
         // storage paths also sets its parent path to "".
         path = this.rootFile.getName();
      } else {
         this.rootFile.setName(this.rootName);
         this.rootFile.setParentPath("");
         path = this.rootName;
      }

      this.rootFile.setPath(path);
      this.currentFile.copyFrom(this.rootFile);
      // With no storage paths, roots is empty and so is the list shown.
      this.items.addAll(this.roots);
   }
}
