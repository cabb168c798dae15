package com.dralelio.sharepictures;

/**
 * Dimension IDs use type byte 0x05. The 22 names fill entries 0x00–0x15.
 */
public final class R$dimen {
    public static final int activity_horizontal_margin = 0x7f050000;
    public static final int activity_vertical_margin = 0x7f050001;
    public static final int button_margin = 0x7f050002;
    public static final int pciture_view_pager_margin = 0x7f050003;
    public static final int picture_action_bar_button_margin = 0x7f050004;
    public static final int picture_action_bar_height = 0x7f050005;
    /**
     * This value is out of name order. Entry 0x0f sits between neighbours holding 0x05 and 0x0c,
     * so no value here can be inferred from the one beside it.
     */
    public static final int picture_action_bar_page_index_text_size = 0x7f05000f;
    public static final int picture_album_column_margin = 0x7f05000c;
    public static final int picture_album_item_title_height = 0x7f05000e;
    public static final int picture_album_text_margin = 0x7f05000b;
    public static final int picture_album_title_text_size = 0x7f050007;
    public static final int picture_album_top_margin = 0x7f05000d;
    public static final int picture_album_view_margin = 0x7f050009;
    public static final int picture_album_view_margin_bottom = 0x7f05000a;
    public static final int picture_count_text_size = 0x7f050008;
    public static final int picture_loading_text_top_margin = 0x7f050011;
    public static final int picture_pull_to_refresh_footer_height = 0x7f050015;
    public static final int picture_pull_to_refresh_last_update_time_text_size = 0x7f050013;
    public static final int picture_pull_to_refresh_last_update_time_top_margin = 0x7f050014;
    public static final int picture_pull_to_refresh_loading_text_size = 0x7f050012;
    public static final int picture_reload_text_size = 0x7f050006;
    public static final int picture_user_guide_margin = 0x7f050010;
}
