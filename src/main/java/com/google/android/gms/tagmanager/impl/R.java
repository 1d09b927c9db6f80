package com.google.android.gms.tagmanager.impl;

public final class R {
    private R() {
    }

    public static final class string {
        public static int tagmanager_preview_dialog_button = 0x7f1100fa;
        public static int tagmanager_preview_dialog_message = 0x7f1100fb;
        public static int tagmanager_preview_dialog_title = 0x7f1100fc;

        private string() {
        }
    }

}
