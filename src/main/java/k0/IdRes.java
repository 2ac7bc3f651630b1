package k0;

import app.R;

/** The view ids that FullScreen uses. */
public final class IdRes {
    public static final int BACKGROUND = R.id.background;
    public static final int TEXT_AREA = R.id.text_area;
    public static final int PICTURE = R.id.picture;
    public static final int CONTROLS = R.id.controls;
    public static final int CLOSE = R.id.close;
    public static final int SHARE = R.id.share;
    public static final int CHANGE_COLOR = R.id.change_color;
    public static final int FONDCOL = R.id.fondcol;
}
