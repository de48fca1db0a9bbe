/*
 * Holds a fixed parameter and, on execute, runs doInBackground with it through AsyncHelper, then
 * passes the result to onPostExecute on the main thread.
 */
package async;

/**
 * Work with a parameter that runs off the main thread; its result reaches onPostExecute on the
 * main thread.
 */
public abstract class BackgroundTask<P, R> {

    private final P param;

    public BackgroundTask() {
        this(null);
    }

    public BackgroundTask(P param) {
        this.param = param;
    }

    public P getParam() {
        return param;
    }

    public abstract R doInBackground(P param);

    public void onPostExecute(R result) {
    }

    public void execute() {
        // If doInBackground throws, AsyncHelper logs it and onPostExecute gets null.
        AsyncHelper.runAsync(() -> doInBackground(param), this::onPostExecute);
    }
}
