package app.util;

import core.Lazy;

import java.util.Objects;

/**
 * Returns the same value on every call; get hands back the stored reference itself.
 */
public final class ConstantSupplier<T> implements Supplier<T>, Lazy<T> {
    // An instance holding null is built when the class loads and not kept.
    static {
        new ConstantSupplier<>(null);
    }

    public final T value;

    public ConstantSupplier(T value) {
        this.value = value;
    }

    /**
     * The constructor takes null, but this path passes instance to Objects.requireNonNull first.
     */
    public static <T> Supplier<T> of(T instance) {
        Objects.requireNonNull(instance, "instance cannot be null");
        return new ConstantSupplier<T>(instance);
    }

    @Override
    public T get() {
        return value;
    }
}
