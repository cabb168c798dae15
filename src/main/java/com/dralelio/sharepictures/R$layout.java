package com.dralelio.sharepictures;

/**
 * Layout IDs use type byte 0x03. Entries 0x00–0x58, 89 layouts, follow the name order of these
 * lines.
 */
public final class R$layout {
    public static final int activity_agree_friend_popup = 0x7f030000;
    public static final int activity_agreement = 0x7f030001;
    public static final int activity_around_pictures = 0x7f030002;
    public static final int activity_base = 0x7f030003;
    public static final int activity_base_pop = 0x7f030004;
    public static final int activity_change_info_pop = 0x7f030005;
    public static final int activity_friend_info = 0x7f030006;
    public static final int activity_friends = 0x7f030007;
    public static final int activity_group = 0x7f030008;
    public static final int activity_group_add = 0x7f030009;
    public static final int activity_group_info = 0x7f03000a;
    public static final int activity_label_management = 0x7f03000b;
    public static final int activity_label_search = 0x7f03000c;
    public static final int activity_loading = 0x7f03000d;
    public static final int activity_login = 0x7f03000e;
    public static final int activity_main = 0x7f03000f;
    public static final int activity_munu = 0x7f030010;
    public static final int activity_perfect_info = 0x7f030011;
    public static final int activity_photo = 0x7f030012;
    public static final int activity_publish_scope = 0x7f030013;
    public static final int activity_register_by_email = 0x7f030014;
    public static final int activity_regster_by_phone = 0x7f030015;
    public static final int activity_search_friend = 0x7f030016;
    public static final int activity_select_photo = 0x7f030017;
    public static final int activity_self = 0x7f030018;
    public static final int activity_system_settings = 0x7f030019;
    /**
     * The extra trailing '_' makes a longer name that sorts right after activity_system_settings
     * (0x19). The two are separate layouts with separate IDs.
     */
    public static final int activity_system_settings_ = 0x7f03001a;
    public static final int activity_take_photo = 0x7f03001b;
    public static final int activity_take_photo_ = 0x7f03001c;
    public static final int activity_to_find_password = 0x7f03001d;
    public static final int activity_verify_mail = 0x7f03001e;
    public static final int aroundlistitem = 0x7f03001f;
    public static final int circlefragment = 0x7f030020;
    public static final int commentadapter = 0x7f030021;
    public static final int ctivity_registor = 0x7f030022;
    public static final int dialoggrallyitem = 0x7f030023;
    public static final int feelingsgridviewadapter = 0x7f030024;
    public static final int feelingslayout = 0x7f030025;
    public static final int fragment_take_ticket = 0x7f030026;
    public static final int gallerycommentactivity = 0x7f030027;
    public static final int grallerydialog = 0x7f030028;
    public static final int grallyitem = 0x7f030029;
    /**
     * head is also a drawable (0x7f0200e0). The layout and drawable IDs differ in both type byte
     * and entry.
     */
    public static final int head = 0x7f03002a;
    public static final int image_grid_item = 0x7f03002b;
    public static final int item_center_menu = 0x7f03002c;
    public static final int item_friend_child = 0x7f03002d;
    public static final int item_friend_index = 0x7f03002e;
    public static final int item_friends = 0x7f03002f;
    public static final int item_group = 0x7f030030;
    public static final int item_group_info = 0x7f030031;
    public static final int item_group_name = 0x7f030032;
    public static final int item_label = 0x7f030033;
    public static final int item_message = 0x7f030034;
    public static final int item_take_photo = 0x7f030035;
    public static final int item_take_photo_label = 0x7f030036;
    /**
     * lazyscrollview is also a view ID (0x7f0a00b9). Inflating a layout needs this value, not the
     * view ID.
     */
    public static final int lazyscrollview = 0x7f030037;
    public static final int list_dir = 0x7f030038;
    public static final int list_dir_item = 0x7f030039;
    public static final int loading = 0x7f03003a;
    /**
     * loading_dialog is also a style (0x7f070007). The two constants are not interchangeable in
     * calls expecting one type.
     */
    public static final int loading_dialog = 0x7f03003b;
    public static final int loading_first = 0x7f03003c;
    public static final int loading_second = 0x7f03003d;
    public static final int loading_third = 0x7f03003e;
    public static final int loadmore = 0x7f03003f;
    public static final int mainandcircleadapter = 0x7f030040;
    public static final int mainfragment = 0x7f030041;
    public static final int mainleftmenuadapter = 0x7f030042;
    public static final int mainleftside = 0x7f030043;
    public static final int mainright = 0x7f030044;
    public static final int menu_edit_friend = 0x7f030045;
    public static final int messagefragment = 0x7f030046;
    public static final int myimageview = 0x7f030047;
    public static final int myselfadapter = 0x7f030048;
    public static final int myselffragment = 0x7f030049;
    public static final int popup_center = 0x7f03004a;
    public static final int pull_to_load_footer = 0x7f03004b;
    public static final int pull_to_refresh_header = 0x7f03004c;
    public static final int pull_to_refresh_header2 = 0x7f03004d;
    public static final int rename_group = 0x7f03004e;
    public static final int self_info_item = 0x7f03004f;
    public static final int show_pictures_pop = 0x7f030050;
    public static final int tb_munion_aditem = 0x7f030051;
    public static final int tb_munion_adview = 0x7f030052;
    public static final int test = 0x7f030053;
    public static final int touch_grallyitem = 0x7f030054;
    public static final int umeng_common_download_notification = 0x7f030055;
    public static final int umeng_update_dialog = 0x7f030056;
    public static final int user_info_item = 0x7f030057;
    /**
     * This is the last layout entry, 0x58 = 88.
     */
    public static final int waterfallitem = 0x7f030058;
}
