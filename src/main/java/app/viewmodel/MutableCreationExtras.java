package app.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * {@link CreationExtras} implementation that can have its properties changed using the
 * {@link Key} APIs as if it were a map.
 */
public final class MutableCreationExtras extends CreationExtras {

    /**
     * Creates an empty {@link CreationExtras}.
     */
    public MutableCreationExtras() {
        // Mask 1 sets bit 0, so this starts from CreationExtras.Empty instead of a null argument.
        this(null, 1, null);
    }

    /**
     * Creates a {@link CreationExtras} with all the extra properties included in the parameters.
     */
    public MutableCreationExtras(CreationExtras creationExtras) {
        Intrinsics.checkNotNullParameter(creationExtras, "initialExtras");
        // Copies entries into this instance's map. Keys and values are shared, not copied, so
        // later set calls change only this map's entries.
        getMap().putAll(creationExtras.getMap());
    }

    // Bit 0 of the mask selects the empty extras instead of the given ones
    public MutableCreationExtras(CreationExtras creationExtras, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? CreationExtras.Empty.INSTANCE : creationExtras);
    }

    /**
     * Associates the specified [element] with the specified [key] in this container (map).
     * If the map previously contained a mapping for the key, the old value is replaced.
     */
    public final void set(Key key, Object element) {
        Intrinsics.checkNotNullParameter(key, "key");
        getMap().put(key, element);
    }
}
