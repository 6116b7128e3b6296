/*
 * Callback pair with a prepare hook and a release hook.
 */
package app.playback.monitor;

public interface RefreshListener {
  public void onPrepare();

  public void onRelease();
}
