package com.obrerio.nuribase;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 2131558431;
        public static final int default_notification_channel_id = 2131558519;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 2131623941;
    }
}
