/*
 * Checks the viewmodel helpers through androidx's own ViewModelProvider and through direct create
 * calls. The tests cover extras reaching each initializer, which initializer a factory uses when
 * several match, and the errors for unknown classes, non-models, missing extras and nulls. They
 * also check that mutable extras start empty and that a copy is independent of its source.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import org.junit.Test;

public class ViewModelLibraryTest {

    public static class First extends ViewModel {
        Object name;
    }

    public static class Second extends ViewModel {
    }

    /**
     * The key the tests set and read; an anonymous subclass, since Key is declared abstract or as
     * an interface.
     */
    private static final CreationExtras.Key<String> NAME = new CreationExtras.Key<String>() {
    };

    /**
     * Takes Object so it fits the initializer's parameter, then reads NAME through androidx's
     * extras, so the test sees which extras actually arrived.
     */
    private static First named(Object extras) {
        First first = new First();
        first.name = ((androidx.lifecycle.viewmodel.CreationExtras) extras).get(NAME);
        return first;
    }

    @Test
    public void aProviderHandsItsExtrasToEachViewModelsInitializer() {
        InitializerViewModelFactory factory = new InitializerViewModelFactory(
                new ViewModelInitializer(First.class, ViewModelLibraryTest::named),
                new ViewModelInitializer(Second.class, extras -> new Second()));
        MutableCreationExtras extras = new MutableCreationExtras();
        extras.set(NAME, "given");
        // The provider is built with the extras, so the value set above can only reach First
        // through the provider's call into the factory.
        ViewModelProvider provider = new ViewModelProvider(new ViewModelStore(), factory, extras);
        First first = provider.get(First.class);
        assertEquals("given", first.name);
        // A second get returns the instance already held by the ViewModelStore instead of running
        // the initializer again.
        assertSame(first, provider.get(First.class));
        assertTrue(provider.get(Second.class) instanceof Second);
    }

    @Test
    public void theLastMatchWinsAndNoViewModelIsRefused() {
        First early = new First(), late = new First();
        InitializerViewModelFactory factory = new InitializerViewModelFactory(
                new ViewModelInitializer(First.class, extras -> early), new ViewModelInitializer(First.class, extras -> late));
        // Both initializers match First; the later one's model is returned.
        assertSame(late, factory.create(First.class, CreationExtras.Empty.INSTANCE));
        // A class with no initializer is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> factory.create(Second.class, CreationExtras.Empty.INSTANCE));

        // Here the last match returns a String, and create refuses it rather than falling back to
        // the earlier initializer that returns a model.
        InitializerViewModelFactory undone = new InitializerViewModelFactory(
                new ViewModelInitializer(First.class, extras -> early), new ViewModelInitializer(First.class, extras -> "no model"));
        assertThrows(IllegalArgumentException.class, () -> undone.create(First.class, CreationExtras.Empty.INSTANCE));
    }

    @Test
    public void createWithoutExtrasOrWithNullsIsRefused() {
        InitializerViewModelFactory factory = new InitializerViewModelFactory(new ViewModelInitializer(First.class, extras -> new First()));
        // Only create with extras is supported; the one-argument form throws.
        assertThrows(UnsupportedOperationException.class, () -> factory.create(First.class));
        NullPointerException noClass = assertThrows(NullPointerException.class, () -> factory.create(null, CreationExtras.Empty.INSTANCE));
        // The message names the modelClass parameter.
        assertTrue(noClass.getMessage().contains("modelClass"));
        // A null creation function is refused when the initializer is built.
        assertThrows(NullPointerException.class, () -> new ViewModelInitializer(First.class, null));
    }

    @Test
    public void mutableExtrasStartEmptyOrAsACopyAndGiveBackWhatIsSet() {
        MutableCreationExtras extras = new MutableCreationExtras();
        assertNull(extras.get(NAME));
        extras.set(NAME, "first");
        assertEquals("first", extras.get(NAME));

        // Built from extras, the copy starts with its entries, and the asserts below show later
        // sets on it leave the original unchanged.
        MutableCreationExtras copy = new MutableCreationExtras(extras);
        assertEquals("first", copy.get(NAME));
        copy.set(NAME, "second");
        assertEquals("second", copy.get(NAME));
        assertEquals("first", extras.get(NAME));
        // A null key is refused.
        assertThrows(NullPointerException.class, () -> copy.set(null, "value"));
    }
}
