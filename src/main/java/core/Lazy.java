package core;

/**
 * A value of type T fetched on demand through get.
 */
public interface Lazy<T> {

    T get();

}
