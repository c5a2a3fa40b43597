package info.cd120.keyboard;

public final class R {
    public static final class attr {
        public static final int keyboard_type = 0x7f010280;
    }
    public static final class color {
        public static final int keyboard_lib_Deep = 0x7f10008b;
        public static final int keyboard_lib_KeyBack = 0x7f10008c;
        public static final int keyboard_lib_Normal = 0x7f10008d;
        public static final int keyboard_lib_Press = 0x7f10008e;
        public static final int keyboard_lib_bg = 0x7f10008f;
        public static final int keyboard_lib_lightGray = 0x7f100090;
    }
    public static final class dimen {
        public static final int keyboard_lib_dp_50 = 0x7f0c00e3;
        public static final int keyboard_lib_dp_6 = 0x7f0c00e4;
        public static final int keyboard_lib_sp_15 = 0x7f0c00e5;
        public static final int keyboard_lib_sp_20 = 0x7f0c00e6;
    }
    public static final class drawable {
        public static final int keyboard_lib_bg_keyboard_done = 0x7f0201d2;
        public static final int keyboard_lib_change = 0x7f0201d3;
        public static final int keyboard_lib_done = 0x7f0201d4;
        public static final int keyboard_lib_icon_capital_default = 0x7f0201d5;
        public static final int keyboard_lib_icon_capital_selected = 0x7f0201d6;
        public static final int keyboard_lib_icon_capital_selected_lock = 0x7f0201d7;
        public static final int keyboard_lib_icon_del = 0x7f0201d8;
        public static final int keyboard_lib_keyboard_done = 0x7f0201d9;
        public static final int keyboard_lib_keyboard_done_ = 0x7f0201da;
        public static final int keyboard_lib_press_bg = 0x7f0201db;
        public static final int keyboard_lib_shield = 0x7f0201dc;
    }
    public static final class id {
        public static final int keyboardDone = 0x7f0b033d;
        public static final int keyboardHeader = 0x7f0b033b;
        public static final int keyboardLayer = 0x7f0b033e;
        public static final int keyboardTip = 0x7f0b033c;
        public static final int keyboard_view = 0x7f0b033f;
    }
    public static final class layout {
        public static final int keyboard_lib_keyboard_containor = 0x7f0400b0;
    }
    public static final class string {
        public static final int keyboard_lib_key1 = 0x7f0a00f5;
        public static final int keyboard_lib_key2 = 0x7f0a00f6;
        public static final int keyboard_lib_key3 = 0x7f0a00f7;
        public static final int keyboard_lib_key4 = 0x7f0a00f8;
        public static final int keyboard_lib_key5 = 0x7f0a00f9;
        public static final int keyboard_lib_safe_keyboard = 0x7f0a00fa;
    }
    public static final class styleable {
        public static final int[] SafeKeyboardView = {
            0x7f010280
        };
        /**
          * <p>This symbol is the offset where the {@link info.cd120.keyboard.R.attr#keyboard_type}
          * attribute's value can be found in the {@link #SafeKeyboardView} array.
          */
        public static final int SafeKeyboardView_keyboard_type = 0;
    }
    public static final class xml {
        public static final int keyboard_lib_keyboard_id_card_zn = 0x7f080001;
        public static final int keyboard_lib_keyboard_letter = 0x7f080002;
        public static final int keyboard_lib_keyboard_letter_num = 0x7f080003;
        public static final int keyboard_lib_keyboard_num = 0x7f080004;
        public static final int keyboard_lib_keyboard_num_only = 0x7f080005;
        public static final int keyboard_lib_keyboard_num_symbol = 0x7f080006;
        public static final int keyboard_lib_keyboard_symbol = 0x7f080007;
    }
}
