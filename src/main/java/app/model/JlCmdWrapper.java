/*
 * Builds Jieli control commands: createGet makes a GET RequestCmd, and createSet makes a PUT
 * SettingCmd carrying the given values. Both first translate the topic through the current device
 * capability's topic map when a capability exists. The resulting CmdInfo is wrapped together with
 * a message id and a separate params map.
 */
package app.model;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.json.bean.CmdInfo;
import com.jieli.lib.dv.control.json.bean.RequestCmd;
import com.jieli.lib.dv.control.json.bean.SettingCmd;

import config.DeviceCapability;
import device.CapabilityHolder;
import app.device.DeviceLinkChecker;

import utils.NumberUtils;

public class JlCmdWrapper {
    public int msgId; // 通讯序列号
    /**
     * Starts empty; createSet puts its values on info, not here.
     */
    public @NonNull ArrayMap<String,String> params = new ArrayMap<>();
    public @NonNull CmdInfo info;

    public JlCmdWrapper(@NonNull CmdInfo info) {
        this.info = info;
    }

    /**
     * 创建获取指令方法
     * @param topic 创建指令的topic
     * @return 指令内容
     */
    public static JlCmdWrapper createGet(@NonNull String topic) {
        DeviceCapability capability = CapabilityHolder.finalCapability;
        if(capability != null){
            // A non-empty mapped topic replaces the caller's; with no capability or no mapping,
            // the topic is used unchanged.
            String destTopic = DeviceLinkChecker.resolveTopic(capability.topicMap,topic);
            if(!NumberUtils.isEmpty(destTopic)){
                topic = destTopic;
            }
        }
        CmdInfo info = new RequestCmd();
        info.setTopic(topic);
        info.setOperation("GET");
        return new JlCmdWrapper(info);
    }

    /**
     * 创建设置指令方法
     * @param topic 创建指令的topic
     * @param values 创建指令的参数
     * @return 指令内容
     */
    public static JlCmdWrapper createSet(@NonNull String topic, @NonNull ArrayMap<String,String> values){
        DeviceCapability capability = CapabilityHolder.finalCapability;
        if(capability != null){
            String destTopic = DeviceLinkChecker.resolveTopic(capability.topicMap,topic);
            if(!NumberUtils.isEmpty(destTopic)){
                topic = destTopic;
            }
        }
        CmdInfo info = new SettingCmd();
        info.setTopic(topic);
        info.setOperation("PUT");
        info.setParams(values);
        return new JlCmdWrapper(info);
    }

    @NonNull
    @Override
    public String toString() {
        // Shows msgId, which is 0 unless assigned, and the topic only.
        return "JlCmdInfo{" +
                "msgId=" + msgId +
                ", topic=" + info.getTopic() +
                '}';
    }
}
