package com.pelberex.poker.hero.resources;

public final class R {

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131099696;
        public static final int default_web_client_id = 2131099730;
        public static final int firebase_database_url = 2131099732;
        public static final int gcm_defaultSenderId = 2131099733;
        public static final int google_api_key = 2131099734;
        public static final int google_app_id = 2131099735;
        public static final int google_crash_reporting_api_key = 2131099736;
        public static final int google_storage_bucket = 2131099737;
    }

    public static final class layout {
        public static final int notification_collapsed = 2130903080;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492868;
        public static final int notification_icon_color = 2131492869;
        public static final int notification_lights_color = 2131492870;
        public static final int notification_lights_on = 2131492872;
        public static final int notification_lights_off = 2131492871;
    }

    public static final class id {
        public static final int notification_collapsed_background_id = 2131427470;
        public static final int notification_collapsed_icon_left_id = 2131427468;
        public static final int notification_collapsed_icon_right_id = 2131427469;
        public static final int notification_text = 2131427472;
        public static final int notification_title = 2131427471;
    }

    public static final class drawable {
        public static final int notification_collapsed_background = 2130837656;
        public static final int notification_collapsed_icon_left = 2130837658;
        public static final int notification_collapsed_icon_right = 2130837660;
        public static final int notification_small_icon = 2130837663;
    }
}
