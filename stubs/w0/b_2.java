/*
 * Stand-in for FastBle's BleScanRuleConfig: which devices a scan looks for, and for how long.
 */
package w0;

public class b_2 {

    public final String[] names;
    public final boolean fuzzy;
    public final long timeoutMs;

    b_2(String[] names, boolean fuzzy, long timeoutMs) {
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
    public static class a_2 {
        private String[] names;
        private boolean fuzzy;
        private long timeoutMs = 10000;

        /** Looks for devices by name. */
        public a_2 c(boolean fuzzy, String... names) {
            this.fuzzy = fuzzy;
            this.names = names;
            return this;
        }

        /** Ends the scan after timeoutMs. */
        public a_2 d(long timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public b_2 b() {
            return new b_2(names, fuzzy, timeoutMs);
        }
    }
}
