package com.teltatra.sdk.allin.comp.quickjump;

public final class R {

    private R() {
    }

    public static final class xml {
        public static final int allin_teltatra_file_paths = 2131886080;

        private xml() {
        }

    }

    public static final class string {
        public static final int allin_teltatra_quick_jump_check_hint = 2131689629;
        public static final int allin_teltatra_quick_jump_market_cancel = 2131689630;
        public static final int allin_teltatra_quick_jump_market_confirm = 2131689631;
        public static final int allin_teltatra_quick_jump_market_msg = 2131689632;
        public static final int allin_teltatra_quick_jump_market_title = 2131689633;
        public static final int allin_teltatra_webview_backgame = 2131689655;

        private string() {
        }

    }

    public static final class layout {
        public static final int allin_teltatra_custom_width_toast_layout = 2131427456;
        public static final int allin_teltatra_global_toast_layout = 2131427471;
        public static final int allin_teltatra_quick_jump_dialog = 2131427479;
        public static final int allin_teltatra_quick_jump_web_layout = 2131427480;
        public static final int allin_teltatra_simple_tip_withouticon = 2131427481;

        private layout() {
        }

    }

    public static final class id {
        public static final int backArea = 2131230989;
        public static final int backgame = 2131230991;
        public static final int bottomBar = 2131230999;
        public static final int close_btn = 2131231044;
        public static final int forwardArea = 2131231133;
        public static final int iv_check = 2131231169;
        public static final int iv_close = 2131231170;
        public static final int iv_image = 2131231173;
        public static final int ll_check_layout = 2131231212;
        public static final int login_container = 2131231219;
        public static final int progressBar = 2131231327;
        public static final int reloadArea = 2131231337;
        public static final int root_layout = 2131231344;
        public static final int tipDialog = 2131231451;
        public static final int titleBarArea = 2131231454;
        public static final int title_tv = 2131231459;
        public static final int toast_message = 2131231460;
        public static final int toast_text = 2131231461;
        public static final int toolbar_area = 2131231463;
        public static final int tv_dialog_cancel = 2131231481;
        public static final int tv_dialog_message = 2131231482;
        public static final int tv_dialog_ok = 2131231483;
        public static final int tv_dialog_title = 2131231484;
        public static final int web_view = 2131231517;
        public static final int webview = 2131231518;

        private id() {
        }

    }

    public static final class drawable {
        public static final int allin_teltatra_base_webview_progress_line = 2131165401;
        public static final int allin_teltatra_custom_toast_bg = 2131165406;
        public static final int allin_teltatra_game_webview_loading_line = 2131165410;
        public static final int allin_teltatra_global_toast_bg = 2131165411;
        public static final int allin_teltatra_quick_jump_bottom_bg = 2131165423;
        public static final int allin_teltatra_quick_jump_btn_color_bg = 2131165424;
        public static final int allin_teltatra_quick_jump_check = 2131165425;
        public static final int allin_teltatra_quick_jump_icon_close = 2131165426;
        public static final int allin_teltatra_quick_jump_icon_jump_close = 2131165427;
        public static final int allin_teltatra_quick_jump_navi_back = 2131165428;
        public static final int allin_teltatra_quick_jump_quickjump_check_bg = 2131165429;
        public static final int allin_teltatra_quick_jump_tip_bg_corner_radius_2 = 2131165430;
        public static final int allin_teltatra_quick_jump_tip_dialog_window_bg = 2131165431;
        public static final int allin_teltatra_quick_jump_tv_negative_bg = 2131165432;
        public static final int allin_teltatra_quick_jump_uncheck = 2131165433;
        public static final int allin_teltatra_webview_btn_back_normal = 2131165440;
        public static final int allin_teltatra_webview_btn_backgame_normal = 2131165441;
        public static final int allin_teltatra_webview_btn_go_forward_normal = 2131165442;
        public static final int allin_teltatra_webview_btn_reload_normal = 2131165443;
        public static final int allin_teltatra_webview_btn_share_normal = 2131165444;

        private drawable() {
        }

    }
}
