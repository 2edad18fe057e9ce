package com.teltatra.sdk.allin.comp.game_notice;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int allin_teltatra_base_webview_progress_line = 2131165401;
        public static final int allin_teltatra_custom_toast_bg = 2131165406;
        public static final int allin_teltatra_game_notice_navi_back = 2131165407;
        public static final int allin_teltatra_game_notice_tv_bg = 2131165408;
        public static final int allin_teltatra_game_notice_tv_reload_bg = 2131165409;
        public static final int allin_teltatra_global_toast_bg = 2131165411;

        private drawable() {
        }
    }

    public static final class id {
        public static final int back_iv = 2131230990;
        public static final int game_notice_container = 2131231136;
        public static final int game_notice_web_view = 2131231137;
        public static final int ll_error_layout = 2131231214;
        public static final int progressBar = 2131231327;
        public static final int title_bar = 2131231457;
        public static final int title_tv = 2131231459;
        public static final int toast_message = 2131231460;
        public static final int toast_text = 2131231461;
        public static final int tv_close = 2131231478;
        public static final int tv_reload = 2131231493;
        public static final int web_view = 2131231517;

        private id() {
        }
    }

    public static final class layout {
        public static final int allin_teltatra_custom_width_toast_layout = 2131427456;
        public static final int allin_teltatra_game_notice_internal_webview_layout = 2131427468;
        public static final int allin_teltatra_game_notice_view = 2131427469;
        public static final int allin_teltatra_global_toast_layout = 2131427471;

        private layout() {
        }
    }

    public static final class string {
        public static final int allin_teltatra_game_notice_exit = 2131689601;
        public static final int allin_teltatra_game_notice_reload = 2131689602;

        private string() {
        }
    }

    public static final class xml {
        public static final int allin_teltatra_file_paths = 2131886080;

        private xml() {
        }
    }
}
