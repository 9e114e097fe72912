package app.util;

/**
 * Hands out a value of type T.
 */
public interface Supplier<T> {

    T get();

}
