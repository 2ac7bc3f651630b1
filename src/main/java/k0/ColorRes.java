package k0;

import app.R;

/** The colours that FullScreen uses. */
public final class ColorRes {
    public static final int WHITE = R.color.white;
    public static final int TEXTGREEN = R.color.textgreen;
    public static final int DARK_GRAY = R.color.dark_gray;
    public static final int CYAN = R.color.cyan;
    public static final int LIGHT_BLUE = R.color.light_blue;
    public static final int LIGHT_BROWN = R.color.light_brown;
    public static final int LIGHT_PURPLE = R.color.light_purple;
    public static final int DARK_PURPLE = R.color.dark_purple;
    public static final int DARK_RED = R.color.dark_red;
    public static final int DARK_GREEN = R.color.dark_green;
    public static final int YELLOW = R.color.yellow;
    public static final int ROYALBLUE = R.color.royalblue;
    public static final int DARKOCEAN = R.color.darkocean;
    public static final int ORANGE = R.color.orange;
}
