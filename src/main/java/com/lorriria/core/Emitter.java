package com.lorriria.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named events: listeners registered with on(event, listener) are called, in the order they were
 * registered, each time emit(event, data) is called for that event, on the emitting thread.
 */
public class Emitter {

    /**
     * Guarded by this.
     */
    private final Map<String, List<Listener<?>>> mListeners = new HashMap<String, List<Listener<?>>>();

    public interface Listener<T> {
        void onEvent(String event, T data, Emitter self);
    }

    public synchronized <T> void on(String event, Listener<T> listener) {
        List<Listener<?>> list = mListeners.get(event);
        if (list == null) {
            list = new ArrayList<Listener<?>>();
            mListeners.put(event, list);
        }
        list.add(listener);
    }

    /**
     * The data must be of the type the event's listeners take; a listener registered while the
     * event is being delivered is first called on the next emit.
     */
    @SuppressWarnings("unchecked")
    public void emit(String event, Object val) {
        List<Listener<?>> list;
        synchronized (this) {
            List<Listener<?>> registered = mListeners.get(event);
            if (registered == null) {
                return;
            }
            // Listeners run on a copy and outside the lock. This lets them call on() or emit()
            // without a ConcurrentModificationException or a deadlock.
            list = new ArrayList<Listener<?>>(registered);
        }
        // A listener that throws stops the listeners after it for this emit.
        for (Listener<?> listener : list) {
            ((Listener<Object>) listener).onEvent(event, val, this);
        }
    }
}
