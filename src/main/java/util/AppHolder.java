/*
 * Process-wide singleton that tracks every activity through the lifecycle callbacks once init
 * registers it with the Application. Start and stop calls keep visibleActivityCount. Its change
 * from 0 to 1 notifies the StateListeners with 1, and its change back to 0 notifies them with 0.
 * onActivityResumed records the front activity in a weak reference and sets initialized, and
 * create and destroy keep the activities list. Before init, application is null.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the Application and follows its activities: how many are visible, and when the app goes
 * to the background (state 0) and comes back (state 1).
 */
public class AppHolder implements Application.ActivityLifecycleCallbacks {

    public interface StateListener {
        void onStateChanged(int state);
    }

    private static final AppHolder INSTANCE = new AppHolder();

    private Application application;
    /**
     * Copy-on-write: notifications iterate a snapshot, so a listener added during one doesn't
     * disturb the loop.
     */
    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Changed only by the create and destroy callbacks.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Weak, so a finished activity isn't kept in memory by this holder.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private int visibleActivityCount;
    private boolean initialized;
    private boolean privacyAccepted;

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Each call registers again, so a second call would double every callback and each start would
     * be counted twice.
     */
    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    /**
     * The context to load themed resources from: the activity in front, else the application.
     */
    public Context getTheme() {
        // Falls back to the application before the first resume or after the front activity is
        // destroyed.
        Activity activity = currentActivity.get();
        return activity != null ? activity : application;
    }

    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    public void setPrivacyAccepted(boolean privacyAccepted) {
        this.privacyAccepted = privacyAccepted;
    }

    /**
     * True once a screen of this process has come to the front.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public int getVisibleActivityCount() {
        return visibleActivityCount;
    }

    /**
     * The activities created and not yet destroyed, oldest first.
     */
    public List<Activity> getActivities() {
        // A copy, so callers may iterate while activities are created or destroyed.
        return new ArrayList<>(activities);
    }

    public void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first visible activity reports foreground; in the usual order, a new screen
        // starts before the old one stops, so switching screens doesn't reach 0.
        if (++visibleActivityCount == 1) {
            for (StateListener listener : listeners) {
                listener.onStateChanged(1);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        initialized = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 guard keeps the count from going negative when a stop arrives without a counted
        // start, such as for an activity started before init.
        if (visibleActivityCount > 0 && --visibleActivityCount == 0) {
            for (StateListener listener : listeners) {
                listener.onStateChanged(0);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // Cleared only when the destroyed activity is the front one; destroying a background
        // screen keeps the reference.
        if (currentActivity.get() == activity) {
            currentActivity.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
