/*
 * Builds view models from a fixed list of class-to-lambda pairs. When asked for a class, it runs
 * the creation lambda paired with that class, passing along the creation extras, and returns the
 * result. It throws if no lambda matches or the last matching lambda yields something that is not
 * a ViewModel.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

/**
 * {@link ViewModelProvider.Factory} that allows to define {@link ViewModel}s as lambdas.
 */
public final class InitializerViewModelFactory implements ViewModelProvider.Factory {

    private final ViewModelInitializer[] initializers;

    public InitializerViewModelFactory(ViewModelInitializer... initializers) {
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public ViewModel create(Class cls) {
        // Delegates to the interface's default single-argument create, which may end up in the
        // extras-taking overload below.
        return ViewModelProvider.Factory.super.create(cls);
    }

    @Override
    public ViewModel create(Class cls, CreationExtras creationExtras) {
        Intrinsics.checkNotNullParameter(cls, "modelClass");
        Intrinsics.checkNotNullParameter(creationExtras, "extras");
        ViewModel model = null;
        // The whole array is scanned without stopping early, so when several initializers share a
        // class, the last match decides the result.
        for (ViewModelInitializer initializer : initializers) {
            if (Intrinsics.areEqual(initializer.getClazz(), cls)) {
                Object obj = initializer.getInitializer().invoke(creationExtras);
                if (obj instanceof ViewModel) model = (ViewModel) obj;
                else model = null;
            }
        }
        // Null here covers both no matching class and a matching lambda that returned a
        // non-ViewModel.
        if (model != null) return model;
        throw new IllegalArgumentException("No initializer set for given class " + cls.getName());
    }
}
