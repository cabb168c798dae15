package com.dralelio.sharepictures;

/**
 * Each value is 0x7f (the app's own package), type byte 0x04, then the entry index. The 13 entries
 * run 0x00–0x0c with no gaps and follow the name order of these lines.
 */
public final class R$anim {
    public static final int loading_animation = 0x7f040000;
    public static final int popup_enter = 0x7f040001;
    public static final int popup_exit = 0x7f040002;
    public static final int pull_arrow_down = 0x7f040003;
    public static final int pull_arrow_up = 0x7f040004;
    public static final int push_left_in = 0x7f040005;
    public static final int push_left_out = 0x7f040006;
    public static final int push_right_in = 0x7f040007;
    public static final int push_right_out = 0x7f040008;
    public static final int slide_in = 0x7f040009;
    public static final int slide_out = 0x7f04000a;
    public static final int update_loading_progressbar_anim = 0x7f04000b;
    public static final int without_anim = 0x7f04000c;
}
