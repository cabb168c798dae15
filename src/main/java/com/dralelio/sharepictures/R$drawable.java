package com.dralelio.sharepictures;

/**
 * Every constant here is a compile-time int constant, so javac copies its value into each class
 * that uses it. Changing a value here without recompiling those classes leaves them holding the
 * old number. The values must also agree with the packaged resource table, or a lookup returns a
 * different drawable or none. IDs can change between builds, so anything that outlives one build
 * should store the resource name rather than the number.
 */
public final class R$drawable {
    /**
     * Each ID is laid out as follows: 0x7f is the app package, 0x02 is the drawable type, and the
     * low 16 bits are the entry. 0x7f020000 is 2130837504 as a decimal int. It is positive because
     * the top byte is below 0x80, and no constant here is 0, which the platform treats as no
     * resource.
     */
    public static final int a001 = 0x7f020000;
    public static final int a002 = 0x7f020001;
    public static final int a003 = 0x7f020002;
    public static final int a004 = 0x7f020003;
    public static final int a005 = 0x7f020004;
    public static final int a006 = 0x7f020005;
    public static final int a007 = 0x7f020006;
    public static final int a008 = 0x7f020007;
    public static final int a009 = 0x7f020008;
    public static final int a010 = 0x7f020009;
    public static final int a011 = 0x7f02000a;
    public static final int a012 = 0x7f02000b;
    public static final int a013 = 0x7f02000c;
    public static final int a014 = 0x7f02000d;
    public static final int a015 = 0x7f02000e;
    public static final int a016 = 0x7f02000f;
    public static final int a017 = 0x7f020010;
    public static final int a018 = 0x7f020011;
    public static final int a019 = 0x7f020012;
    public static final int a020 = 0x7f020013;
    public static final int a021 = 0x7f020014;
    public static final int a022 = 0x7f020015;
    public static final int a023 = 0x7f020016;
    public static final int a024 = 0x7f020017;
    public static final int a025 = 0x7f020018;
    public static final int a026 = 0x7f020019;
    public static final int a027 = 0x7f02001a;
    public static final int a028 = 0x7f02001b;
    public static final int a029 = 0x7f02001c;
    public static final int a030 = 0x7f02001d;
    public static final int a031 = 0x7f02001e;
    public static final int a032 = 0x7f02001f;
    public static final int a033 = 0x7f020020;
    public static final int a034 = 0x7f020021;
    public static final int a035 = 0x7f020022;
    public static final int a036 = 0x7f020023;
    public static final int a037 = 0x7f020024;
    public static final int a038 = 0x7f020025;
    public static final int a039 = 0x7f020026;
    public static final int a040 = 0x7f020027;
    public static final int a041 = 0x7f020028;
    public static final int a042 = 0x7f020029;
    public static final int a043 = 0x7f02002a;
    public static final int a044 = 0x7f02002b;
    public static final int a045 = 0x7f02002c;
    public static final int a046 = 0x7f02002d;
    public static final int a047 = 0x7f02002e;
    public static final int a048 = 0x7f02002f;
    public static final int a049 = 0x7f020030;
    public static final int a050 = 0x7f020031;
    public static final int a051 = 0x7f020032;
    public static final int a052 = 0x7f020033;
    public static final int a053 = 0x7f020034;
    public static final int a054 = 0x7f020035;
    public static final int a055 = 0x7f020036;
    public static final int a056 = 0x7f020037;
    public static final int a057 = 0x7f020038;
    public static final int a058 = 0x7f020039;
    public static final int a059 = 0x7f02003a;
    public static final int a060 = 0x7f02003b;
    public static final int a061 = 0x7f02003c;
    public static final int a062 = 0x7f02003d;
    public static final int a063 = 0x7f02003e;
    public static final int a064 = 0x7f02003f;
    public static final int a065 = 0x7f020040;
    public static final int a066 = 0x7f020041;
    public static final int a067 = 0x7f020042;
    public static final int a068 = 0x7f020043;
    public static final int a069 = 0x7f020044;
    public static final int a070 = 0x7f020045;
    public static final int a071 = 0x7f020046;
    public static final int a072 = 0x7f020047;
    public static final int a073 = 0x7f020048;
    public static final int a074 = 0x7f020049;
    public static final int a075 = 0x7f02004a;
    public static final int a076 = 0x7f02004b;
    public static final int a077 = 0x7f02004c;
    public static final int a078 = 0x7f02004d;
    public static final int a079 = 0x7f02004e;
    public static final int a080 = 0x7f02004f;
    public static final int a081 = 0x7f020050;
    public static final int a082 = 0x7f020051;
    public static final int a083 = 0x7f020052;
    public static final int a084 = 0x7f020053;
    /**
     * a001–a085 occupy entries 0x00–0x54, 85 consecutive values.
     */
    public static final int a085 = 0x7f020054;
    public static final int aboutus = 0x7f020055;
    /**
     * Entries follow name order character by character. add is 0x56, the add_ names fill
     * 0x57–0x5c, and addtabbg comes after them at 0x5d, because '_' sorts before lowercase
     * letters.
     */
    public static final int add = 0x7f020056;
    public static final int add_box = 0x7f020057;
    public static final int add_friend = 0x7f020058;
    public static final int add_label = 0x7f020059;
    public static final int add_label_bg = 0x7f02005a;
    public static final int add_photo = 0x7f02005b;
    public static final int add_selector = 0x7f02005c;
    public static final int addtabbg = 0x7f02005d;
    public static final int agreeemant_bg = 0x7f02005e;
    public static final int arrow_down = 0x7f02005f;
    public static final int arrow_up = 0x7f020060;
    public static final int auto_login = 0x7f020061;
    /**
     * b001 lands at entry 0x62 = 98. That is the 85 a-entries plus the 13 names from aboutus to
     * auto_login.
     */
    public static final int b001 = 0x7f020062;
    public static final int b002 = 0x7f020063;
    public static final int b003 = 0x7f020064;
    public static final int b004 = 0x7f020065;
    public static final int b005 = 0x7f020066;
    public static final int b006 = 0x7f020067;
    public static final int b007 = 0x7f020068;
    public static final int b008 = 0x7f020069;
    public static final int b009 = 0x7f02006a;
    public static final int b010 = 0x7f02006b;
    public static final int b011 = 0x7f02006c;
    public static final int b012 = 0x7f02006d;
    public static final int b013 = 0x7f02006e;
    public static final int b014 = 0x7f02006f;
    public static final int b015 = 0x7f020070;
    public static final int b016 = 0x7f020071;
    public static final int b017 = 0x7f020072;
    public static final int b018 = 0x7f020073;
    public static final int b019 = 0x7f020074;
    public static final int b020 = 0x7f020075;
    public static final int b021 = 0x7f020076;
    public static final int b022 = 0x7f020077;
    public static final int b023 = 0x7f020078;
    public static final int b024 = 0x7f020079;
    public static final int b025 = 0x7f02007a;
    public static final int b026 = 0x7f02007b;
    public static final int b027 = 0x7f02007c;
    public static final int b028 = 0x7f02007d;
    public static final int b029 = 0x7f02007e;
    public static final int b030 = 0x7f02007f;
    public static final int b031 = 0x7f020080;
    public static final int b032 = 0x7f020081;
    public static final int b033 = 0x7f020082;
    public static final int b034 = 0x7f020083;
    public static final int b035 = 0x7f020084;
    public static final int b036 = 0x7f020085;
    public static final int b037 = 0x7f020086;
    public static final int b038 = 0x7f020087;
    public static final int b039 = 0x7f020088;
    public static final int b040 = 0x7f020089;
    public static final int b041 = 0x7f02008a;
    public static final int b042 = 0x7f02008b;
    public static final int b043 = 0x7f02008c;
    public static final int b044 = 0x7f02008d;
    public static final int b045 = 0x7f02008e;
    public static final int b046 = 0x7f02008f;
    public static final int b047 = 0x7f020090;
    public static final int b048 = 0x7f020091;
    public static final int b049 = 0x7f020092;
    public static final int b050 = 0x7f020093;
    public static final int b051 = 0x7f020094;
    public static final int b052 = 0x7f020095;
    public static final int b053 = 0x7f020096;
    public static final int b054 = 0x7f020097;
    public static final int b055 = 0x7f020098;
    public static final int b056 = 0x7f020099;
    public static final int b057 = 0x7f02009a;
    public static final int b058 = 0x7f02009b;
    public static final int b059 = 0x7f02009c;
    public static final int b060 = 0x7f02009d;
    public static final int b061 = 0x7f02009e;
    public static final int b062 = 0x7f02009f;
    public static final int b063 = 0x7f0200a0;
    public static final int b064 = 0x7f0200a1;
    public static final int b065 = 0x7f0200a2;
    public static final int b066 = 0x7f0200a3;
    public static final int b067 = 0x7f0200a4;
    public static final int b068 = 0x7f0200a5;
    public static final int b069 = 0x7f0200a6;
    public static final int b070 = 0x7f0200a7;
    public static final int b071 = 0x7f0200a8;
    public static final int b072 = 0x7f0200a9;
    public static final int b073 = 0x7f0200aa;
    public static final int b074 = 0x7f0200ab;
    public static final int b075 = 0x7f0200ac;
    public static final int b076 = 0x7f0200ad;
    public static final int b077 = 0x7f0200ae;
    public static final int b078 = 0x7f0200af;
    public static final int b079 = 0x7f0200b0;
    public static final int b080 = 0x7f0200b1;
    public static final int b081 = 0x7f0200b2;
    public static final int b082 = 0x7f0200b3;
    public static final int b083 = 0x7f0200b4;
    public static final int b084 = 0x7f0200b5;
    public static final int b085 = 0x7f0200b6;
    public static final int bg_verification = 0x7f0200b7;
    public static final int border = 0x7f0200b8;
    public static final int box_off = 0x7f0200b9;
    public static final int box_on = 0x7f0200ba;
    public static final int btn_camera = 0x7f0200bb;
    public static final int btn_cancel = 0x7f0200bc;
    public static final int btn_red = 0x7f0200bd;
    public static final int button_agree = 0x7f0200be;
    public static final int button_bakground = 0x7f0200bf;
    public static final int button_grouping = 0x7f0200c0;
    public static final int button_more = 0x7f0200c1;
    public static final int button_retweet = 0x7f0200c2;
    /**
     * The same name is also a string, 0x7f060002. Only the type byte and entry keep the two IDs
     * apart, so passing one where the other type is expected gets the wrong resource or none.
     */
    public static final int cancel = 0x7f0200c3;
    public static final int check_box = 0x7f0200c4;
    public static final int chooes = 0x7f0200c5;
    public static final int circle = 0x7f0200c6;
    public static final int circledown = 0x7f0200c7;
    public static final int circleedit = 0x7f0200c8;
    public static final int circlepre = 0x7f0200c9;
    public static final int circlepulldownbg = 0x7f0200ca;
    public static final int circleup = 0x7f0200cb;
    public static final int clearcache = 0x7f0200cc;
    public static final int confirm = 0x7f0200cd;
    public static final int default_pic = 0x7f0200ce;
    public static final int default_ptr_rotate = 0x7f0200cf;
    public static final int delete = 0x7f0200d0;
    public static final int deletefeeling = 0x7f0200d1;
    public static final int deletefeeling_selector = 0x7f0200d2;
    public static final int deletefeelingpre = 0x7f0200d3;
    public static final int dir_choose = 0x7f0200d4;
    public static final int dot1 = 0x7f0200d5;
    public static final int dot2 = 0x7f0200d6;
    public static final int dropdown_2 = 0x7f0200d7;
    public static final int email = 0x7f0200d8;
    public static final int exitapp = 0x7f0200d9;
    public static final int famale_red = 0x7f0200da;
    public static final int feelinglook = 0x7f0200db;
    public static final int female = 0x7f0200dc;
    public static final int gallerybackbg = 0x7f0200dd;
    public static final int gralleryhead = 0x7f0200de;
    public static final int gralleryusericonborder = 0x7f0200df;
    public static final int head = 0x7f0200e0;
    public static final int ic_launcher = 0x7f0200e1;
    public static final int ic_launcher_desk = 0x7f0200e2;
    public static final int icon = 0x7f0200e3;
    public static final int icon_edit = 0x7f0200e4;
    public static final int icon_edit_2 = 0x7f0200e5;
    public static final int icon_location = 0x7f0200e6;
    public static final int icon_next = 0x7f0200e7;
    public static final int icon_purview = 0x7f0200e8;
    public static final int icon_set = 0x7f0200e9;
    public static final int icon_share = 0x7f0200ea;
    public static final int keyboard = 0x7f0200eb;
    public static final int label_delete = 0x7f0200ec;
    public static final int label_red = 0x7f0200ed;
    public static final int label_search = 0x7f0200ee;
    public static final int label_white = 0x7f0200ef;
    /**
     * left_shadow (0xf0) precedes leftshadow (0xf1) for the same reason: '_' sorts before 's'.
     * They are separate drawables with separate IDs.
     */
    public static final int left_shadow = 0x7f0200f0;
    public static final int leftshadow = 0x7f0200f1;
    public static final int line = 0x7f0200f2;
    public static final int line_black = 0x7f0200f3;
    /**
     * Digits sort before '_', so loading1–loading3 take 0xf4–0xf6. The loading_ names follow at
     * 0xf7 and 0xf8, and loadingdialog follows at 0xf9.
     */
    public static final int loading1 = 0x7f0200f4;
    public static final int loading2 = 0x7f0200f5;
    public static final int loading3 = 0x7f0200f6;
    public static final int loading_baidu = 0x7f0200f7;
    public static final int loading_qq = 0x7f0200f8;
    public static final int loadingdialog = 0x7f0200f9;
    public static final int locationicon = 0x7f0200fa;
    public static final int login_bg = 0x7f0200fb;
    public static final int login_in = 0x7f0200fc;
    public static final int m = 0x7f0200fd;
    /**
     * main is also a menu, 0x7f090005. That is a different number of a different type.
     */
    public static final int main = 0x7f0200fe;
    public static final int mainleftline = 0x7f0200ff;
    public static final int mainlftmenu = 0x7f020100;
    public static final int mainpre = 0x7f020101;
    public static final int mainrightimage = 0x7f020102;
    public static final int male = 0x7f020103;
    public static final int male_red = 0x7f020104;
    public static final int menu_bg = 0x7f020105;
    public static final int message = 0x7f020106;
    public static final int message_new = 0x7f020107;
    public static final int message_notice = 0x7f020108;
    public static final int messagepre = 0x7f020109;
    public static final int mrssagebg = 0x7f02010a;
    public static final int mydialogcircle = 0x7f02010b;
    public static final int myfriend = 0x7f02010c;
    public static final int nar_add = 0x7f02010d;
    public static final int nar_back = 0x7f02010e;
    public static final int nar_delete = 0x7f02010f;
    public static final int nar_ok = 0x7f020110;
    public static final int nar_to = 0x7f020111;
    public static final int next = 0x7f020112;
    public static final int nochooes = 0x7f020113;
    public static final int off = 0x7f020114;
    public static final int ok = 0x7f020115;
    public static final int on = 0x7f020116;
    public static final int phone = 0x7f020117;
    public static final int pic_dir = 0x7f020118;
    public static final int picture_unselected = 0x7f020119;
    public static final int picturelisticon = 0x7f02011a;
    public static final int pictures_selected = 0x7f02011b;
    public static final int privacy = 0x7f02011c;
    public static final int pull_to_refresh_header_background = 0x7f02011d;
    public static final int radius_bg = 0x7f02011e;
    public static final int radius_bottom = 0x7f02011f;
    public static final int radius_left = 0x7f020120;
    public static final int radius_right = 0x7f020121;
    public static final int radius_user_head = 0x7f020122;
    public static final int red_circle = 0x7f020123;
    public static final int register = 0x7f020124;
    public static final int register_e = 0x7f020125;
    public static final int register_p = 0x7f020126;
    public static final int search = 0x7f020127;
    public static final int search_bg = 0x7f020128;
    public static final int search_box = 0x7f020129;
    public static final int selected = 0x7f02012a;
    public static final int selecter_box = 0x7f02012b;
    public static final int self = 0x7f02012c;
    public static final int selfpre = 0x7f02012d;
    public static final int sendcomment = 0x7f02012e;
    public static final int sex = 0x7f02012f;
    public static final int sex_box = 0x7f020130;
    public static final int sex_box_red = 0x7f020131;
    public static final int submit_button = 0x7f020132;
    public static final int sysedit = 0x7f020133;
    public static final int tabbg = 0x7f020134;
    public static final int tabtodo = 0x7f020135;
    public static final int takephoto = 0x7f020136;
    public static final int tb_munion_icon = 0x7f020137;
    public static final int tb_munion_item_selector = 0x7f020138;
    /**
     * The umeng_ names share a prefix, so they form one contiguous run of 24 entries, 0x139–0x150.
     */
    public static final int umeng_common_gradient_green = 0x7f020139;
    public static final int umeng_common_gradient_orange = 0x7f02013a;
    public static final int umeng_common_gradient_red = 0x7f02013b;
    public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f02013c;
    public static final int umeng_update_btn_check_off_holo_light = 0x7f02013d;
    public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f02013e;
    public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f02013f;
    public static final int umeng_update_btn_check_on_holo_light = 0x7f020140;
    public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f020141;
    public static final int umeng_update_button_cancel_bg_focused = 0x7f020142;
    public static final int umeng_update_button_cancel_bg_normal = 0x7f020143;
    public static final int umeng_update_button_cancel_bg_selector = 0x7f020144;
    public static final int umeng_update_button_cancel_bg_tap = 0x7f020145;
    public static final int umeng_update_button_check_selector = 0x7f020146;
    public static final int umeng_update_button_close_bg_selector = 0x7f020147;
    public static final int umeng_update_button_ok_bg_focused = 0x7f020148;
    public static final int umeng_update_button_ok_bg_normal = 0x7f020149;
    public static final int umeng_update_button_ok_bg_selector = 0x7f02014a;
    public static final int umeng_update_button_ok_bg_tap = 0x7f02014b;
    public static final int umeng_update_close_bg_normal = 0x7f02014c;
    public static final int umeng_update_close_bg_tap = 0x7f02014d;
    public static final int umeng_update_dialog_bg = 0x7f02014e;
    public static final int umeng_update_title_bg = 0x7f02014f;
    public static final int umeng_update_wifi_disable = 0x7f020150;
    public static final int unselected = 0x7f020151;
    public static final int usericon = 0x7f020152;
    public static final int userlogo = 0x7f020153;
    public static final int voip_toast_bg = 0x7f020154;
    public static final int weibo = 0x7f020155;
    public static final int weibo_cb = 0x7f020156;
    public static final int weibo_on = 0x7f020157;
    public static final int weixin = 0x7f020158;
    public static final int weixin_cb = 0x7f020159;
    public static final int weixin_on = 0x7f02015a;
    public static final int xsearch_loading = 0x7f02015b;
    public static final int xsearch_msg_pull_arrow_down = 0x7f02015c;
    /**
     * This is the last drawable entry, 0x15d = 349, so there are 350 drawables in all. Any
     * drawable ID keeps the 0x7f02 prefix.
     */
    public static final int yinhao = 0x7f02015d;
}
