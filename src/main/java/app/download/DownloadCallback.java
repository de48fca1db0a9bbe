/*
 * Receives a download's progress, its end with the file path, or its failure.
 */
package app.download;

/**
 * Hears how a download goes.
 */
public interface DownloadCallback {

    void onError(Exception e);

    /** The file is complete at path. */
    void onFinish(String path);

    /** percent of the file is in. */
    default void onProgress(int percent) {
    }
}
