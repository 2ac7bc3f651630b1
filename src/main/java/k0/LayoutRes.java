package k0;

import app.R;

/** The layouts that FullScreen uses. */
public final class LayoutRes {
    public static final int FULLSCREEN = R.layout.fullscreen;
}
