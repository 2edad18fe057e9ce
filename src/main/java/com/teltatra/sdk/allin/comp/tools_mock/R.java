package com.teltatra.sdk.allin.comp.tools_mock;

/**
 * 资源文件
 */
public final class R {

    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        /**
         * WebView进度条
         */
        public static final int allin_teltatra_base_webview_progress_line = 0x7f0700d9;
        /**
         * 自定义宽度的Toast背景
         */
        public static final int allin_teltatra_custom_toast_bg = 0x7f0700de;
        /**
         * 全局toast背景
         */
        public static final int allin_teltatra_global_toast_bg = 0x7f0700e3;
    }

    public static final class id {

        private id() {
        }

        /**
         * 功能item的button
         */
        public static final int item_btn_func = 0x7f0801bc;
        /**
         * item的日志内容
         */
        public static final int item_tv_content = 0x7f0801be;
        /**
         * debug面板中的功能列表
         */
        public static final int mock_allin_lv_func_panel = 0x7f08020f;
        /**
         * debug面板中展示的log列表
         */
        public static final int mock_allin_lv_log = 0x7f080210;
        /**
         * 日志列表清空的按钮
         */
        public static final int mock_allin_tv_clear_log = 0x7f080211;
        /**
         * 进度条
         */
        public static final int progressBar = 0x7f08025f;
        /**
         * TextView  自定义宽度Toast内容
         */
        public static final int toast_message = 0x7f0802e4;
        /**
         * TextView 全局toast消息内容
         */
        public static final int toast_text = 0x7f0802e5;
        /**
         * web_view
         */
        public static final int web_view = 0x7f08031c;
    }

    public static final class layout {

        private layout() {
        }

        /**
         * 自定义宽度的Toast弹窗
         */
        public static final int allin_teltatra_custom_width_toast_layout = 0x7f0b0080;
        /**
         * debug面板中log列表使用的布局
         */
        public static final int allin_teltatra_game_item_debug_log = 0x7f0b0088;
        /**
         * debug面板中的功能item使用的布局
         */
        public static final int allin_teltatra_game_item_func_panel = 0x7f0b0089;
        /**
         * 游戏debug面板的布局
         */
        public static final int allin_teltatra_game_layout_func_panel = 0x7f0b008a;
        /**
         * 通用全局toast
         */
        public static final int allin_teltatra_global_toast_layout = 0x7f0b008f;
    }

    public static final class xml {

        private xml() {
        }

        /**
         * 文件访问路径
         */
        public static final int allin_teltatra_file_paths = 0x7f120000;
    }
}
