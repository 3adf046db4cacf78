package com.quatator.yssdk;

/**
 * 自定义R文件
 */
public final class R {

    private R() {}

    public static final class color {
        public static final int frontPageCategoryTitle = 0x7f060062;

        private color() {}
    }

    public static final class string {
        public static final int server_client_id = 0x7f1100f3;
        public static final int facebook_app_id = 0x7f1100a4;
        public static final int facebook_client_token = 0x7f1100a5;
        public static final int fb_app_id = 0x7f1100a9;
        public static final int fb_login_protocol_scheme = 0x7f1100aa;
        public static final int the_cpid = 0x7f1100fa;
        public static final int the_appid = 0x7f1100f9;
        public static final int toast_login_fail = 0x7f1100fb;
        public static final int webview_useragent_suffix = 0x7f110198;
        public static final int upgrade_gms_msg = 0x7f110194;
        public static final int missing_gms = 0x7f1100cd;
        public static final int message_login_failed = 0x7f1100cb;
        public static final int xsolla_project_id = 0x7f11019a;
        public static final int xsolla_login_project_id = 0x7f110199;

        private string() {}
    }

}
