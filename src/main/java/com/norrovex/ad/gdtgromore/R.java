package com.norrovex.ad.gdtgromore;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int download_confirm_dialog_slide_right_in = 0x7f010021;
        public static final int download_confirm_dialog_slide_up = 0x7f010022;
        public static final int slide_right_in = 0x7f010029;
        public static final int slide_up = 0x7f01002a;

        private anim() {
        }
    }

    public static final class drawable {
        public static final int dialog_close = 0x7f06007d;
        public static final int download_confirm_background_confirm = 0x7f060082;
        public static final int download_confirm_background_landscape = 0x7f060083;
        public static final int download_confirm_background_portrait = 0x7f060084;
        public static final int gdt_ic_back = 0x7f060086;
        public static final int gdt_ic_browse = 0x7f060087;
        public static final int gdt_ic_download = 0x7f060088;
        public static final int gdt_ic_enter_fullscreen = 0x7f060089;
        public static final int gdt_ic_exit_fullscreen = 0x7f06008a;
        public static final int gdt_ic_express_back_to_port = 0x7f06008b;
        public static final int gdt_ic_express_close = 0x7f06008c;
        public static final int gdt_ic_express_enter_fullscreen = 0x7f06008d;
        public static final int gdt_ic_express_pause = 0x7f06008e;
        public static final int gdt_ic_express_play = 0x7f06008f;
        public static final int gdt_ic_express_volume_off = 0x7f060090;
        public static final int gdt_ic_express_volume_on = 0x7f060091;
        public static final int gdt_ic_gesture_arrow_down = 0x7f060092;
        public static final int gdt_ic_gesture_arrow_right = 0x7f060093;
        public static final int gdt_ic_gesture_hand = 0x7f060094;
        public static final int gdt_ic_native_back = 0x7f060095;
        public static final int gdt_ic_native_download = 0x7f060096;
        public static final int gdt_ic_native_volume_off = 0x7f060097;
        public static final int gdt_ic_native_volume_on = 0x7f060098;
        public static final int gdt_ic_pause = 0x7f060099;
        public static final int gdt_ic_play = 0x7f06009a;
        public static final int gdt_ic_progress_thumb_normal = 0x7f06009b;
        public static final int gdt_ic_replay = 0x7f06009c;
        public static final int gdt_ic_seekbar_background = 0x7f06009d;
        public static final int gdt_ic_seekbar_progress = 0x7f06009e;
        public static final int gdt_ic_video_detail_close = 0x7f06009f;
        public static final int gdt_ic_volume_off = 0x7f0600a0;
        public static final int gdt_ic_volume_on = 0x7f0600a1;
        public static final int ic_download_confirm_close = 0x7f0600b5;

        private drawable() {
        }
    }

    public static final class id {
        public static final int closeBtn = 0x7f070069;
        public static final int download_confirm_close = 0x7f070081;
        public static final int download_confirm_confirm = 0x7f070082;
        public static final int download_confirm_content = 0x7f070083;
        public static final int download_confirm_holder = 0x7f070084;
        public static final int download_confirm_progress_bar = 0x7f070085;
        public static final int download_confirm_reload_button = 0x7f070086;
        public static final int download_confirm_root = 0x7f070087;
        public static final int ivIcon = 0x7f0700c3;
        public static final int rlContent = 0x7f070328;
        public static final int tvAuth = 0x7f0703a1;
        public static final int tvDetail = 0x7f0703a7;
        public static final int tvDetailText = 0x7f0703a8;
        public static final int tvName = 0x7f0703bb;
        public static final int tvTitle = 0x7f0703ca;
        public static final int tvVersion = 0x7f0703cc;
        public static final int tvXieyi = 0x7f0703d0;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_banner_parent = 0x7f0a002f;
        public static final int dialog_center = 0x7f0a0030;
        public static final int download_confirm_dialog = 0x7f0a0039;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0e0028;

        private string() {
        }
    }

    public static final class style {
        public static final int DialogAnimationRight = 0x7f0f00a6;
        public static final int DialogAnimationUp = 0x7f0f00a7;
        public static final int DialogFullScreen = 0x7f0f00a8;
        public static final int DownloadConfirmDialogAnimationRight = 0x7f0f00a9;
        public static final int DownloadConfirmDialogAnimationUp = 0x7f0f00aa;
        public static final int DownloadConfirmDialogFullScreen = 0x7f0f00ab;

        private style() {
        }
    }

    public static final class xml {
        public static final int gdt_file_path = 0x7f110004;

        private xml() {
        }
    }
}
