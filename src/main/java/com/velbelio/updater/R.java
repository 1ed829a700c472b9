package com.velbelio.updater;

public final class R {
    public static final class anim {
        public static final int downloading = 2130968581;
        public static final int uploading = 2130968588;
    }
    public static final class attr {
        public static final int messageBarButtonStyle = 2130772068;
        public static final int messageBarContainerStyle = 2130772066;
        public static final int messageBarTextStyle = 2130772067;
    }
    public static final class color {
        public static final int aqua = 2131034119;
        public static final int black = 2131034121;
        public static final int blue = 2131034123;
        public static final int fuchsia = 2131034126;
        public static final int gray = 2131034127;
        public static final int green = 2131034129;
        public static final int lime = 2131034131;
        public static final int maroon = 2131034134;
        public static final int navy = 2131034120;
        public static final int olive = 2131034122;
        public static final int purple = 2131034124;
        public static final int red = 2131034125;
        public static final int silver = 2131034128;
        public static final int teal = 2131034130;
        public static final int text_orange = 2131034135;
        public static final int white = 2131034133;
        public static final int yellow = 2131034132;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837716;
        public static final int ic_stat_download = 2130837720;
        public static final int logo_loading = 2130837767;
        public static final int mb__item_background_holo_dark = 2130837774;
        public static final int mb__list_focused_holo = 2130837775;
        public static final int mb__list_longpressed_holo = 2130837776;
        public static final int mb__list_pressed_holo_dark = 2130837777;
        public static final int mb__list_selector_background_transition_holo_dark = 2130837778;
        public static final int mb__list_selector_disabled_holo_dark = 2130837779;
        public static final int mb__messagebar_background = 2130837780;
        public static final int mb__messagebar_divider = 2130837781;
        public static final int progress_bar = 2130837829;
        public static final int progress_bg_holo_light = 2130837831;
        public static final int progress_primary_holo_light = 2130837834;
        public static final int progress_secondary_holo_light = 2130837838;
        public static final int stat_notify_error = 2130837870;
        public static final int stat_sys_download_anim0 = 2130837871;
        public static final int stat_sys_download_anim1 = 2130837872;
        public static final int stat_sys_download_anim2 = 2130837873;
        public static final int stat_sys_download_anim3 = 2130837874;
        public static final int stat_sys_download_anim4 = 2130837875;
        public static final int stat_sys_download_anim5 = 2130837876;
        public static final int stat_sys_upload_anim0 = 2130837877;
        public static final int stat_sys_upload_anim1 = 2130837878;
        public static final int stat_sys_upload_anim2 = 2130837879;
        public static final int stat_sys_upload_anim3 = 2130837880;
        public static final int stat_sys_upload_anim4 = 2130837881;
        public static final int stat_sys_upload_anim5 = 2130837882;
    }
    public static final class id {
        public static final int ButtonLayout = 2131296736;
        public static final int _blank = 2131296779;
        public static final int action_settings = 2131296792;
        public static final int buttonPanel = 2131296734;
        public static final int buttonViewSwitcher = 2131296735;
        public static final int button_send = 2131296738;
        public static final int down_pb = 2131296781;
        public static final int downloading_kb = 2131296778;
        public static final int downloading_percent = 2131296780;
        public static final int edittext_sms = 2131296737;
        public static final int logo = 2131296593;
        public static final int mbButton = 2131296274;
        public static final int mbContainer = 2131296272;
        public static final int mbMessage = 2131296273;
        public static final int notification_blank = 2131296784;
        public static final int notification_progress = 2131296786;
        public static final int notification_time = 2131296785;
        public static final int notification_title = 2131296783;
        public static final int progress = 2131296733;
        public static final int progressBar1 = 2131296782;
        public static final int progress_bar = 2131296741;
        public static final int report_text = 2131296350;
        public static final int text = 2131296742;
        public static final int textview_count = 2131296739;
        public static final int textview_sendType = 2131296740;
        public static final int txtView = 2131296777;
        public static final int webView1 = 2131296776;
    }
    public static final class layout {
        public static final int activity_bug_report = 2130903069;
        public static final int mb__messagebar = 2130903144;
        public static final int popup = 2130903154;
        public static final int progress_bar = 2130903155;
        public static final int update_dialog = 2130903175;
        public static final int update_dialog_txt = 2130903176;
        public static final int update_host_dialog = 2130903177;
        public static final int update_loading = 2130903178;
        public static final int update_notification = 2130903179;
        public static final int upload_notification = 2130903181;
    }
    public static final class menu {
        public static final int main = 2131558400;
    }
    public static final class string {
        public static final int app_changelog = 2131165213;
        public static final int app_name = 2131165184;
        public static final int cancel = 2131165208;
        public static final int donwload = 2131165209;
        public static final int down_from_market = 2131165204;
        public static final int down_from_website = 2131165205;
        public static final int exit = 2131165206;
        public static final int hello = 2131165201;
        public static final int info_times_hour = 2131165202;
        public static final int info_times_minute = 2131165203;
        public static final int ok = 2131165210;
        public static final int send = 2131165207;
        public static final int setting = 2131165212;
        public static final int textview = 2131165211;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int ButtonBar = 2131230821;
        public static final int ButtonBarButton = 2131230822;
        public static final int ButtonBarButtonGreen = 2131230823;
        public static final int DialogTheme = 2131230819;
        public static final int MessageBar = 2131230825;
        public static final int MessageBar_Button = 2131230828;
        public static final int MessageBar_Container = 2131230826;
        public static final int MessageBar_Message = 2131230827;
        public static final int NotificationIconPreferenceListItem = 2131230824;
        public static final int transparentTheme = 2131230820;
    }
}
