package com.example.lib_cache;

public final class R {

    public static final class attr {
        public static final int cn_background_color = 2130968799;
        public static final int cn_border_color = 2130968800;
        public static final int cn_border_width = 2130968801;

        private attr() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820615;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] CircleNetworkImageView = {2130968799, 2130968800, 2130968801};
        public static final int CircleNetworkImageView_cn_background_color = 0;
        public static final int CircleNetworkImageView_cn_border_color = 1;
        public static final int CircleNetworkImageView_cn_border_width = 2;

        private styleable() {
        }
    }

    private R() {
    }
}
