package util;

/**
 * What a dialog or a step hands back when it is done.
 */
public interface ResultCallback {
    Object onResult(Object param);
}
