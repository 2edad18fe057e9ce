package com.teltatra.sdk.allin.plugin.hive;

public final class R {
    private R() {
    }

    public static final class attr {
        /**
         * 类似于 html中 div 设置最大高度 automax-height
         *
         * <p>Must be a dimension value, which is a floating point number appended with a units
         * abbreviation, such as "14.5sp". Available units are: px (pixels), dp (density-independent
         * pixels), sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         */
        public static final int contentMaxHeight = 2130903363;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int allin_teltatra_base_webview_progress_line = 2131165401;
        public static final int allin_teltatra_custom_toast_bg = 2131165406;
        public static final int allin_teltatra_global_toast_bg = 2131165411;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progressBar = 2131231327;
        public static final int toast_message = 2131231460;
        public static final int toast_text = 2131231461;
        public static final int web_view = 2131231517;

        private id() {
        }
    }

    public static final class layout {
        public static final int allin_teltatra_custom_width_toast_layout = 2131427456;
        public static final int allin_teltatra_global_toast_layout = 2131427471;

        private layout() {
        }
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a AllinAdaptiveScrollView.
         *
         * <p>Includes the following attributes:
         *
         * <table>
         * <colgroup align="left">
         * <col class="constructor" />
         * <col class="description" />
         * </colgroup>
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #AllinAdaptiveScrollView_contentMaxHeight com.teltatra.sdk.kwai:contentMaxHeight}</code></td><td>类似于 html中 div 设置最大高度 automax-height</td></tr>
         * </table>
         *
         * @see #AllinAdaptiveScrollView_contentMaxHeight
         */
        public static final int[] AllinAdaptiveScrollView = { 2130903363 };
        /**
         * <p>This symbol is the offset where the {@link R.attr#contentMaxHeight}
         * attribute's value can be found in the {@link #AllinAdaptiveScrollView} array.
         *
         * <p>Must be a dimension value, which is a floating point number appended with a units
         * abbreviation, such as "14.5sp". Available units are: px (pixels), dp (density-independent
         * pixels), sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         *
         * @attr description
         * 类似于 html中 div 设置最大高度 automax-height
         *
         * <p>Must be a dimension value, which is a floating point number appended with a units
         * abbreviation, such as "14.5sp". Available units are: px (pixels), dp (density-independent
         * pixels), sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         *
         * @attr name com.teltatra.sdk.kwai:contentMaxHeight
         */
        public static final int AllinAdaptiveScrollView_contentMaxHeight = 0;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int allin_teltatra_file_paths = 2131886080;

        private xml() {
        }
    }
}
