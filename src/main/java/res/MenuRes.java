package res;

import app.R;

/** The menus that AddPic uses. */
public final class MenuRes {
    public static final int addPic = R.menu.add_pic;
}
