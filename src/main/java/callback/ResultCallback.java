/*
 * A single-method listener that takes one result of type T.
 */
package callback;

/**
 * Takes the result of a pick, capture or crop; null when it was refused or cancelled.
 */
public interface ResultCallback<T> {
    void invoke(T result);
}
