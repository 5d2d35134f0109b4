package com.valrenia.jumpboxlibrary;

public final class R {
    public static final class attr {
        public static final int border_color1 = 2130772024;
        public static final int border_width1 = 2130772023;
        public static final int loadingText = 2130772042;
        public static final int loadingTextAppearance = 2130772043;
        public static final int progress = 2130772063;
        public static final int progressBackground = 2130772062;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230737;
        public static final int activity_vertical_margin = 2131230800;
        public static final int base_text_size = 2131230803;
        public static final int picture_pull_to_refresh_footer_height = 2131230842;
        public static final int picture_pull_to_refresh_last_update_time_text_size = 2131230843;
        public static final int picture_pull_to_refresh_last_update_time_top_margin = 2131230844;
        public static final int picture_pull_to_refresh_loading_text_size = 2131230845;
    }
    public static final class drawable {
        public static final int aa_dialog_bg = 2130837504;
        public static final int default_ptr_rotate = 2130837582;
        public static final int icon_clear = 2130837585;
        public static final int item_attention = 2130837586;
        public static final int loading_01 = 2130837588;
        public static final int loading_02 = 2130837589;
        public static final int loading_03 = 2130837590;
        public static final int loading_04 = 2130837591;
        public static final int loading_05 = 2130837592;
        public static final int loading_06 = 2130837593;
        public static final int loading_07 = 2130837594;
        public static final int loading_08 = 2130837595;
        public static final int loading_09 = 2130837596;
        public static final int loading_10 = 2130837597;
        public static final int loading_11 = 2130837598;
        public static final int loading_12 = 2130837599;
        public static final int my_self_single_normal = 2130837600;
        public static final int my_self_single_pressed = 2130837601;
        public static final int my_self_single_selector = 2130837602;
        public static final int my_self_top_normal = 2130837603;
        public static final int selector_greentored = 2130837769;
        public static final int shadow = 2130837771;
        public static final int shape_green_solid = 2130837772;
        public static final int shape_red_solid = 2130837773;
        public static final int tips_bg = 2130837777;
        public static final int wheel_bg = 2130837991;
        public static final int wheel_val = 2130837992;
        public static final int xsearch_loading = 2130837993;
        public static final int xsearch_msg_pull_arrow_down = 2130837994;
    }
    public static final class string {
        public static final int action_settings = 2131099806;
        public static final int app_name = 2131099807;
        public static final int hello_world = 2131099813;
        public static final int picture_image_loading = 2131099818;
        public static final int picture_load_image_failed = 2131099819;
        public static final int pull_to_refresh_footer_hint_ready = 2131099821;
        public static final int pull_to_refresh_header_hint_loading = 2131099822;
        public static final int pull_to_refresh_header_hint_normal = 2131099823;
        public static final int pull_to_refresh_header_hint_normal2 = 2131099824;
        public static final int pull_to_refresh_header_hint_ready = 2131099825;
        public static final int pull_to_refresh_header_last_time = 2131099826;
        public static final int pull_to_refresh_network_error = 2131099827;
        public static final int pull_to_refresh_no_more_data = 2131099828;
        public static final int pull_to_refresh_refreshing_label = 2131099830;
        public static final int pushmsg_center_load_more_ongoing_text = 2131099833;
        public static final int pushmsg_center_no_more_msg = 2131099834;
        public static final int pushmsg_center_pull_down_text = 2131099835;
        public static final int pushmsg_center_pull_down_update_time = 2131099836;
        public static final int pushmsg_center_pull_release_text = 2131099837;
        public static final int pushmsg_center_pull_up_text = 2131099838;
        public static final int unknown_error = 2131099936;
        public static final int xsearch_loading = 2131099937;
    }
    public static final class color {
        public static final int background_tab_pressed = 2131492880;
        public static final int bg = 2131492881;
        public static final int black = 2131492883;
        public static final int blue = 2131492886;
        public static final int blue2 = 2131492887;
        public static final int dialog_bg = 2131492913;
        public static final int gray = 2131492922;
        public static final int gray2 = 2131492923;
        public static final int gray3 = 2131492924;
        public static final int green = 2131492925;
        public static final int green2 = 2131492926;
        public static final int green3 = 2131492927;
        public static final int mainbg = 2131492947;
        public static final int orange = 2131492963;
        public static final int possible_result_points = 2131492969;
        public static final int province_line_border = 2131492978;
        public static final int circle = 2131492896;
        public static final int rect = 2131493010;
        public static final int red = 2131493011;
        public static final int red2 = 2131493012;
        public static final int red3 = 2131493013;
        public static final int result_view = 2131493015;
        public static final int shadow = 2131493025;
        public static final int textlistColor = 2131493037;
        public static final int triangle = 2131493042;
        public static final int user_text_color = 2131493056;
        public static final int view_bg = 2131493058;
        public static final int viewfinder_mask = 2131493059;
        public static final int white = 2131493061;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131296260;
        public static final int AppTheme = 2131296387;
        public static final int PopupAnimation = 2131296434;
        public static final int ScreenAnimation = 2131296447;
        public static final int custom_dialog = 2131296585;
    }
    public static final class menu {
        public static final int main = 2131623936;
    }
    public static final class layout {
        public static final int activity_clipimage = 2130968605;
        public static final int city_choose_dialog = 2130968635;
        public static final int city_choose_dialog2 = 2130968636;
        public static final int custom_select_view = 2130968646;
        public static final int dialog_datapick = 2130968648;
        public static final int layout_date = 2130968661;
        public static final int load_view = 2130968664;
        public static final int loading_dialog = 2130968665;
        public static final int pull_to_load_footer = 2130968697;
        public static final int pull_to_refresh_header = 2130968698;
        public static final int pull_to_refresh_header2 = 2130968699;
    }
    public static final class id {
        public static final int action_settings = 2131558979;
        public static final int day = 2131558720;
        public static final int end_time = 2131558752;
        public static final int indication = 2131558759;
        public static final int id_clipImageLayout = 2131558557;
        public static final int loadView = 2131558762;
        public static final int month = 2131558719;
        public static final int promptTV = 2131558760;
        public static final int pull_to_load_footer_content = 2131558823;
        public static final int pull_to_load_footer_hint_textview = 2131558825;
        public static final int pull_to_load_footer_progressbar = 2131558824;
        public static final int pull_to_refresh_header_arrow = 2131558831;
        public static final int pull_to_refresh_header_content = 2131558826;
        public static final int pull_to_refresh_header_hint_textview = 2131558828;
        public static final int pull_to_refresh_header_progressbar = 2131558832;
        public static final int pull_to_refresh_header_text = 2131558827;
        public static final int pull_to_refresh_header_time = 2131558830;
        public static final int pull_to_refresh_last_update_time_text = 2131558829;
        public static final int rl_botom_clip = 2131558563;
        public static final int rl_cancel = 2131558564;
        public static final int shapeLoadingView = 2131558761;
        public static final int start_time = 2131558751;
        public static final int title_bar = 2131558562;
        public static final int tv_cancel = 2131558713;
        public static final int tv_commit = 2131558696;
        public static final int wv_ccity = 2131558699;
        public static final int wv_city = 2131558698;
        public static final int wv_country = 2131558697;
        public static final int wv_view = 2131558714;
        public static final int year = 2131558718;
    }
    public static final class anim {
        public static final int pop_enter_anim = 2131034125;
        public static final int pop_exit_anim = 2131034126;
        public static final int screen_enter_anim = 2131034129;
        public static final int screen_exit_anim = 2131034130;
        public static final int update_loading_progressbar_anim = 2131034137;
    }
    public static final class styleable {
        public static final int[] CircleImageView = {2130772023, 2130772024};
        public static final int CircleImageView_border_color1 = 1;
        public static final int CircleImageView_border_width1 = 0;
        public static final int[] LoadingView = {2130772042, 2130772043};
        public static final int LoadingView_loadingText = 0;
        public static final int LoadingView_loadingTextAppearance = 1;
        public static final int[] ProgressLayout = {2130772062, 2130772063};
        public static final int ProgressLayout_progress = 1;
        public static final int ProgressLayout_progressBackground = 0;
    }
}
