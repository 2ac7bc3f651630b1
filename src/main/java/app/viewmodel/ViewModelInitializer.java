package app.viewmodel;

import functions.UnaryFunction;

import runtime.Checks;

/**
 * Pairs a model class with the function that builds it; both must be non-null at construction.
 */
public final class ViewModelInitializer {
    private final Class clazz;
    /**
     * Receives the CreationExtras; the factory rejects any result that is not a ViewModel.
     */
    private final UnaryFunction initializer;

    /**
     * Creates a new [ViewModelInitializer] instance.
     *
     * @param clazz       the type for which the initializer should be used.
     * @param initializer a lambda expressions that creates a view model instance. It receives a
     *                    [CreationExtras] instance as parameter.
     */
    public ViewModelInitializer(Class clazz, UnaryFunction initializer) {
        Checks.checkNotNullParameter(clazz, "clazz");
        Checks.checkNotNullParameter(initializer, "initializer");
        this.clazz = clazz;
        this.initializer = initializer;
    }

    public final Class getClazz() {
        return clazz;
    }

    public final UnaryFunction getInitializer() {
        return initializer;
    }
}
