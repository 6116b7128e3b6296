/*
 * Keeps one process-wide instance that runs submitted work in sequence on a single background
 * thread and stores dialog colours set through chained setters. The getters turn those settings
 * into drawables and colours, choosing dark or light surfaces by style.
 */
package theme;

import android.graphics.drawable.Drawable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.DrawableUtil;

/**
 * Runs file operations one after the other on a background thread, and holds the skin of the
 * dialogs those operations show (progress, file access).
 */
public class TaskScheduler {
    private static TaskScheduler instance;
    /**
     * With one worker thread, operations run in submit order and never overlap, so a long one
     * delays every later one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Starts at 0, so dialogs are light until setStyle(1).
     */
    private int style;
    private int themeColor = 0xFF3D7DFF;
    private int textColor = 0xDE000000;
    private int secondaryTextColor = 0x8A000000;
    private Drawable buttonDrawable;

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void submit(Runnable operation) {
        executor.execute(operation);
    }

    /** 0 light dialogs, 1 dark. */
    public TaskScheduler setStyle(int style) {
        this.style = style;
        return this;
    }

    public TaskScheduler setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        return this;
    }

    public TaskScheduler setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TaskScheduler setSecondaryTextColor(int secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
        return this;
    }

    public TaskScheduler setButtonDrawable(Drawable buttonDrawable) {
        this.buttonDrawable = buttonDrawable;
        return this;
    }

    public Drawable getDialogBackground() {
        // Any style other than 1 gets the light white background.
        return DrawableUtil.createRoundRect(24f, style == 1 ? 0xFF2C2C35 : 0xFFFFFFFF);
    }

    public int getTitleColor() {
        return textColor;
    }

    /**
     * Dialog body text takes the secondary colour, while the main text colour goes to titles.
     */
    public int getTextColor() {
        return secondaryTextColor;
    }

    public int getButtonColor() {
        return themeColor;
    }

    public Drawable getProgressDrawable() {
        return DrawableUtil.createProgressDrawable(style == 1 ? 0x33FFFFFF : 0x1A000000, themeColor, 4);
    }
}
