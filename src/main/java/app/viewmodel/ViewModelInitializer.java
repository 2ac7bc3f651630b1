package app.viewmodel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs a model class with the function that builds it; both must be non-null at construction.
 */
public final class ViewModelInitializer {
    private final Class clazz;
    /**
     * Receives the CreationExtras; the factory rejects any result that is not a ViewModel.
     */
    private final Function1 initializer;

    /**
     * Creates a new [ViewModelInitializer] instance.
     *
     * @param clazz       the type for which the initializer should be used.
     * @param initializer a lambda expressions that creates a view model instance. It receives a
     *                    [CreationExtras] instance as parameter.
     */
    public ViewModelInitializer(Class clazz, Function1 initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.clazz = clazz;
        this.initializer = initializer;
    }

    public final Class getClazz() {
        return clazz;
    }

    public final Function1 getInitializer() {
        return initializer;
    }
}
