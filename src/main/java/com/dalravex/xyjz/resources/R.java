package com.dalravex.xyjz.resources;

public final class R {
    private R() { }

    public static final class xml {
        private xml() {}

        public static final int provider_paths=0x7f0f0001;
    }

    public static final class style {
        private style() {}

        public static final int BaseUnityTheme=0x7f0d009a;
        public static final int UnityThemeSelector=0x7f0d0106;
        public static final int UnityThemeSelector_Translucent=0x7f0d0107;
    }

    public static final class string {
        private string() { }

        public static final int app_name=0x7f0c001f;
    }

    public static final class layout {
        private layout() {}

        public static final int softupdate_progress=0x7f0a002a;
    }

    public static final class id {
        private id() {}

        public static final int update_progress=0x7f080063;
    }

    public static final class drawable {
        private drawable() {}
        public static final int app_banner=0x7f07004c;
        public static final int app_icon=0x7f07004d;
    }
}
