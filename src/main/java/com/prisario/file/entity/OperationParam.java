/*
 * Carries two display flags from a caller to the dialogs. It is Serializable so it can travel as
 * an intent extra, and a new instance has both flags false.
 */
package com.prisario.file.entity;

import java.io.Serializable;

/**
 * Options handed to the file access and progress dialogs: whether the host screen is full
 * screen, and whether the requested folder may be empty.
 */
public class OperationParam implements Serializable {
    private boolean fullScreen;
    private boolean empty;

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
