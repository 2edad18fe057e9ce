package com.teltatra.sdk.allin.plugin.sensitive;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int allin_teltatra_base_webview_progress_line=0x7f0700d9;

    public static final int allin_teltatra_custom_toast_bg=0x7f0700de;

    public static final int allin_teltatra_global_toast_bg=0x7f0700e3;
  }

  public static final class id {
    private id() {}

    public static final int progressBar=0x7f08025f;

    public static final int toast_message=0x7f0802e4;

    public static final int toast_text=0x7f0802e5;

    public static final int web_view=0x7f08031d;
  }

  public static final class layout {
    private layout() {}

    public static final int allin_teltatra_custom_width_toast_layout=0x7f0b0080;

    public static final int allin_teltatra_global_toast_layout=0x7f0b008f;
  }

  public static final class xml {
    private xml() {}

    public static final int allin_teltatra_file_paths=0x7f120000;
  }
}
