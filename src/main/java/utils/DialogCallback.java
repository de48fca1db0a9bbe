package utils;

/**
 * What a dialog hands back when it is done.
 */
public interface DialogCallback {
    Object onResult(Object param);
}
