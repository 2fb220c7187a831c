/*
 * Delivers integer-keyed events to listeners on the main thread. Listeners register for one event
 * id at a time and are held through weak references, so registering does not keep them alive.
 * dispatch posts a runnable to the main looper, and that runnable calls each listener still alive
 * with a null parameter.
 */
package com.brarilio;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EventCenter {
    private static int idCounter = 1;

    private static int nextId() {
        // Pre-increments from 1, so ids follow declaration order: eventInterReady is 2,
        // eventBootInter 3, eventConfigChanged 4.
        return ++idCounter;
    }

    public static final int eventInterReady = nextId();
    public static final int eventBootInter = nextId();
    public static int eventConfigChanged = nextId();

    public interface EventListener {
        void onEvent(int eventId, Object param);
    }

    private static EventCenter instance = null;
    private SparseArray<List<WeakReference<EventListener>>> listeners;
    private Handler handler = new Handler(Looper.getMainLooper());

    private EventCenter() {
        listeners = new SparseArray<>();
    }

    public static EventCenter getInstance() {
        // Created on first use, with no synchronization.
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    public void register(EventListener listener, int eventId) {
        List<WeakReference<EventListener>> list = listeners.get(eventId);
        if (list != null) {
            // The same live listener registered twice for one id is skipped. Cleared references
            // are never removed, so the list only grows.
            for (WeakReference<EventListener> item : list) {
                if (item != null && item.get() != null) {
                    if (item.get() == listener) {
                        return;
                    }
                }
            }
        } else {
            list = new ArrayList<WeakReference<EventListener>>();
            listeners.put(eventId, list);
        }
        list.add(new WeakReference<EventListener>(listener));
    }

    public void dispatch(final int eventId) {
        // Delivery is always deferred to a later main-loop pass, even when dispatch is called on
        // the main thread. The list is read when the runnable runs, not when dispatch is called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<EventListener>> list = listeners.get(eventId);
                if (list != null) {
                    for (WeakReference<EventListener> item : list) {
                        if (item != null && item.get() != null) {
                            item.get().onEvent(eventId, null);
                        }
                    }
                }
            }
        });
    }
}
