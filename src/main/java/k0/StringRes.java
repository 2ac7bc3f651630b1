package k0;

import app.R;

/** The strings that FullScreen uses. */
public final class StringRes {
    public static final int SAME_COLORS_WARNING = R.string.toastDuplicatedColor;
    public static final int SHARE_TITLE = R.string.share_title;
    public static final int TEXT_COLOR_TITLE = R.string.text_color_select;
    public static final int BACKGROUND_COLOR_TITLE = R.string.bg_color_select;
    public static final int FULLSCREEN_HELP = R.string.fullscreen_help;
    public static final int OK = R.string.ok;
}
