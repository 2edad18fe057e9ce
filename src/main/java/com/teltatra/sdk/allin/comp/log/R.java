package com.teltatra.sdk.allin.comp.log;

public final class R {
    private R() {}

    public static final class xml {
        public static final int allin_teltatra_file_paths = 2131886080;

        private xml() {}
    }

    public static final class layout {
        public static final int allin_teltatra_custom_width_toast_layout = 2131427456;

        public static final int allin_teltatra_global_toast_layout = 2131427471;

        private layout() {}
    }

    public static final class id {
        public static final int progressBar = 2131231327;
        public static final int toast_message = 2131231460;
        public static final int toast_text = 2131231461;
        public static final int web_view = 2131231517;
        private id() {}
    }

    public static final class drawable {
        public static final int allin_teltatra_base_webview_progress_line = 2131165401;
        public static final int allin_teltatra_custom_toast_bg = 2131165406;
        public static final int allin_teltatra_global_toast_bg = 2131165411;
        private drawable() {}
    }
}
