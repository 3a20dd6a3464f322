package com.pelberex.unity;

public final class R {

    public static final class string {
        public static final int notification_text_tmp = 2131099738;
        public static final int notification_title_tmp = 2131099739;
    }

    public static final class raw {
        public static final int notification = 2131034112;
    }

    public static final class layout {
        public static final int notification_collapsed_tmp = 2130903081;
    }

    public static final class id {
        public static final int notification_collapsed_background_id = 2131427470;
        public static final int notification_collapsed_icon_left_id = 2131427468;
        public static final int notification_collapsed_icon_right_id = 2131427469;
        public static final int notification_text = 2131427472;
        public static final int notification_title = 2131427471;
    }

    public static final class drawable {
        public static final int notification_collapsed_background_tmp = 2130837657;
        public static final int notification_collapsed_icon_left_tmp = 2130837659;
        public static final int notification_collapsed_icon_right_tmp = 2130837661;
    }
}
