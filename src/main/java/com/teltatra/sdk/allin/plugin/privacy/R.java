package com.teltatra.sdk.allin.plugin.privacy;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int contentMaxHeight = 2130903363;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int allin_privacy_bg = 2131165395;
        public static final int allin_privacy_navi_back = 2131165396;
        public static final int allin_privacy_tv_confirm_bg = 2131165397;
        public static final int allin_privacy_tv_negative_bg = 2131165398;
        public static final int allin_privacy_tv_positive_bg = 2131165399;
        public static final int allin_teltatra_base_webview_progress_line = 2131165401;
        public static final int allin_teltatra_custom_toast_bg = 2131165406;
        public static final int allin_teltatra_global_toast_bg = 2131165411;

        private drawable() {
        }
    }

    public static final class id {
        public static final int back_iv = 2131230990;
        public static final int ll_root = 2131231216;
        public static final int login_container = 2131231219;
        public static final int sv_container = 2131231408;
        public static final int title_bar = 2131231457;
        public static final int title_tv = 2131231459;
        public static final int toast_message = 2131231460;
        public static final int toast_text = 2131231461;
        public static final int tv_desc = 2131231480;
        public static final int tv_dialog_message = 2131231482;
        public static final int tv_dialog_ok = 2131231483;
        public static final int tv_negative = 2131231490;
        public static final int tv_positive = 2131231491;
        public static final int tv_title = 2131231501;
        public static final int view_space = 2131231511;
        public static final int webview = 2131231518;

        private id() {
        }
    }

    public static final class layout {
        public static final int allin_privacy_confirm_view = 2131427451;
        public static final int allin_privacy_protocol_view = 2131427452;
        public static final int allin_privacy_web_layout = 2131427453;
        public static final int allin_teltatra_custom_width_toast_layout = 2131427456;
        public static final int allin_teltatra_global_toast_layout = 2131427471;

        private layout() {
        }
    }

    public static final class string {
        public static final int allin_privacy_agree = 2131689565;
        public static final int allin_privacy_cancel = 2131689566;
        public static final int allin_privacy_confirm = 2131689567;
        public static final int allin_privacy_title = 2131689568;

        private string() {
        }
    }

    public static final class style {
        public static final int Allin_Privacy_Theme_CustomTranslucent = 2131755011;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AllinAdaptiveScrollView_contentMaxHeight = 0;
        public static final int[] AllinAdaptiveScrollView = {2130903363};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int allin_teltatra_file_paths = 2131886080;

        private xml() {
        }
    }
}
