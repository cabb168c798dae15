package com.dralelio.sharepictures;

/**
 * Color IDs use type byte 0x08. The 77 names cover entries 0x00–0x4c once each, but the numbers do
 * not follow the name order of these lines.
 */
public final class R$color {
    /**
     * Neighbouring lines need not hold neighbouring values. allbg is entry 0x3b, while alltext two
     * lines down is 0x3e.
     */
    public static final int allbg = 0x7f08003b;
    public static final int alltext = 0x7f08003e;
    public static final int alpha = 0x7f080033;
    public static final int bi_yellow = 0x7f08002b;
    public static final int black = 0x7f08000a;
    public static final int blackandgray = 0x7f080039;
    public static final int blue = 0x7f080032;
    public static final int blueandgreen = 0x7f08003a;
    public static final int bodylistitem = 0x7f080048;
    public static final int caremablack = 0x7f080042;
    public static final int chooesedtext = 0x7f08003c;
    public static final int circlepopitem = 0x7f080049;
    public static final int circlepopitemtext = 0x7f08004a;
    public static final int clarity = 0x7f080006;
    public static final int color = 0x7f08002f;
    /**
     * Entry 0x00 of the color type, so 0x7f080000 is the lowest color ID.
     */
    public static final int color_order_mag_bg = 0x7f080000;
    public static final int colors = 0x7f080030;
    public static final int colorss = 0x7f080031;
    public static final int commandtime_content_gray = 0x7f08002d;
    public static final int commandtime_title_gray = 0x7f08002e;
    public static final int contents_text = 0x7f080010;
    public static final int cream = 0x7f080008;
    public static final int dark_green = 0x7f080002;
    public static final int darkgray = 0x7f080005;
    public static final int desctextcolor = 0x7f080040;
    public static final int edithint = 0x7f080041;
    public static final int encode_view = 0x7f080011;
    public static final int gray = 0x7f08000d;
    public static final int gray_line = 0x7f08002c;
    public static final int grayandblack = 0x7f080036;
    public static final int grayandwrite = 0x7f080038;
    public static final int green = 0x7f080001;
    public static final int greenitemnormal = 0x7f08003f;
    public static final int help_button_view = 0x7f080012;
    public static final int help_view = 0x7f080013;
    public static final int hintcolor = 0x7f08003d;
    public static final int indicator_default = 0x7f080046;
    public static final int indicator_selected = 0x7f080047;
    public static final int initbg = 0x7f08004b;
    public static final int isok = 0x7f080035;
    public static final int ivory = 0x7f080009;
    public static final int menucancel = 0x7f080045;
    public static final int menudelete = 0x7f080044;
    public static final int menuselectoe = 0x7f080043;
    public static final int no_accpet_bround = 0x7f080004;
    public static final int no_accpet_font = 0x7f080003;
    public static final int nook = 0x7f080034;
    public static final int orderlist_isread_false = 0x7f080029;
    public static final int orderlist_isread_true = 0x7f08002a;
    public static final int papayawhip = 0x7f08000c;
    public static final int possible_result_points = 0x7f080014;
    public static final int red = 0x7f08000f;
    public static final int result_image_border = 0x7f080015;
    public static final int result_minor_text = 0x7f080016;
    public static final int result_points = 0x7f080017;
    public static final int result_text = 0x7f080018;
    public static final int result_view = 0x7f080019;
    public static final int rosybrown = 0x7f08000b;
    public static final int sbc_header_text = 0x7f08001a;
    public static final int sbc_header_view = 0x7f08001b;
    public static final int sbc_layout_view = 0x7f08001d;
    public static final int sbc_list_item = 0x7f08001c;
    public static final int sbc_page_number_text = 0x7f08001e;
    public static final int sbc_snippet_text = 0x7f08001f;
    public static final int share_text = 0x7f080020;
    public static final int share_view = 0x7f080021;
    public static final int shortmessage = 0x7f080028;
    public static final int status_text = 0x7f080023;
    public static final int status_view = 0x7f080022;
    /**
     * This is the highest color entry, 0x4c = 76. Counting from entry 0, that gives the 77 colors
     * listed.
     */
    public static final int tb_munion_item_force = 0x7f08004c;
    public static final int transparent = 0x7f080024;
    public static final int viewfinder_frame = 0x7f080025;
    public static final int viewfinder_laser = 0x7f080026;
    public static final int viewfinder_mask = 0x7f080027;
    public static final int white = 0x7f080007;
    public static final int writeandblue = 0x7f080037;
    public static final int yellow = 0x7f08000e;
}
