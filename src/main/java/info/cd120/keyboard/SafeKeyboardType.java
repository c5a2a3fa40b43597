/*
 * Each constant holds the XML keyboard layout resource that SafeKeyboardView.switchType loads and
 * caches for that type, read back through getResId.
 */
package info.cd120.keyboard;

public enum SafeKeyboardType {
    LETTER(R.xml.keyboard_lib_keyboard_letter),
    SYMBOL(R.xml.keyboard_lib_keyboard_symbol),
    NUMBER(R.xml.keyboard_lib_keyboard_num_only),
    NUMBER_DECIMAL(R.xml.keyboard_lib_keyboard_num),
    NUMBER_SYMBOL(R.xml.keyboard_lib_keyboard_num_symbol),
    IDCARD(R.xml.keyboard_lib_keyboard_id_card_zn);

    private int resId;

    SafeKeyboardType(int id) {
        resId = id;
    }

    public int getResId() {
        return resId;
    }

}
