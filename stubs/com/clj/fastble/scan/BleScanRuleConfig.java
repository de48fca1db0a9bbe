/*
 * Stand-in for FastBle's BleScanRuleConfig: which devices a scan looks for, and for how long.
 */
package com.clj.fastble.scan;

public class BleScanRuleConfig {

    public final String[] names;
    public final boolean fuzzy;
    public final long timeoutMs;

    BleScanRuleConfig(String[] names, boolean fuzzy, long timeoutMs) {
        this.names = names;
        this.fuzzy = fuzzy;
        this.timeoutMs = timeoutMs;
    }

    /** Whether a device's name fits: equal, or containing one of the names when fuzzy. */
    public boolean matches(String name) {
        if (names == null || names.length == 0) {
            return true;
        }
        for (String n : names) {
            if (name != null && (fuzzy ? name.contains(n) : name.equals(n))) {
                return true;
            }
        }
        return false;
    }

    /** The builder. */
    public static class Builder {
        private String[] names;
        private boolean fuzzy;
        private long timeoutMs = 10000;

        /** Looks for devices by name. */
        public Builder setDeviceName(boolean fuzzy, String... names) {
            this.fuzzy = fuzzy;
            this.names = names;
            return this;
        }

        /** Ends the scan after timeoutMs. */
        public Builder setScanTimeOut(long timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(names, fuzzy, timeoutMs);
        }
    }
}
