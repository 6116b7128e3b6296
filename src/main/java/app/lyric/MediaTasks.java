/*
 * Builds MediaOperation jobs over LyricFiles or MediaItems and submits them to the shared
 * TaskScheduler. Each run method wraps its sources as operation tasks, sets the listener and
 * callback, then submits through getManager, which styles the scheduler from the current theme the
 * first time only. Lyric search wraps one file with an empty label in a WrappedMediaItem and uses
 * LyricOperationCallback; the named variant uses a SingleMediaItem with the given label and
 * NamedOperationCallback; batch search maps every MediaItem to a WrappedMediaItem over a
 * MediaItemSource and takes the callback from the caller.
 */
package app.lyric;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.entity.LyricFile;

import java.util.List;

import theme.TaskScheduler;
import operation.MediaOperation;
import operation.OperationTask;
import operation.SingleMediaItem;
import operation.WrappedMediaItem;
import o5.LyricOperationCallback;
import o5.NamedOperationCallback;
import listener.OperationCallback;
import theme.Theme;
import theme.ThemeManager;
import util.AppHolder;
import util.DrawableUtil;
import app.util.ListUtils;

public abstract class MediaTasks {
   /**
    * Set after the first styling; later theme changes are not applied to the scheduler again.
    */
   private static boolean sInitialized;

   public static void runLyricSearch(LyricFile lyricFile, MediaOperation.OperationListener listener) {
      MediaOperation op = new MediaOperation(
            AppHolder.getInstance().getApplication(),
            ListUtils.asList(new WrappedMediaItem(new LyricMediaSource(lyricFile, "")))
      );
      op.setListener(listener);
      op.setCallback(new LyricOperationCallback());
      getManager().submit(op);
   }

   public static void runBatchSearch(List items, OperationCallback opCallback, MediaOperation.OperationListener listener) {
      MediaOperation op = new MediaOperation(
            AppHolder.getInstance().getApplication(),
            ListUtils.map(items, new ListUtils.Mapper() {
               public OperationTask createTask(MediaItem item) {
                  return new WrappedMediaItem(new MediaItemSource(item));
               }

               @Override
               public Object apply(Object value) {
                  return this.createTask((MediaItem) value);
               }
            })
      );
      op.setListener(listener);
      op.setCallback(opCallback);
      getManager().submit(op);
   }

   public static TaskScheduler getManager() {
      TaskScheduler mgr = TaskScheduler.getInstance();
      if (!sInitialized) {
         Theme theme = ThemeManager.getInstance().getCurrentTheme();
         // Style, theme, text and secondary text colours come from the theme; the button drawable
         // is a selector built from the button and theme colours.
         mgr.setStyle(theme.getStyle()).setThemeColor(theme.getThemeColor()).setTextColor(theme.getTextColor()).setButtonDrawable(DrawableUtil.createSelector(theme.getButtonColor(), theme.getThemeColor(), 4)).setSecondaryTextColor(theme.getSecondaryTextColor());
         sInitialized = true;
      }

      return mgr;
   }

   public static void runLyricSearchWithName(LyricFile lyricFile, String name, MediaOperation.OperationListener listener) {
      MediaOperation op = new MediaOperation(
            AppHolder.getInstance().getApplication(),
            ListUtils.asList(new SingleMediaItem(new LyricMediaSource(lyricFile, name)))
      );
      op.setListener(listener);
      op.setCallback(new NamedOperationCallback());
      getManager().submit(op);
   }
}
