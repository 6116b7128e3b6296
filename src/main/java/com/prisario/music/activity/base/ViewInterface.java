/*
 * Implemented by BaseFragment, which adds itself to AudioController only while its view exists.
 */
package com.prisario.music.activity.base;

/**
 * Receives the custom events AudioController dispatches on the main thread.
 */
public interface ViewInterface {

    void onCustomEvent(Object event);
}
