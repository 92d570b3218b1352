package com.evvenex.app;

public final class R {
    private R() {}

    public static final class color {
        public static int primary_emerald  = 0x7f02000a;
        public static int primary_dark     = 0x7f020009;
        public static int emerald_light    = 0x7f020005;
        public static int surface_card     = 0x7f02000b;
        public static int background_light = 0x7f020002;
        public static int text_primary     = 0x7f02000c;
        public static int text_secondary   = 0x7f02000d;
        public static int ic_launcher_bg_color = 0x7f020006;
        private color() {}
    }

    public static final class drawable {
        public static int widget_bg_emerald   = 0x7f040017;
        public static int widget_btn_income   = 0x7f04001a;
        public static int widget_btn_expense  = 0x7f040018;
        public static int widget_btn_ghost    = 0x7f040019;
        public static int widget_pill_stat    = 0x7f04001b;
        public static int ic_launcher_background = 0x7f040008;
        public static int ic_launcher_foreground = 0x7f040009;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher       = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
        private mipmap() {}
    }

    public static final class layout {
        public static int widget_buku_harian = 0x7f070009;
        private layout() {}
    }

    public static final class xml {
        public static int buku_harian_widget_info = 0x7f0c0000;
        private xml() {}
    }

    public static final class id {
        public static int widget_root          = 0x7f05005e;
        public static int widget_title         = 0x7f05005f;
        public static int widget_income_today  = 0x7f05005d;
        public static int widget_expense_today = 0x7f05005c;
        public static int widget_btn_add_income   = 0x7f050058;
        public static int widget_btn_add_expense  = 0x7f050057;
        public static int widget_btn_add_kulakan  = 0x7f050059;
        public static int widget_btn_refresh      = 0x7f05005b;
        public static int widget_btn_privacy      = 0x7f05005a;
        private id() {}
    }

    public static final class string {
        public static int app_name           = 0x7f090001;
        public static int widget_description = 0x7f090055;
        private string() {}
    }

    public static final class style {
        public static int Theme_EvveNex             = 0x7f0a0008;
        public static int Theme_EvveNex_Translucent = 0x7f0a0009;
        private style() {}
    }
}
