package res;

import app.R;

/** The view and menu item ids that AddPic uses. */
public final class IdRes {
    public static final int picture = R.id.picture;
    public static final int sizeUp = R.id.sizeUp;
    public static final int sizeDown = R.id.sizeDown;
    public static final int rotate = R.id.rotate;
    public static final int delete = R.id.delete;
}
