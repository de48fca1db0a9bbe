package jc;

public interface Callback<T> {
    void invoke(T value);
}
