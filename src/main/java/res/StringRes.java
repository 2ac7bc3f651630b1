package res;

import app.R;

/** The strings that AddPic uses. */
public final class StringRes {
    public static final int pictureTitle = R.string.pictureTitle;
}
