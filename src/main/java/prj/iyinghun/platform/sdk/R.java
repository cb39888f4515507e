package prj.iyinghun.platform.sdk;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131034117;
    }


    public static final class id {
        private id() {
        }

        public static final int iyh_ali_view = 2130837504;
        public static final int iyh_btn_close = 2130837505;
        public static final int iyh_btn_ok = 2130837506;
        public static final int iyh_buy_head_view = 2130837507;
        public static final int iyh_buy_info_view = 2130837508;
        public static final int iyh_dialog_buy_quit_btn_close = 2130837509;
        public static final int iyh_dialog_buy_quit_btn_continue = 2130837510;
        public static final int iyh_frameLayout = 2130837511;
        public static final int iyh_iv_ali_buyment_select = 2130837512;
        public static final int iyh_iv_ali_icon = 2130837513;
        public static final int iyh_iv_wx_buyment_select = 2130837514;
        public static final int iyh_iv_wx_icon = 2130837515;
        public static final int iyh_layout_fragment = 2130837516;
        public static final int iyh_real_btn_close = 2130837517;
        public static final int iyh_real_btn_ok = 2130837518;
        public static final int iyh_real_etx_idc = 2130837519;
        public static final int iyh_real_etx_name = 2130837520;
        public static final int iyh_real_layout_01 = 2130837521;
        public static final int iyh_real_t_idc = 2130837522;
        public static final int iyh_real_t_name = 2130837523;
        public static final int iyh_real_t_title = 2130837524;
        public static final int iyh_real_v_1 = 2130837525;
        public static final int iyh_tv_ali_text = 2130837526;
        public static final int iyh_tv_amount_unit = 2130837527;
        public static final int iyh_tv_buy_head_title = 2130837528;
        public static final int iyh_tv_fail_prompt = 2130837529;
        public static final int iyh_tv_product_amount = 2130837530;
        public static final int iyh_tv_product_name = 2130837531;
        public static final int iyh_tv_real_name_prompt = 2130837532;
        public static final int iyh_tv_wx_text = 2130837533;
        public static final int iyh_view_01 = 2130837534;
        public static final int iyh_view_02 = 2130837535;
        public static final int iyh_wx_view = 2130837536;
        public static final int yh_btn_back = 2130837538;
        public static final int yh_btn_cancel = 2130837539;
        public static final int yh_btn_close = 2130837540;
        public static final int yh_btn_finish = 2130837541;
        public static final int yh_btn_left = 2130837542;
        public static final int yh_btn_refresh = 2130837543;
        public static final int yh_btn_refresh2 = 2130837544;
        public static final int yh_btn_right = 2130837545;
        public static final int yh_btn_set = 2130837546;
        public static final int yh_btn_sure = 2130837547;
        public static final int yh_content_view = 2130837548;
        public static final int yh_edt_code = 2130837549;
        public static final int yh_gamepad = 2130837550;
        public static final int yh_iv_clear = 2130837551;
        public static final int yh_ll_content = 2130837552;
        public static final int yh_ll_load_content = 2130837553;
        public static final int yh_rl_activate_code = 2130837554;
        public static final int yh_rl_content = 2130837555;
        public static final int yh_tv_content = 2130837556;
        public static final int yh_tv_hint = 2130837557;
        public static final int yh_tv_title = 2130837558;
        public static final int yh_tv_web_title = 2130837559;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int iyh_account_button = 2130771968;
        public static final int iyh_activity_buy_layout = 2130771969;
        public static final int iyh_background = 2130771970;
        public static final int iyh_background_2 = 2130771971;
        public static final int iyh_button_blue = 2130771972;
        public static final int iyh_button_blue_default = 2130771973;
        public static final int iyh_button_blue_press = 2130771974;
        public static final int iyh_button_gray = 2130771975;
        public static final int iyh_button_gray_default = 2130771976;
        public static final int iyh_button_gray_press = 2130771977;
        public static final int iyh_buy_layout = 2130771978;
        public static final int iyh_dialog_buy_quit = 2130771979;
        public static final int iyh_dialog_buy_quit_btn = 2130771980;
        public static final int iyh_dialog_buy_quit_btn_default = 2130771981;
        public static final int iyh_dialog_buy_quit_btn_press = 2130771982;
        public static final int iyh_label_edit_row_bg = 2130771983;
        public static final int yh_activity_container = 2130771984;
        public static final int yh_black_selete_4 = 2130771985;
        public static final int yh_gray_background_4 = 2130771986;
        public static final int yh_gray_selete_4 = 2130771987;
        public static final int yh_round_black_button_4 = 2130771988;
        public static final int yh_round_black_button_click_4 = 2130771989;
        public static final int yh_round_gray_button_4 = 2130771990;
        public static final int yh_round_gray_button_click_4 = 2130771991;
    }


    public static final class layout {
        private layout() {
        }

        public static final int iyh_activity_buy = 2130903040;
        public static final int iyh_cgame_fragment_view = 2130903041;
        public static final int iyh_dialog_buy_quit = 2130903042;
        public static final int iyh_error_fragment_dialog = 2130903043;
        public static final int iyh_fragment_activate_code = 2130903044;
        public static final int iyh_fragment_container = 2130903045;
        public static final int iyh_fragment_user_policy_prompt = 2130903046;
        public static final int iyh_fragment_user_policy_prompt_4 = 2130903047;
        public static final int iyh_fx_real_name = 2130903048;
        public static final int iyh_fx_real_name_4 = 2130903049;
        public static final int iyh_nav_bar_view = 2130903050;
    }


    public static final class xml {
        private xml() {
        }

        public static final int yh_file_paths = 2131165184;
    }

    public static final class style {
        private style() {
        }

        public static final int iyh_activity_container = 2131099651;
        public static final int iyh_dialog_buy_quit = 2131099652;
        public static final int iyh_dialog_buy_quit_btn = 2131099653;
        public static final int iyh_dialog_buy_quit_btn_close = 2131099654;
        public static final int iyh_dialog_buy_quit_btn_continue = 2131099655;
    }

}
