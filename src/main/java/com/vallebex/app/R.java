package com.vallebex.app;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 0x7f090001;
        public static int stream_url = 0x7f090002;
        private string() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f070000;
        private layout() {}
    }

    public static final class id {
        public static int play_button = 0x7f05003a;
        public static int player_status = 0x7f05003b;
        private id() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f040000;
        public static int panel_bg = 0x7f040059;
        public static int player_button = 0x7f04005a;
        public static int radio_omega_logo = 0x7f04005b;
        public static int radio_omega_logo1 = 0x7f04005c;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_foreground = 0x7f080001;
        public static int ic_launcher_round = 0x7f080002;
        private mipmap() {}
    }

    public static final class style {
        public static int Theme_ValleBex = 0x7f0a000a;
        private style() {}
    }
}
