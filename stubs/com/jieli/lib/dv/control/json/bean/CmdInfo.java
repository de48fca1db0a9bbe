/*
 * Stand-in for the Jieli DV control library's command bean (the library is not served): a
 * command's topic, operation (GET or PUT) and params.
 */
package com.jieli.lib.dv.control.json.bean;

import androidx.collection.ArrayMap;

public class CmdInfo {

    private String topic;
    private String operation;
    private ArrayMap<String, String> params;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public ArrayMap<String, String> getParams() {
        return params;
    }

    public void setParams(ArrayMap<String, String> params) {
        this.params = params;
    }
}
