package app.viewmodel;

import java.util.Map;

/**
 * Extras handed to a factory's create: a map from {@link Key} to value, kept in androidx's own
 * map so that a ViewModelProvider copying these extras sees every entry.
 */
public abstract class CreationExtras extends androidx.lifecycle.viewmodel.CreationExtras {

    public final Map<Key<?>, Object> getMap() {
        return getMap$lifecycle_viewmodel_release();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) getMap().get(key);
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
