package com.optimizely.optimizely;

/* Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int accent = 0x7f060018;
        public static final int primary = 0x7f06009c;
        public static final int primary_dark = 0x7f06009d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f07004b;
        public static final int activity_vertical_margin = 0x7f07004c;
        public static final int padding = 0x7f0700dd;
    }
    public static final class drawable {
        public static final int ic_check_black_24dp = 0x7f080108;
        public static final int ic_close_black_24dp = 0x7f080122;
        public static final int ic_exit_to_app_white_24dp = 0x7f080132;
        public static final int ic_info_black_18dp = 0x7f08015e;
        public static final int ic_library_books_white_24dp = 0x7f080164;
    }
    public static final class id {
        public static final int activity_log = 0x7f090022;
        public static final int button = 0x7f09008e;
        public static final int button2 = 0x7f09008f;
        public static final int buttonBar = 0x7f090090;
        public static final int desc = 0x7f090120;
        public static final int done = 0x7f090136;
        public static final int expList = 0x7f090154;
        public static final int icon = 0x7f09021f;
        public static final int iconFrame = 0x7f090220;
        public static final int list = 0x7f09028c;
        public static final int quit = 0x7f090361;
        public static final int reset = 0x7f090374;
        public static final int textView = 0x7f09047f;
        public static final int textView2 = 0x7f090480;
        public static final int textView3 = 0x7f090481;
        public static final int textView4 = 0x7f090482;
        public static final int textView5 = 0x7f090483;
        public static final int timeStamp = 0x7f09048f;
        public static final int type = 0x7f0904cc;
    }
    public static final class layout {
        public static final int activity_edit_info = 0x7f0b0022;
        public static final int activity_preview = 0x7f0b0043;
        public static final int activity_preview_logs = 0x7f0b0044;
        public static final int activity_preview_vars = 0x7f0b0045;
        public static final int row_log = 0x7f0b009a;
        public static final int row_var = 0x7f0b009b;
    }
    public static final class menu {
        public static final int menu_preview_exps = 0x7f0c0001;
    }
    public static final class string {
        public static final int act_exp_title = 0x7f10001d;
        public static final int app_name = 0x7f10003b;
        public static final int apply_button_title = 0x7f10003d;
        public static final int button_done = 0x7f100040;
        public static final int button_reset = 0x7f100041;
        public static final int cd_log_row_icon = 0x7f100042;
        public static final int edit_info_ab_title = 0x7f100084;
        public static final int edit_mode_desc = 0x7f100085;
        public static final int exit_preview_button = 0x7f1000b3;
        public static final int menu_activity = 0x7f1000e2;
        public static final int menu_quit = 0x7f1000e3;
        public static final int navigation_section_description = 0x7f1000e5;
        public static final int navigation_section_title = 0x7f1000e6;
        public static final int original_var_label = 0x7f1000e7;
        public static final int row_title_error = 0x7f1000f9;
        public static final int row_title_event = 0x7f1000fa;
        public static final int start_preview_button = 0x7f10011e;
        public static final int timestamp_just_now_label = 0x7f1002cb;
        public static final int variations_section_description = 0x7f100318;
        public static final int variations_section_title = 0x7f100319;
    }
    public static final class style {
        public static final int baseTheme = 0x7f1101bb;
        public static final int editInfoTheme = 0x7f1101c5;
        public static final int previewExpTheme = 0x7f1101c6;
        public static final int previewLogTheme = 0x7f1101c7;
        public static final int previewVarTheme = 0x7f1101c8;
    }
}
