package com.quavoto.touchcloud.mi;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int white=0x7f050000;
    }
    public static final class drawable {
        public static final int app_banner=0x7f020000;
        public static final int app_icon=0x7f020001;
    }
    public static final class id {
        public static final int bannerContainer=0x7f090001;
        public static final int container=0x7f090002;
        public static final int ll=0x7f090000;
        public static final int progressBar1=0x7f090003;
        public static final int textView=0x7f090004;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int activity_banner=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int loading_alert=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {

        public static final int UnityThemeSelector=0x7f070000;
    }
    public static final class xml {
        public static final int file_paths=0x7f040000;
    }
}
