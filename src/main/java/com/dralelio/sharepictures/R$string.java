package com.dralelio.sharepictures;

/**
 * String IDs use type byte 0x06. The 161 names fill entries 0x00–0xa0, out of name order.
 * Capitalised names are listed before lowercase ones because uppercase letters sort first.
 */
public final class R$string {
    /**
     * The UM-prefixed names take 0x93–0xa0, a block of 14 at the top of the string range.
     */
    public static final int UMAppUpdate = 0x7f06009b;
    public static final int UMBreak_Network = 0x7f060093;
    public static final int UMDialog_InstallAPK = 0x7f06009f;
    public static final int UMGprsCondition = 0x7f060099;
    public static final int UMIgnore = 0x7f06009d;
    public static final int UMNewVersion = 0x7f060095;
    public static final int UMNotNow = 0x7f06009c;
    public static final int UMTargetSize = 0x7f060098;
    public static final int UMToast_IsUpdating = 0x7f06009e;
    public static final int UMUpdateCheck = 0x7f0600a0;
    public static final int UMUpdateContent = 0x7f060096;
    public static final int UMUpdateNow = 0x7f06009a;
    public static final int UMUpdateSize = 0x7f060097;
    public static final int UMUpdateTitle = 0x7f060094;
    public static final int aboutus = 0x7f060040;
    public static final int action_settings = 0x7f060001;
    public static final int add_friend_failed = 0x7f06006a;
    public static final int add_friend_success = 0x7f060069;
    public static final int add_label = 0x7f06005c;
    public static final int add_label_fail = 0x7f06005d;
    public static final int add_label_success = 0x7f060059;
    public static final int add_new_group = 0x7f060064;
    public static final int agree = 0x7f060077;
    public static final int allimage = 0x7f060035;
    /**
     * app_name is entry 0x00, so its full value is 0x7f060000.
     */
    public static final int app_name = 0x7f060000;
    public static final int can_not_find_user = 0x7f060068;
    public static final int cancal = 0x7f060043;
    public static final int cancel = 0x7f060002;
    public static final int clearcrach = 0x7f060060;
    public static final int code_not_null = 0x7f060031;
    public static final int committing = 0x7f06006f;
    public static final int connect_fail = 0x7f06002f;
    public static final int creat_group = 0x7f060049;
    public static final int deleteSuccess = 0x7f06005f;
    public static final int downrefrash = 0x7f060046;
    public static final int email = 0x7f060022;
    public static final int email_error = 0x7f060026;
    public static final int email_register = 0x7f060023;
    public static final int empty_label = 0x7f060053;
    public static final int exist_label = 0x7f060058;
    public static final int exitlogin = 0x7f060044;
    public static final int friend_agree = 0x7f060067;
    public static final int friend_verify = 0x7f060065;
    public static final int friend_verify_hint = 0x7f060066;
    public static final int get_code_fail = 0x7f060030;
    public static final int group_has_added = 0x7f060057;
    public static final int has_not_verification_code = 0x7f06002d;
    public static final int has_undefined_label = 0x7f060054;
    public static final int hello_world = 0x7f060039;
    public static final int hint_search_friend = 0x7f060062;
    public static final int image = 0x7f060034;
    public static final int isclearcrach = 0x7f06007e;
    public static final int loading = 0x7f060071;
    public static final int login_hint = 0x7f06001c;
    public static final int messagelist = 0x7f060037;
    public static final int more_than_5 = 0x7f060056;
    public static final int myfriend = 0x7f06003d;
    public static final int myselfmain = 0x7f060036;
    public static final int new_pwd_email_suss = 0x7f06002a;
    public static final int new_pwd_phone_suss = 0x7f060029;
    public static final int no_pic = 0x7f060070;
    public static final int nocomment = 0x7f06006d;
    public static final int nodata = 0x7f06006b;
    public static final int nonetwork = 0x7f06007d;
    public static final int ok = 0x7f060075;
    public static final int password = 0x7f06001e;
    public static final int phone_error = 0x7f060027;
    public static final int phone_number = 0x7f06001b;
    public static final int phone_register = 0x7f060024;
    public static final int phone_verification_code_success = 0x7f06002c;
    public static final int picture_image_loading = 0x7f06000b;
    public static final int picture_load_image_failed = 0x7f06000a;
    public static final int picture_next_album = 0x7f060017;
    public static final int picture_previous_album = 0x7f060018;
    public static final int picture_save_fail = 0x7f060016;
    public static final int picture_save_succeed = 0x7f060015;
    public static final int please_select_label = 0x7f06005e;
    public static final int publish_all = 0x7f060073;
    public static final int publish_group = 0x7f060074;
    public static final int publish_scope = 0x7f060079;
    public static final int pull_to_refresh_footer_hint_ready = 0x7f060011;
    public static final int pull_to_refresh_header_hint_loading = 0x7f06000f;
    public static final int pull_to_refresh_header_hint_normal = 0x7f06000c;
    public static final int pull_to_refresh_header_hint_normal2 = 0x7f06000d;
    public static final int pull_to_refresh_header_hint_ready = 0x7f06000e;
    public static final int pull_to_refresh_header_last_time = 0x7f060010;
    public static final int pull_to_refresh_network_error = 0x7f060014;
    public static final int pull_to_refresh_no_more_data = 0x7f060013;
    public static final int pull_to_refresh_refreshing_label = 0x7f060012;
    public static final int pushmsg_center_load_more_ongoing_text = 0x7f060008;
    public static final int pushmsg_center_no_more_msg = 0x7f060003;
    public static final int pushmsg_center_pull_down_text = 0x7f060005;
    public static final int pushmsg_center_pull_down_update_time = 0x7f060007;
    public static final int pushmsg_center_pull_release_text = 0x7f060006;
    public static final int pushmsg_center_pull_up_text = 0x7f060004;
    public static final int pwd_hint = 0x7f06001d;
    public static final int pwd_not_normal = 0x7f060033;
    public static final int pwd_too_short = 0x7f060032;
    public static final int register = 0x7f060021;
    public static final int register_fail = 0x7f06002e;
    public static final int registering = 0x7f060025;
    public static final int rename_group_success = 0x7f06004e;
    public static final int requesting = 0x7f060041;
    public static final int save_user_info_fail = 0x7f060045;
    public static final int savebut = 0x7f060042;
    public static final int select = 0x7f060078;
    public static final int select_label_one_more = 0x7f06005b;
    public static final int select_label_too_much = 0x7f06005a;
    public static final int sendcommentfaile = 0x7f06006e;
    public static final int sendcommentsec = 0x7f060072;
    public static final int sure = 0x7f060076;
    public static final int sysytemedit = 0x7f06003e;
    public static final int tabtodo = 0x7f06003f;
    /**
     * This sits at 0x83, immediately below the umeng_common_ block.
     */
    public static final int tb_munion_tip_download_prefix = 0x7f060083;
    public static final int title_activity_agreement = 0x7f060047;
    public static final int title_activity_base = 0x7f06001a;
    public static final int title_activity_base_pop = 0x7f06007c;
    public static final int title_activity_change_info_pop = 0x7f060080;
    public static final int title_activity_label_management = 0x7f060063;
    public static final int title_activity_label_search = 0x7f06007b;
    public static final int title_activity_login = 0x7f060019;
    public static final int title_activity_main = 0x7f06003c;
    public static final int title_activity_perfect_info = 0x7f06004a;
    public static final int title_activity_register_by_email = 0x7f06003a;
    public static final int title_activity_regster_by_phone = 0x7f06003b;
    public static final int title_activity_select_photo = 0x7f06007a;
    public static final int title_activity_self = 0x7f06007f;
    public static final int title_activity_system_settings = 0x7f06004f;
    public static final int title_activity_take_photo = 0x7f06006c;
    public static final int title_activity_take_photo_ = 0x7f060081;
    public static final int title_activity_to_find_password = 0x7f060082;
    public static final int title_activity_verify_mail = 0x7f06004b;
    public static final int title_add_friend = 0x7f06004d;
    public static final int title_addfiend = 0x7f060050;
    public static final int title_all = 0x7f060061;
    public static final int title_friendInfo = 0x7f060051;
    public static final int title_friends = 0x7f06004c;
    public static final int title_group = 0x7f060048;
    public static final int title_userInfo = 0x7f060052;
    public static final int too_long_label = 0x7f060055;
    /**
     * The umeng_common_ strings take 0x84–0x92, 15 entries, directly below the UM block.
     */
    public static final int umeng_common_action_cancel = 0x7f060088;
    public static final int umeng_common_action_continue = 0x7f060087;
    public static final int umeng_common_action_info_exist = 0x7f060084;
    public static final int umeng_common_action_pause = 0x7f060086;
    public static final int umeng_common_download_failed = 0x7f06008e;
    public static final int umeng_common_download_finish = 0x7f06008f;
    public static final int umeng_common_download_notification_prefix = 0x7f060089;
    public static final int umeng_common_icon = 0x7f060092;
    public static final int umeng_common_info_interrupt = 0x7f060085;
    public static final int umeng_common_network_break_alert = 0x7f06008d;
    public static final int umeng_common_patch_finish = 0x7f060090;
    public static final int umeng_common_pause_notification_prefix = 0x7f06008a;
    public static final int umeng_common_silent_download_finish = 0x7f060091;
    public static final int umeng_common_start_download_notification = 0x7f06008b;
    public static final int umeng_common_start_patch_notification = 0x7f06008c;
    public static final int user_name = 0x7f06001f;
    public static final int user_name_empty = 0x7f06002b;
    public static final int user_name_error = 0x7f060028;
    public static final int userdefaultname = 0x7f060038;
    public static final int verification_code = 0x7f060020;
    /**
     * The drawable of the same name is 0x7f02015b. A string lookup with that drawable ID fails,
     * and the reverse fails too.
     */
    public static final int xsearch_loading = 0x7f060009;
}
