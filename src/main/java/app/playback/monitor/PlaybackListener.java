/*
 * Callback interface for playback progress, seek position, stop and title changes.
 */
package app.playback.monitor;

public interface PlaybackListener {
  void onProgress(int progress);

  void onSeek(int progress);

  void onStop();

  void onTitle(String title);
}
