/*
 * Keeps a process-wide registry that maps each subscriber object to its annotated one-argument
 * methods, and dispatches posted events to them by reflection. register scans the subscriber's
 * class chain once and stores the methods it finds. post hands the event to deliver, either
 * directly on the main thread or through a main-looper Handler when called from another thread.
 * deliver walks a snapshot of the registry, calls each method whose parameter type the event is an
 * instance of, and rechecks registration before each call. The registry map is the only shared
 * state, and every access to it is synchronized on the map.
 */
package bus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one event bus. Subscribers are objects with {@link Subscribe} methods; an event posted
 * from any thread is delivered on the main thread to each method whose parameter type accepts it.
 */
public class EventBus {
    private static final String TAG = "EventBus";
    private static final EventBus DEFAULT = new EventBus();

    /**
     * Insertion-ordered, so subscribers receive an event in the order they first registered;
     * registering the same object again replaces its method list but keeps its place.
     */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        // Walks from the concrete class up to, but excluding, Object, so subclass methods are seen
        // before the ones they override.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Bridge methods are skipped, and so is a superclass method whose name and
                // parameter type match one already collected, so an overriding handler is not
                // called twice.
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1
                        && !method.isBridge() && !overridden(methods, method)) {
                    // Lets non-public handler methods be invoked.
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        synchronized (subscribers) {
            subscribers.put(subscriber, methods);
        }
    }

    /**
     * Only the first parameter is compared because every collected method has exactly one.
     */
    private static boolean overridden(List<Method> methods, Method method) {
        for (Method m : methods) {
            if (m.getName().equals(method.getName()) && m.getParameterTypes()[0] == method.getParameterTypes()[0]) {
                return true;
            }
        }
        return false;
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public boolean isRegistered(Object subscriber) {
        synchronized (subscribers) {
            return subscribers.containsKey(subscriber);
        }
    }

    public void post(final Object event) {
        if (event == null) {
            return;
        }
        // On the main thread delivery is synchronous and finishes before post returns; from other
        // threads it is queued and runs after the caller has moved on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(() -> deliver(event));
        }
    }

    private void deliver(Object event) {
        List<Map.Entry<Object, List<Method>>> entries;
        synchronized (subscribers) {
            // Copying the entries lets handlers register or unregister during delivery without
            // disturbing this loop.
            entries = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : entries) {
            for (Method method : entry.getValue()) {
                // isInstance matches subtypes, so a handler taking Object receives every event;
                // the recheck skips a subscriber that an earlier handler unregistered during this
                // same delivery.
                if (!method.getParameterTypes()[0].isInstance(event) || !isRegistered(entry.getKey())) {
                    continue;
                }
                try {
                    method.invoke(entry.getKey(), event);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    // Unchecked failures are rethrown on the main thread and stop delivery to the
                    // remaining handlers; checked ones are only logged and delivery goes on.
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    Log.e(TAG, "subscriber failed", cause);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "subscriber not accessible", e);
                }
            }
        }
    }
}
