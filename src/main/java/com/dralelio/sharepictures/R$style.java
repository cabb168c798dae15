package com.dralelio.sharepictures;

/**
 * Style IDs use type byte 0x07, with eight entries 0x00–0x07. Capitalised names are listed first,
 * and the values do not follow that order.
 */
public final class R$style {
    public static final int AnimationActivity = 0x7f070003;
    public static final int AppBaseTheme = 0x7f070000;
    public static final int AppTheme = 0x7f070001;
    public static final int Dialog_Fullscreen = 0x7f070004;
    public static final int EditLinear = 0x7f070005;
    public static final int PopupAnimation = 0x7f070002;
    public static final int anim_popup_dir = 0x7f070006;
    public static final int loading_dialog = 0x7f070007;
}
