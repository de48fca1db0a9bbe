package app.lifecycle;

/**
 * 可销毁接口.具有生命周期.
 */
public interface Disposable {
    /**
     * 销毁
     */
    void dispose();
}
