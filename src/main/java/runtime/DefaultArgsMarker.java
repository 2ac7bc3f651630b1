package runtime;

/**
 * Marks a constructor that fills in default arguments from a mask.
 */
public final class DefaultArgsMarker {
}
