package res;

import app.R;

/** The layouts that AddPic uses. */
public final class LayoutRes {
    public static final int addPic = R.layout.add_pic;
}
