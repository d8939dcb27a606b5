package com.pelvavex.jz.resources;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f030022;
        public static final int adSizes = 0x7f030023;
        public static final int adUnitId = 0x7f030024;
        public static final int buttonSize = 0x7f03004b;
        public static final int circleCrop = 0x7f030058;
        public static final int colorScheme = 0x7f030069;
        public static final int imageAspectRatio = 0x7f0300c1;
        public static final int imageAspectRatioAdjust = 0x7f0300c2;
        public static final int scopeUris = 0x7f030115;
    }

    public static final class string {
        public static final int accept = 0x7f0d001f;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f0d0025;
        public static final int auth_google_play_services_client_google_display_name = 0x7f0d0026;
        public static final int common_android_wear_notification_needs_update_text = 0x7f0d002c;
        public static final int common_android_wear_update_text = 0x7f0d002d;
        public static final int common_android_wear_update_title = 0x7f0d002e;
        public static final int common_google_play_services_api_unavailable_text = 0x7f0d002f;
        public static final int common_google_play_services_enable_button = 0x7f0d0030;
        public static final int common_google_play_services_enable_text = 0x7f0d0031;
        public static final int common_google_play_services_enable_title = 0x7f0d0032;
        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f0d0033;
        public static final int common_google_play_services_install_button = 0x7f0d0034;
        public static final int common_google_play_services_install_text_phone = 0x7f0d0036;
        public static final int common_google_play_services_install_text_tablet = 0x7f0d0037;
        public static final int common_google_play_services_install_title = 0x7f0d0038;
        public static final int common_google_play_services_invalid_account_text = 0x7f0d0039;
        public static final int common_google_play_services_invalid_account_title = 0x7f0d003a;
        public static final int common_google_play_services_needs_enabling_title = 0x7f0d003b;
        public static final int common_google_play_services_network_error_text = 0x7f0d003c;
        public static final int common_google_play_services_network_error_title = 0x7f0d003d;
        public static final int common_google_play_services_notification_needs_update_title = 0x7f0d003e;
        public static final int common_google_play_services_notification_ticker = 0x7f0d003f;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f0d0040;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f0d0041;
        public static final int common_google_play_services_unknown_issue = 0x7f0d0042;
        public static final int common_google_play_services_unsupported_text = 0x7f0d0043;
        public static final int common_google_play_services_unsupported_title = 0x7f0d0044;
        public static final int common_google_play_services_update_button = 0x7f0d0045;
        public static final int common_google_play_services_update_text = 0x7f0d0046;
        public static final int common_google_play_services_update_title = 0x7f0d0047;
        public static final int common_google_play_services_updating_text = 0x7f0d0048;
        public static final int common_google_play_services_updating_title = 0x7f0d0049;
        public static final int common_open_on_phone = 0x7f0d004b;
        public static final int common_signin_button_text = 0x7f0d004c;
        public static final int common_signin_button_text_long = 0x7f0d004d;
        public static final int create_calendar_message = 0x7f0d004e;
        public static final int create_calendar_title = 0x7f0d004f;
        public static final int decline = 0x7f0d0050;
        public static final int store_picture_message = 0x7f0d0075;
        public static final int store_picture_title = 0x7f0d0076;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 0x7f0e0134;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] AdsAttrs = {0x7f030022, 0x7f030023, 0x7f030024};
        public static final int[] LoadingImageView = {0x7f030058, 0x7f0300c1, 0x7f0300c2};
        public static final int[] SignInButton = {0x7f03004b, 0x7f030069, 0x7f030115};
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f0700bd;
        public static final int common_google_signin_btn_icon_dark = 0x7f0700be;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f0700bf;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f0700c0;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f0700c1;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f0700c3;
        public static final int common_google_signin_btn_icon_light = 0x7f0700c5;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f0700c6;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f0700c7;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f0700c8;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f0700ca;
        public static final int common_google_signin_btn_text_dark = 0x7f0700cb;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0700cc;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0700cd;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f0700ce;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0700d0;
        public static final int common_google_signin_btn_text_light = 0x7f0700d2;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0700d3;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0700d4;
        public static final int common_google_signin_btn_text_light_normal = 0x7f0700d5;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0700d7;
        public static final int common_ic_googleplayservices = 0x7f0700d8;
        public static final int common_plus_signin_btn_icon_dark = 0x7f0700d9;
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f0700da;
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f0700db;
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f0700dc;
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f0700dd;
        public static final int common_plus_signin_btn_icon_light = 0x7f0700de;
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f0700df;
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f0700e0;
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f0700e1;
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f0700e2;
        public static final int common_plus_signin_btn_text_dark = 0x7f0700e3;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0700e4;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0700e5;
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f0700e6;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0700e7;
        public static final int common_plus_signin_btn_text_light = 0x7f0700e8;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0700e9;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0700ea;
        public static final int common_plus_signin_btn_text_light_normal = 0x7f0700eb;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0700ec;
        public static final int ic_plusone_medium_off_client = 0x7f0700fb;
        public static final int ic_plusone_small_off_client = 0x7f0700fc;
        public static final int ic_plusone_standard_off_client = 0x7f0700fd;
        public static final int ic_plusone_tall_off_client = 0x7f0700fe;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 0x7f05002a;
        public static final int common_google_signin_btn_text_dark = 0x7f05002b;
        public static final int common_google_signin_btn_text_dark_default = 0x7f05002c;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f05002d;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f05002e;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f05002f;
        public static final int common_google_signin_btn_text_light = 0x7f050030;
        public static final int common_google_signin_btn_text_light_default = 0x7f050031;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f050032;
        public static final int common_google_signin_btn_text_light_focused = 0x7f050033;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f050034;
        public static final int common_plus_signin_btn_text_dark = 0x7f050036;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f050037;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f050038;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f050039;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f05003a;
        public static final int common_plus_signin_btn_text_light = 0x7f05003b;
        public static final int common_plus_signin_btn_text_light_default = 0x7f05003c;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f05003d;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f05003e;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f05003f;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f090007;
    }

    public static final class id {
        public static final int adjust_height = 0x7f080072;
        public static final int adjust_width = 0x7f080073;
        public static final int auto = 0x7f080078;
        public static final int dark = 0x7f08009c;
        public static final int icon_only = 0x7f0800d5;
        public static final int light = 0x7f0800fa;
        public static final int none = 0x7f08011d;
        public static final int standard = 0x7f08016f;
        public static final int wide = 0x7f0801c9;
    }
}
