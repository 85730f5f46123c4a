/*
 * Keeps one lazily made MutableLiveData per string key in a shared map. Every caller using the
 * same key posts to and observes the same stream.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide events: one LiveData per key.
 */
public final class EventBusHub {
    private static final EventBusHub INSTANCE = new EventBusHub();
    /**
     * A HashMap with no locking, so getEvent must not run on two threads at once.
     */
    private final Map<String, MutableLiveData<Object>> events = new HashMap<>();

    public static EventBusHub getInstance() {
        return INSTANCE;
    }

    public MutableLiveData<Object> getEvent(String key) {
        MutableLiveData<Object> event = events.get(key);
        if (event == null) {
            event = new MutableLiveData<>();
            events.put(key, event);
        }
        return event;
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> getEvent(String key, Class<T> type) {
        // This cast is unchecked and nothing verifies it. If one key is used with two types, the
        // failure shows up only where a value is read as the wrong type.
        return (MutableLiveData<T>) (MutableLiveData<?>) getEvent(key);
    }
}
