package net.margaritov.preference.colorpicker;

public final class R {
    public static final class id {
        public static final int color_picker_view = 2131624239;
        public static final int hex_panel = 2131624241;
        public static final int hex_val = 2131624242;
        public static final int new_color_panel = 2131624244;
        public static final int old_color_panel = 2131624243;
        public static final int text_hex_wrapper = 2131624240;
    }

    public static final class layout {
        public static final int dialog_color_picker = 2130968692;
    }

    public static final class string {
        public static final int dialog_color_picker = 2131231836;
        public static final int press_color_to_apply = 2131231837;
    }
}
