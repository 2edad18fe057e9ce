package com.teltatra.sdk.allin.bi.thinkingdata;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int contentMaxHeight = 0x7f030143;
  }

  public static final class drawable {
    private drawable() {}

    public static final int allin_teltatra_base_webview_progress_line = 0x7f0700d9;

    public static final int allin_teltatra_custom_toast_bg = 0x7f0700de;

    public static final int allin_teltatra_global_toast_bg = 0x7f0700e3;
  }

  public static final class id {
    private id() {}

    public static final int progressBar = 0x7f08025f;

    public static final int thinking_analytics_tag_view_fragment_name = 0x7f0802d4;

    public static final int thinking_analytics_tag_view_id = 0x7f0802d5;

    public static final int thinking_analytics_tag_view_ignored = 0x7f0802d6;

    public static final int thinking_analytics_tag_view_onclick_timestamp = 0x7f0802d7;

    public static final int thinking_analytics_tag_view_properties = 0x7f0802d8;

    public static final int thinking_analytics_tag_view_value = 0x7f0802d9;

    public static final int toast_message = 0x7f0802e4;

    public static final int toast_text = 0x7f0802e5;

    public static final int web_view = 0x7f08031d;
  }

  public static final class layout {
    private layout() {}

    public static final int allin_teltatra_custom_width_toast_layout = 0x7f0b0080;

    public static final int allin_teltatra_global_toast_layout = 0x7f0b008f;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f0f00c1;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] AllinAdaptiveScrollView = {
      0x7f030143
    };

    public static final int AllinAdaptiveScrollView_contentMaxHeight = 0;
  }

  public static final class xml {
    private xml() {}

    public static final int allin_teltatra_file_paths = 0x7f120000;
  }
}
