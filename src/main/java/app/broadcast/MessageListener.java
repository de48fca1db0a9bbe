package app.broadcast;

/**
 * 消息接收回调
 */
public interface MessageListener {

    /**
     * 返回的数据
     */
    public void onMsg(String msg);
}
