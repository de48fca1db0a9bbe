/*
 * Holds one command's settings as public fields with bean-style setters, so values can be assigned
 * either directly or through the setters; reply wraps a list of strings in ValueList.
 */
package app.model;

import java.util.List;

public class CommandConfig {
    public String name;
    /**
     * Defaults to "1" until setVersion or a direct assignment changes it.
     */
    public String version = "1";
    public String title;
    public boolean required;
    public ValueList reply;
    public String path;
    public String description;
    public String[] keys;
    public String[] args;
    public String[] tags;
    public String[] extras;
    public String[] options;
    public String[] filters;
    public boolean enabled;
    /**
     * Defaults are one retry and a timeout of -1 until a value is set.
     */
    public int  retries = 1;
    public int  timeout = -1;

    /**
     * Getters exist only for keys, timeout, args and retries; the other fields are read directly.
     */
    public String[] getKeys() {
        return keys;
    }

    public int getTimeout() {
        return timeout;
    }

    public String[] getArgs() {
        return args;
    }

    public int getRetries() { return retries; }

    /**
     * Wrapper whose values list stays null until setValues is called.
     */
    public static class ValueList {
        public List<String> values;

        public void setValues(List<String> values) {
            this.values = values;
        }
    }

    public void setReply(ValueList reply) {
        this.reply = reply;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setArgs(String[] args) {
        this.args = args;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setFilters(String[] filters) {
        this.filters = filters;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setExtras(String[] extras) {
        this.extras = extras;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }
}
