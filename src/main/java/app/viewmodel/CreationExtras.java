package app.viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extras handed to a factory's create: a map from {@link Key} to value.
 */
public abstract class CreationExtras extends androidx.lifecycle.viewmodel.CreationExtras {

    private final Map<Key, Object> map = new LinkedHashMap<>();

    public final Map<Key, Object> getMap() {
        return map;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) map.get(key);
    }

    /**
     * Extras with no entries.
     */
    public static final class Empty extends CreationExtras {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }
}
