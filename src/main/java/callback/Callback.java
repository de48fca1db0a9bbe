/*
 * A single-method listener that takes one value of type T.
 */
package callback;

public interface Callback<T> {
    void invoke(T value);
}
