package com.dralelio.sharepictures;

/**
 * View IDs use type byte 0x0a. The 282 names cover entries 0x000–0x119, but not in name order.
 * action_settings, the first line, holds the last entry.
 */
public final class R$id {
    /**
     * 0x7f0a0119 = 2131362073, the largest value in this class. The string of the same name is
     * 0x7f060001, a different number for a different type.
     */
    public static final int action_settings = 0x7f0a0119;
    public static final int ad_image = 0x7f0a0103;
    public static final int address_id = 0x7f0a0087;
    public static final int addtv_id = 0x7f0a0082;
    public static final int back_id = 0x7f0a007f;
    public static final int base_main = 0x7f0a0006;
    public static final int bottomline = 0x7f0a00da;
    public static final int btn_delete = 0x7f0a00e8;
    public static final int btn_dismiss = 0x7f0a0038;
    public static final int btn_download = 0x7f0a0102;
    public static final int btn_edit_group = 0x7f0a003b;
    public static final int btn_from_camery = 0x7f0a0037;
    public static final int btn_from_gallery = 0x7f0a0036;
    public static final int btn_left = 0x7f0a0009;
    public static final int btn_left_info = 0x7f0a0008;
    public static final int btn_login = 0x7f0a002a;
    public static final int btn_ok = 0x7f0a0034;
    public static final int btn_publish_range_ok = 0x7f0a003c;
    public static final int btn_re_post = 0x7f0a0101;
    public static final int btn_register = 0x7f0a0040;
    public static final int btn_register_by_email = 0x7f0a002f;
    public static final int btn_register_by_phone = 0x7f0a0030;
    public static final int btn_rename = 0x7f0a00e7;
    public static final int btn_report = 0x7f0a0100;
    public static final int btn_reset_pwd = 0x7f0a0061;
    public static final int btn_right = 0x7f0a000b;
    public static final int btn_verification = 0x7f0a0044;
    public static final int camreaiv_id = 0x7f0a00e3;
    public static final int cb_add_friend_verify = 0x7f0a004f;
    public static final int cb_location = 0x7f0a005b;
    public static final int cb_login = 0x7f0a002c;
    public static final int cb_popup_input = 0x7f0a0012;
    public static final int cb_publish_scope = 0x7f0a003a;
    public static final int cb_recommended_address_book = 0x7f0a0050;
    public static final int cb_search_by_email = 0x7f0a0052;
    public static final int cb_search_by_phone = 0x7f0a0051;
    public static final int cb_sound = 0x7f0a004d;
    public static final int cb_vibration = 0x7f0a004e;
    public static final int chatcontent_id = 0x7f0a008f;
    public static final int circle_id = 0x7f0a00e2;
    public static final int circlebtn_left = 0x7f0a006c;
    public static final int circlebtn_right = 0x7f0a006e;
    public static final int circlelistview = 0x7f0a006f;
    public static final int circletv_title_center = 0x7f0a006d;
    public static final int clearcache_but_id = 0x7f0a00db;
    public static final int commentlistview_id = 0x7f0a008c;
    public static final int content_layout = 0x7f0a000d;
    public static final int content_layout_id = 0x7f0a00dd;
    public static final int contentlayout_id = 0x7f0a008d;
    public static final int contenttv_id = 0x7f0a0072;
    public static final int deleteiv_id = 0x7f0a0094;
    public static final int diabackiv_id = 0x7f0a0097;
    public static final int diagallery_id = 0x7f0a0096;
    public static final int dialog = 0x7f0a001a;
    public static final int dialog_view = 0x7f0a00c3;
    public static final int dialoggralleryimage_id = 0x7f0a0076;
    public static final int diapaintlist_layout_id = 0x7f0a0098;
    public static final int elv_friends = 0x7f0a0019;
    public static final int et_emial = 0x7f0a003d;
    public static final int et_friend_search = 0x7f0a0046;
    public static final int et_friends_search = 0x7f0a0017;
    public static final int et_group_info_search = 0x7f0a001d;
    public static final int et_label = 0x7f0a001f;
    public static final int et_nick_name = 0x7f0a0031;
    public static final int et_password = 0x7f0a003e;
    public static final int et_phone = 0x7f0a0042;
    public static final int et_popup_input = 0x7f0a0011;
    public static final int et_pwd = 0x7f0a0043;
    public static final int et_sure_pwd = 0x7f0a0060;
    public static final int et_user_name = 0x7f0a0028;
    public static final int et_user_pwd = 0x7f0a0029;
    public static final int et_verification = 0x7f0a0045;
    public static final int et_verification_code = 0x7f0a003f;
    public static final int exitlogin_but_id = 0x7f0a00dc;
    public static final int expressioniv_id = 0x7f0a008e;
    public static final int feelinglayout_id = 0x7f0a0091;
    public static final int feelingsgridview_id = 0x7f0a0078;
    public static final int gallery_id = 0x7f0a007e;
    public static final int gallerylayout_id = 0x7f0a007d;
    public static final int gralleryimage_id = 0x7f0a0099;
    public static final int group_list_view = 0x7f0a001b;
    public static final int grouplayout_id = 0x7f0a0053;
    public static final int gv_friend_child = 0x7f0a00a3;
    public static final int gv_group_info = 0x7f0a001e;
    public static final int gv_label = 0x7f0a0021;
    public static final int gv_photo_list = 0x7f0a0056;
    public static final int gv_tabs_list = 0x7f0a0057;
    public static final int head_arrowImageView = 0x7f0a009b;
    public static final int head_contentLayout = 0x7f0a009a;
    public static final int head_lastUpdatedTextView = 0x7f0a009e;
    public static final int head_progressBar = 0x7f0a009c;
    public static final int head_tipsTextView = 0x7f0a009d;
    public static final int ib_add_friend = 0x7f0a0016;
    public static final int ib_agree_group_add_cancel = 0x7f0a0002;
    public static final int ib_agree_group_add_confirm = 0x7f0a0003;
    public static final int ib_agreement = 0x7f0a0041;
    public static final int ib_group_add_cancel = 0x7f0a000f;
    public static final int ib_group_add_confirm = 0x7f0a0010;
    public static final int ib_label = 0x7f0a0020;
    /**
     * Numbered names do not give evenly spaced values. icon1_id–icon3_id step by 2 (0x66, 0x68,
     * 0x6a), interleaved with iv1_id–iv3_id (0x65, 0x67, 0x69), and icon4_id jumps to 0xcb. Adding
     * an offset to icon1_id never yields the others.
     */
    public static final int icon1_id = 0x7f0a0066;
    public static final int icon2_id = 0x7f0a0068;
    public static final int icon3_id = 0x7f0a006a;
    public static final int icon4_id = 0x7f0a00cb;
    public static final int icon5_id = 0x7f0a00cd;
    public static final int icon6_id = 0x7f0a00cf;
    public static final int icon_id = 0x7f0a00eb;
    public static final int id_bottom_ly = 0x7f0a0049;
    public static final int id_choose_dir = 0x7f0a004a;
    public static final int id_dir_item_count = 0x7f0a00c0;
    public static final int id_dir_item_image = 0x7f0a00be;
    public static final int id_dir_item_name = 0x7f0a00bf;
    public static final int id_gridView = 0x7f0a0048;
    public static final int id_item_image = 0x7f0a009f;
    public static final int id_item_select = 0x7f0a00a0;
    public static final int id_list_dir = 0x7f0a00bd;
    public static final int id_total_count = 0x7f0a004b;
    public static final int img = 0x7f0a00c4;
    public static final int instantstv_id = 0x7f0a0063;
    public static final int iv = 0x7f0a0077;
    public static final int iv1_id = 0x7f0a0065;
    public static final int iv2_id = 0x7f0a0067;
    public static final int iv3_id = 0x7f0a0069;
    /**
     * iv_dot1–iv_dot3 happen to be consecutive, 0x25–0x27. Other numbered groups in this class are
     * not, so offset arithmetic does not work in general.
     */
    public static final int iv_dot1 = 0x7f0a0025;
    public static final int iv_dot2 = 0x7f0a0026;
    public static final int iv_dot3 = 0x7f0a0027;
    public static final int iv_head = 0x7f0a0032;
    public static final int iv_item__add_group = 0x7f0a00a8;
    public static final int iv_item_delete_photo = 0x7f0a00b7;
    public static final int iv_item_frined_info_icon = 0x7f0a0013;
    public static final int iv_item_frined_info_icon_top = 0x7f0a0014;
    public static final int iv_item_group_info = 0x7f0a00a9;
    public static final int iv_item_group_info_top = 0x7f0a00ab;
    public static final int iv_item_group_next = 0x7f0a00a6;
    public static final int iv_item_take_photo = 0x7f0a00b6;
    public static final int iv_loading = 0x7f0a0022;
    public static final int iv_loading3 = 0x7f0a00c5;
    public static final int iv_main_bottom = 0x7f0a00df;
    public static final int iv_message_inv_status = 0x7f0a00b0;
    public static final int iv_message_inv_statustv = 0x7f0a00b1;
    public static final int iv_message_picture = 0x7f0a00af;
    public static final int iv_publish_scope = 0x7f0a005c;
    public static final int iv_show_all_tab = 0x7f0a0058;
    public static final int layout2_id = 0x7f0a0073;
    public static final int layout_id = 0x7f0a0071;
    public static final int lazyscrollview = 0x7f0a00b9;
    /**
     * This shares its name with the drawable line (0x7f0200f2). Both the type byte and the entry
     * differ, so neither value can be derived from the other.
     */
    public static final int line = 0x7f0a00ae;
    public static final int line_id = 0x7f0a0064;
    public static final int ll_dot = 0x7f0a0024;
    public static final int ll_group_info = 0x7f0a001c;
    public static final int ll_main_bottom = 0x7f0a00de;
    public static final int ll_take_photo_parent = 0x7f0a0055;
    public static final int loadMoreButton = 0x7f0a00c6;
    /**
     * loading also names a layout (0x7f03003a) and a string (0x7f060071). These are three distinct
     * IDs.
     */
    public static final int loading = 0x7f0a0107;
    public static final int loadtext = 0x7f0a00bb;
    public static final int lv_around_pictures = 0x7f0a0005;
    public static final int lv_center_menu = 0x7f0a00f4;
    public static final int lv_friend_search = 0x7f0a0047;
    public static final int lv_friends_index = 0x7f0a0018;
    public static final int lv_message_list = 0x7f0a00e9;
    public static final int lv_system_setting = 0x7f0a0054;
    public static final int lv_user_info = 0x7f0a0015;
    public static final int mainbtn_left = 0x7f0a00d0;
    public static final int mainbtn_right = 0x7f0a00d2;
    public static final int mainiv_id = 0x7f0a00e1;
    public static final int mainleftlist = 0x7f0a00d9;
    public static final int mainlistview = 0x7f0a00d3;
    public static final int maintv_title_center = 0x7f0a00d1;
    public static final int messageiv_id = 0x7f0a00e5;
    public static final int msv = 0x7f0a002d;
    /**
     * myimage1_id–myimage4_id are consecutive (0xc7–0xca). myimage5_id and myimage6_id skip to
     * 0xcc and 0xce, with icon4_id and icon5_id in the gaps.
     */
    public static final int myimage1_id = 0x7f0a00c7;
    public static final int myimage2_id = 0x7f0a00c8;
    public static final int myimage3_id = 0x7f0a00c9;
    public static final int myimage4_id = 0x7f0a00ca;
    public static final int myimage5_id = 0x7f0a00cc;
    public static final int myimage6_id = 0x7f0a00ce;
    public static final int myimage_id = 0x7f0a00ea;
    public static final int myselfbtn_left = 0x7f0a00ec;
    public static final int myselfbtn_right = 0x7f0a00ee;
    public static final int myselfgridview = 0x7f0a00f3;
    public static final int myselftabcontenttitle_layout_id = 0x7f0a00ef;
    public static final int myselftv_title_center = 0x7f0a00ed;
    public static final int paintlist_layout_id = 0x7f0a0080;
    public static final int progressBar1 = 0x7f0a00c2;
    public static final int progress_frame = 0x7f0a0105;
    public static final int progressbar = 0x7f0a00b8;
    public static final int promoter_frame = 0x7f0a0104;
    public static final int pull_to_load_footer_content = 0x7f0a00f5;
    public static final int pull_to_load_footer_hint_textview = 0x7f0a00f7;
    public static final int pull_to_load_footer_progressbar = 0x7f0a00f6;
    public static final int pull_to_refresh_header_arrow = 0x7f0a00fd;
    public static final int pull_to_refresh_header_content = 0x7f0a00f8;
    public static final int pull_to_refresh_header_hint_textview = 0x7f0a00fa;
    public static final int pull_to_refresh_header_progressbar = 0x7f0a00fe;
    public static final int pull_to_refresh_header_text = 0x7f0a00f9;
    public static final int pull_to_refresh_header_time = 0x7f0a00fc;
    public static final int pull_to_refresh_last_update_time_text = 0x7f0a00fb;
    public static final int ringht = 0x7f0a002e;
    public static final int rl1 = 0x7f0a00d5;
    public static final int rl_pop_up = 0x7f0a00bc;
    public static final int rl_show_photo_pop = 0x7f0a00ff;
    public static final int rl_show_pic_full = 0x7f0a0095;
    public static final int rl_take_group_user = 0x7f0a00e6;
    public static final int rl_take_photo_pop = 0x7f0a0035;
    public static final int selfiv_id = 0x7f0a00e4;
    public static final int sendiv_id = 0x7f0a0090;
    public static final int sp_selector = 0x7f0a0001;
    public static final int ss = 0x7f0a00f0;
    public static final int startiv_id = 0x7f0a0070;
    public static final int status_msg = 0x7f0a0106;
    /**
     * tab1_id–tab3_id count down (0x85, 0x84, 0x83), opposite to the numbers in their names.
     */
    public static final int tab1_id = 0x7f0a0085;
    public static final int tab2_id = 0x7f0a0084;
    public static final int tab3_id = 0x7f0a0083;
    public static final int tab_layout_id = 0x7f0a00e0;
    public static final int tabgrouplayout_id = 0x7f0a0081;
    public static final int take_ticket_bottom_view = 0x7f0a0079;
    public static final int take_ticket_btn = 0x7f0a007b;
    public static final int take_ticket_cancel_btn = 0x7f0a007a;
    public static final int take_ticket_surfaceview = 0x7f0a007c;
    public static final int tb_sex = 0x7f0a0033;
    public static final int textView1 = 0x7f0a00c1;
    public static final int time_id = 0x7f0a0086;
    public static final int timetv_id = 0x7f0a0075;
    public static final int title_bar = 0x7f0a0007;
    public static final int titlelayout = 0x7f0a006b;
    public static final int topline = 0x7f0a00d8;
    public static final int tv = 0x7f0a00d4;
    /**
     * Entry 0x0000 of the id type, the lowest view ID.
     */
    public static final int tv_agree_center_title = 0x7f0a0000;
    public static final int tv_center_title = 0x7f0a000e;
    public static final int tv_friends_line = 0x7f0a00a5;
    public static final int tv_get_pwd = 0x7f0a002b;
    public static final int tv_here = 0x7f0a0059;
    public static final int tv_item_center_menu = 0x7f0a00a1;
    public static final int tv_item_center_menu2 = 0x7f0a00a2;
    public static final int tv_item_friend_index = 0x7f0a00a4;
    public static final int tv_item_group = 0x7f0a00a7;
    public static final int tv_item_group_info = 0x7f0a00aa;
    public static final int tv_item_group_name = 0x7f0a00ac;
    public static final int tv_label = 0x7f0a00ad;
    public static final int tv_location = 0x7f0a005a;
    public static final int tv_mail_address = 0x7f0a0062;
    public static final int tv_message_content = 0x7f0a00b4;
    public static final int tv_message_extend = 0x7f0a00b3;
    public static final int tv_message_name = 0x7f0a00b2;
    public static final int tv_message_time = 0x7f0a00b5;
    public static final int tv_phone = 0x7f0a005f;
    public static final int tv_publish_scope = 0x7f0a0039;
    public static final int tv_publish_scope_display = 0x7f0a005e;
    public static final int tv_publish_scope_title = 0x7f0a005d;
    public static final int tv_right = 0x7f0a000c;
    public static final int tv_selected_count = 0x7f0a004c;
    public static final int tv_title_center = 0x7f0a000a;
    /**
     * The umeng_ view IDs occupy 0x108–0x117 as a block of 16, in a different order from these
     * lines.
     */
    public static final int umeng_common_icon_view = 0x7f0a0108;
    public static final int umeng_common_notification = 0x7f0a010c;
    public static final int umeng_common_notification_controller = 0x7f0a0109;
    public static final int umeng_common_progress_bar = 0x7f0a010f;
    public static final int umeng_common_progress_text = 0x7f0a010e;
    public static final int umeng_common_rich_notification_cancel = 0x7f0a010b;
    public static final int umeng_common_rich_notification_continue = 0x7f0a010a;
    public static final int umeng_common_title = 0x7f0a010d;
    public static final int umeng_update_content = 0x7f0a0113;
    public static final int umeng_update_frame = 0x7f0a0110;
    public static final int umeng_update_id_cancel = 0x7f0a0116;
    public static final int umeng_update_id_check = 0x7f0a0114;
    public static final int umeng_update_id_close = 0x7f0a0112;
    public static final int umeng_update_id_ignore = 0x7f0a0117;
    public static final int umeng_update_id_ok = 0x7f0a0115;
    public static final int umeng_update_wifi_indicator = 0x7f0a0111;
    public static final int userloginlayout_id = 0x7f0a0088;
    public static final int userlogo_id = 0x7f0a00d6;
    public static final int userlogo_iv_id = 0x7f0a0089;
    public static final int userlogoround_iv_id = 0x7f0a008a;
    public static final int username_id = 0x7f0a00d7;
    public static final int username_tv_id = 0x7f0a00f1;
    public static final int usernametv_id = 0x7f0a008b;
    public static final int userpicinfo_tv_id = 0x7f0a00f2;
    public static final int usertv_id = 0x7f0a0074;
    public static final int viewGroup = 0x7f0a0093;
    public static final int viewPager = 0x7f0a0092;
    public static final int vp_loading = 0x7f0a0023;
    public static final int waterfall_container = 0x7f0a00ba;
    /**
     * waterfall_image (0x118) and action_settings (0x119) are the only entries above the umeng_
     * block.
     */
    public static final int waterfall_image = 0x7f0a0118;
    public static final int wv_agreement = 0x7f0a0004;
}
