package com.dralelio.sharepictures;

/**
 * Menu IDs use type byte 0x09, with 14 entries 0x00–0x0d in name order. main and self are also
 * drawables, with different values.
 */
public final class R$menu {
    public static final int agreement = 0x7f090000;
    public static final int base = 0x7f090001;
    public static final int change_info_pop = 0x7f090002;
    public static final int label_management = 0x7f090003;
    public static final int login = 0x7f090004;
    public static final int main = 0x7f090005;
    public static final int munu = 0x7f090006;
    public static final int perfect_info = 0x7f090007;
    public static final int register_by_email = 0x7f090008;
    public static final int regster_by_phone = 0x7f090009;
    public static final int self = 0x7f09000a;
    public static final int take_photo_ = 0x7f09000b;
    public static final int to_find_password = 0x7f09000c;
    public static final int verify_mail = 0x7f09000d;
}
