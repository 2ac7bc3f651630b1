package res;

import app.R;

/** The drawables that AddPic uses. */
public final class DrawableRes {
    public static final int placeholder = R.drawable.placeholder;
}
