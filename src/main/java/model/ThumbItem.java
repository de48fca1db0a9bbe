/*
 * Immutable list entry that holds one screenshot's file path.
 */
package model;

/**
 * A screenshot in the thumbnail list, by its file.
 */
public class ThumbItem {
    public final String path;

    public ThumbItem(String path) {
        this.path = path;
    }
}
