/*
 * Shows up to 100 stored text pages one at a time, full screen, as a large-text board. onCreate
 * reads everything from the default shared preferences: the pages under keys w0 to w99, the page
 * count, font, colours, size and timing. It then builds the view, applies the theme and shows the
 * page at index row. Swipes on the background move row with wraparound, a timed Runnable advances
 * it in auto mode, and a single tap animates the controls panel in or out. Volume keys and a
 * two-finger pinch change textSize, which is kept at 40 or more and written back to "textsize" on
 * each change.
 */
package com.board;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import res.BitmapLoader;

/**
 * Deprecation warnings are silenced because the class relies on Resources.getColor(int), the view
 * drawing cache, showDialog and Display.getMetrics.
 */
@SuppressWarnings("deprecation")
public class FullScreen extends Activity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Filled in onCreate from keys w0 to w99, with an empty string for any key that is absent. row
     * indexes it, and the swipe and auto-advance code keep row within 0 to pageCount - 1.
     */
    private String[] pages = new String[100];
    /**
     * Flipped by each confirmed single tap. True means the last tap ran the show animation on the
     * controls panel, and sharing resets it to false when it hides the panel.
     */
    private boolean chromeHidden;
    /**
     * Base text size, at least 40 after every change. showText multiplies it by fontScale before
     * passing it to setTextSize.
     */
    private int textSize;
    /**
     * Read from the "font" preference as a string. Indices 1 to 9 pick a typeface asset in
     * onCreate, and any other value keeps the layout's typeface.
     */
    private int fontIndex;
    /**
     * 1 centres the text; any other value aligns it left.
     */
    private int alignment;
    /**
     * Index of the page on screen. It comes from the saved instance state when there is one,
     * otherwise from the "selected" preference.
     */
    private int row;
    private View vBg;
    private TextView textArea;
    private final Handler handler = new Handler();
    /**
     * Read from "nb". A value of 1 forces mode to 0, so a single page never auto-advances.
     */
    private int pageCount = 1;
    private Animation blinkAnim;
    /**
     * Per-font size multiplier set in onCreate, for example 0.6 for index 6 and 1.2 for indices 4
     * and 5.
     */
    private float fontScale;
    private Random random;
    private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;
    private ImageView btnClose, btnCoul, btnFondcol, btnShare;
    private static SharedPreferences prefs;
    /**
     * 1 turns on the timed auto-advance in onCreate.
     */
    private int mode;
    /**
     * Seconds between auto-advance steps, read from a string preference with default "5".
     */
    private int timelapse;
    /**
     * Tracks textSize - 13 and is the value the pinch gesture scales. For example, textSize 50
     * gives 37.
     */
    private float scaledSize = 1f;
    /**
     * Finger spread in pixels and scaledSize, both captured at ACTION_POINTER_DOWN. Later pinch
     * events measure against these two values.
     */
    private int pinchStartDistance;
    private float pinchStartSize;
    /**
     * Reposts itself after each step, so one post in onCreate keeps it running until onDestroy
     * removes it.
     */
    private Runnable autoAdvanceTask;

    /**
     * Every page change goes through here, so the current textSize and fontScale are applied to
     * each page as it appears.
     */
    private void showText(String text) {
        textArea.setTextSize(textSize * fontScale);
        textArea.setText(text);
    }


    /**
     * Compares the stored indices with the same defaults applyTheme uses (1 for text, 0 for
     * background). It only warns; applyTheme is what replaces a clashing text colour.
     */
    private void warnSameColors() {
        if (Integer.parseInt(prefs.getString("textcolor", Integer.toString(1))) == Integer.parseInt(prefs.getString("bgcolor", Integer.toString(0)))) {
            Toast.makeText(getBaseContext(), R.string.toastDuplicatedColor, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes a colour resource id, not a colour value. The close, share and two colour buttons get
     * the same tint as the text, so they contrast with the background exactly as the text does.
     */
    void applyTextColor(int colorRes) {
        textArea.setTextColor(getResources().getColor(colorRes));
        btnClose.setColorFilter(getResources().getColor(colorRes));
        btnShare.setColorFilter(getResources().getColor(colorRes));
        btnCoul.setColorFilter(getResources().getColor(colorRes));
        btnFondcol.setColorFilter(getResources().getColor(colorRes));
    }

    /** Returns the distance between the first two pointers of {@code event}, in pixels. */
    int pointerDistance(MotionEvent event) {
        // Each difference is truncated to an int before squaring. For example, dx 30 and dy 40
        // give 50.
        int dx = (int) (event.getX(0) - event.getX(1));
        int dy = (int) (event.getY(0) - event.getY(1));
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Paints the background and the controls panel from "bgcolor", adjusts the text index so it
     * differs from the background, then maps it to a resource for applyTextColor. A stored string
     * that is not a number makes Integer.parseInt throw NumberFormatException. It must run after
     * vBg and the buttons are looked up in onCreate.
     */
    void applyTheme() {
        int textColor = Integer.parseInt(prefs.getString("textcolor", Integer.toString(1)));
        int bgColor = Integer.parseInt(prefs.getString("bgcolor", Integer.toString(0)));
        switch (bgColor) {
            case 0:
                vBg.setBackgroundColor(Color.BLACK);
                findViewById(R.id.controls).setBackgroundColor(Color.BLACK);
                // Each background case moves the text index of its own colour to another value, so
                // the text is never drawn in the background colour. For example, background 1
                // (white) with text 0 (white) becomes text 1. Black (this case and the default)
                // also turns text 0 into text 1, though white on black does not clash.
                if (textColor == 0) textColor = 1;
                break;
            case 1:
                vBg.setBackgroundColor(Color.WHITE);
                findViewById(R.id.controls).setBackgroundColor(Color.WHITE);
                if (textColor == 0) textColor = 1;
                break;
            case 2:
                vBg.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                findViewById(R.id.controls).setBackgroundColor(getResources().getColor(R.color.dark_gray));
                if (textColor == 2) textColor = 1;
                break;
            case 3:
                vBg.setBackgroundColor(getResources().getColor(R.color.cyan));
                findViewById(R.id.controls).setBackgroundColor(getResources().getColor(R.color.cyan));
                if (textColor == 3) textColor = 0;
                break;
            case 4:
                vBg.setBackgroundColor(getResources().getColor(R.color.light_blue));
                findViewById(R.id.controls).setBackgroundColor(getResources().getColor(R.color.light_blue));
                if (textColor == 4) textColor = 1;
                break;
            case 5:
                vBg.setBackgroundColor(getResources().getColor(R.color.light_brown));
                findViewById(R.id.controls).setBackgroundColor(getResources().getColor(R.color.light_brown));
                if (textColor == 5) textColor = 1;
                break;
            case 6:
                vBg.setBackgroundColor(getResources().getColor(R.color.light_purple));
                findViewById(R.id.controls).setBackgroundColor(getResources().getColor(R.color.light_purple));
                if (textColor == 6) textColor = 1;
                break;
            case 7:
                vBg.setBackgroundColor(getResources().getColor(R.color.dark_purple));
                findViewById(R.id.controls).setBackgroundColor(getResources().getColor(R.color.dark_purple));
                if (textColor == 7) textColor = 1;
                break;
            case 8:
                vBg.setBackgroundColor(getResources().getColor(R.color.dark_red));
                findViewById(R.id.controls).setBackgroundColor(getResources().getColor(R.color.dark_red));
                if (textColor == 8) textColor = 1;
                break;
            case 9:
                vBg.setBackgroundColor(getResources().getColor(R.color.dark_green));
                findViewById(R.id.controls).setBackgroundColor(getResources().getColor(R.color.dark_green));
                if (textColor == 9) textColor = 1;
                break;
            case 10:
                vBg.setBackgroundColor(getResources().getColor(R.color.yellow));
                findViewById(R.id.controls).setBackgroundColor(getResources().getColor(R.color.yellow));
                if (textColor == 10) textColor = 0;
                break;
            case 11:
                vBg.setBackgroundColor(getResources().getColor(R.color.royalblue));
                findViewById(R.id.controls).setBackgroundColor(getResources().getColor(R.color.royalblue));
                if (textColor == 11) textColor = 0;
                break;
            case 12:
                vBg.setBackgroundColor(getResources().getColor(R.color.darkocean));
                findViewById(R.id.controls).setBackgroundColor(getResources().getColor(R.color.darkocean));
                if (textColor == 12) textColor = 1;
                break;
            case 13:
                vBg.setBackgroundColor(getResources().getColor(R.color.orange));
                findViewById(R.id.controls).setBackgroundColor(getResources().getColor(R.color.orange));
                if (textColor == 13) textColor = 0;
                break;
            default:
                vBg.setBackgroundColor(Color.BLACK);
                findViewById(R.id.controls).setBackgroundColor(Color.BLACK);
                if (textColor == 0) textColor = 1;
        }
        // Maps the stored index to a colour resource. Indices 0 to 13 line up with the background
        // cases above; anything else falls back to textgreen.
        switch (textColor) {
            case 0:
                textColor = R.color.white;
                break;
            case 1:
                textColor = R.color.textgreen;
                break;
            case 2:
                textColor = R.color.dark_gray;
                break;
            case 3:
                textColor = R.color.cyan;
                break;
            case 4:
                textColor = R.color.light_blue;
                break;
            case 5:
                textColor = R.color.light_brown;
                break;
            case 6:
                textColor = R.color.light_purple;
                break;
            case 7:
                textColor = R.color.dark_purple;
                break;
            case 8:
                textColor = R.color.dark_red;
                break;
            case 9:
                textColor = R.color.dark_green;
                break;
            case 10:
                textColor = R.color.yellow;
                break;
            case 11:
                textColor = R.color.royalblue;
                break;
            case 12:
                textColor = R.color.darkocean;
                break;
            case 13:
                textColor = R.color.orange;
                break;
            default:
                textColor = R.color.textgreen;
        }
        // textColor now holds a resource id, not the index read at the top of the method.
        applyTextColor(textColor);
    }



    /**
     * Captures the whole window as a bitmap and writes it as PNG to images/image.png under the
     * cache directory, replacing the previous file each time. It then offers the file through a
     * FileProvider URI in a share chooser. An IOException is only printed; the URI is still built
     * and the chooser still started.
     */
    public void shareImage() {
        View v = getWindow().getDecorView().getRootView();
        try {
            v.setDrawingCacheEnabled(true);
            // The bitmap is copied while the cache is enabled, so the image outlives the cache
            // being turned off on the next line.
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            File cacheDir = new File(getCacheDir(), "images");
            // mkdirs returns false when the directory already exists, and that result is ignored.
            cacheDir.mkdirs();
            FileOutputStream fOut = new FileOutputStream(cacheDir + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File newFile = new File(getCacheDir(), "images");
        Uri photoUri;
        photoUri = FileProvider.getUriForFile(FullScreen.this, "com.board.fileprovider", new File(newFile, "image.png"));
        if (photoUri != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // Lets the receiving app read the content URI without holding any storage permission.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setDataAndType(photoUri, this.getContentResolver().getType(photoUri));
            share.putExtra(Intent.EXTRA_STREAM, photoUri);
            // Intent.setType clears the data set by setDataAndType, so the receiver gets the image
            // through EXTRA_STREAM with the explicit PNG type.
            share.setType("image/png");
            startActivity(Intent.createChooser(share, getString(R.string.share_title)));
        }
    }


    /**
     * Finds the pressed button by comparing it with each view looked up again by id. Close ends
     * the activity, share hides the panel and then captures, and the two colour buttons open a
     * picker.
     */
    @Override
    public void onClick(View src) {
        if (src == findViewById(R.id.close)) {
            finish();
        } else if (src == findViewById(R.id.share)) {
            // Resetting the flag keeps it in step with the now hidden panel, so the next single
            // tap runs the show animation instead of the hide one.
            chromeHidden = false;
            findViewById(R.id.controls).setVisibility(View.INVISIBLE);
            shareImage();
        } else if (src == findViewById(R.id.change_color)) {
            ColorPickerDialog cpd = new ColorPickerDialog(this, getString(R.string.text_color_select));
            cpd.setOnColorSelectedListener(new ColorPickerDialog.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    // The picked index is stored as a string because applyTheme and warnSameColors
                    // parse both colour preferences with Integer.parseInt.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("textcolor", String.valueOf(color));
                    editor.apply();
                    warnSameColors();
                    applyTheme();
                }
            });
            cpd.show();
        } else if (src == findViewById(R.id.fondcol)) {
            ColorPickerDialog cpd = new ColorPickerDialog(this, getString(R.string.bg_color_select));
            cpd.setOnColorSelectedListener(new ColorPickerDialog.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("bgcolor", String.valueOf(color));
                    editor.apply();
                    warnSameColors();
                    applyTheme();
                }
            });
            cpd.show();
        }
    }

    /**
     * Both thresholds scale with density, since densityDpi / 160 converts dp to pixels: 120 dp of
     * travel and 200 dp per second of speed. At 480 dpi that is 360 pixels and 600 pixels per
     * second. The allowed vertical drift reuses the travel threshold.
     */
    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        private final int SWIPE_THRESHOLD_X = (int) (metrics.densityDpi * 120 / 160f);
        private final int SWIPE_THRESHOLD_V = (int) (metrics.densityDpi * 200 / 160f);

        /**
         * Returning true for the down event makes the background's touch listener consume it, so
         * the view keeps receiving the events the detector needs to report a fling or a tap.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            try {
                // Right to Left Swipe
                if (start.getX() - end.getX() > SWIPE_THRESHOLD_X && Math.abs(start.getY() - end.getY()) < SWIPE_THRESHOLD_X && Math.abs(velocityX) > SWIPE_THRESHOLD_V) {
                    if (row == pageCount - 1) row = 0;
                    else row++;
                    showText(pages[row]);
                    return true;
                }
                // Left to Right Swipe
                else if (end.getX() - start.getX() > SWIPE_THRESHOLD_X && Math.abs(start.getY() - end.getY()) < SWIPE_THRESHOLD_X && Math.abs(velocityX) > SWIPE_THRESHOLD_V) {
                    if (row == 0) row = pageCount - 1;
                    else row--;
                    showText(pages[row]);
                    return true;
                }
            } catch (Exception e1) {
                return false;
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            chromeHidden = !chromeHidden;
            Animator animator;
            if (chromeHidden) {
                PropertyValuesHolder scaleXHolderShow = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 1f);
                PropertyValuesHolder scaleYHolderShow = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 1f);
                PropertyValuesHolder alphaHolderShow = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 0.8f);
                animator = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.controls), scaleXHolderShow, scaleYHolderShow, alphaHolderShow);

                animator.addListener(new android.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        findViewById(R.id.controls).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else {
                PropertyValuesHolder scaleXHolderHide = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.5f);
                PropertyValuesHolder scaleYHolderHide = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.5f);
                PropertyValuesHolder alphaHolderHide = PropertyValuesHolder.ofFloat(View.ALPHA, 0.8f, 0.0f);
                animator = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.controls), scaleXHolderHide, scaleYHolderHide, alphaHolderHide);

                animator.addListener(new android.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        findViewById(R.id.controls).setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
            animator.start();
            // The base class returns false here; only the animation is the tap's effect.
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Only id 0 builds a dialog, a one-button help message shown on first use from onCreate. Any
     * other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.fullscreen_help));
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    /**
     * Volume up adds 10 with no upper limit. Volume down subtracts 10 only above 40 and then
     * clamps to 40; for example, 45 becomes 40 and 40 stays 40. scaledSize is resynced so a later
     * pinch starts from the new size, and returning true keeps the key from changing the system
     * volume.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                textSize += 10;
                scaledSize = textSize - 13;
                showText(pages[row]);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("textsize", textSize);
                editor.apply();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (textSize > 40) {
                    textSize -= 10;
                }
                if (textSize < 40) {
                    textSize = 40;
                }
                scaledSize = textSize - 13;
                showText(pages[row]);
                SharedPreferences.Editor editor2 = prefs.edit();
                editor2.putInt("textsize", textSize);
                editor2.apply();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences and pages are read before the view is built. Then come the window setup and
        // setContentView, the view lookups, applyTheme, the font, and finally the first page.
        super.onCreate(savedInstanceState);
       random = new Random();
        chromeHidden = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(FullScreen.this);
        // Stored as a string, so a value that is not a number throws NumberFormatException here.
        fontIndex = Integer.parseInt(prefs.getString("font", "0"));
        alignment = prefs.getInt("alignment", 1);
        timelapse = Integer.parseInt(prefs.getString("timelapse", "5"));
        fontScale = 1;
        textSize = prefs.getInt("textsize", 50);
        // Enforces the same floor of 40 that the volume keys and pinch keep.
        if (textSize < 40) {
            textSize = 40;
        }
        scaledSize = textSize - 13;

        mode = prefs.getInt("mode", 0);
        int rnd = prefs.getInt("random", 0);
        pageCount = prefs.getInt("nb", 1);
        // A saved instance state, as after a rotation, takes precedence over the page chosen in
        // preferences.
        if (savedInstanceState != null) {
            row = savedInstanceState.getInt("row");
        } else {
            row = prefs.getInt("selected", 0);
        }
        // All 100 slots are read whatever pageCount says.
        for (int i = 0; i < 100; i++) {
            pages[i] = prefs.getString("w" + i, "");
        }
        if (pageCount == 1) {
            mode = 0;
        }
        // Window features must be requested before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.fullscreen);
        // Hides both the status and the navigation bars. A swipe from a screen edge shows them
        // briefly without leaving immersive mode.
        WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
        if (windowInsetsController != null) {
            windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        }
        // Gesture detection
        gestureDetector = new GestureDetector(new SwipeGestureListener());
        // Passes each touch on the background to the detector and consumes it only when the
        // detector handles it.
        gestureListener = (v, event) -> {
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
            return false;
        };

        vBg = findViewById(R.id.background);
        textArea = findViewById(R.id.text_area);
        btnClose = findViewById(R.id.close);
        btnCoul = findViewById(R.id.change_color);
        btnFondcol = findViewById(R.id.fondcol);
        btnShare = findViewById(R.id.share);

        btnClose.setOnClickListener(this);
        btnCoul.setOnClickListener(this);
        btnFondcol.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        vBg.setOnTouchListener(gestureListener);
        applyTheme();

        // Some typefaces draw larger or smaller at the same size, so fontScale compensates. Index
        // 0 and unmatched values keep the layout typeface with a scale of 1.
        if (fontIndex == 1) {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PlaypenSans-VariableFont_wght.ttf");
            textArea.setTypeface(font);
        } else if (fontIndex == 2) {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Agbalumo-Regular.ttf");
            textArea.setTypeface(font);
        } else if (fontIndex == 3) {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/STIXTwoText-VariableFont_wght.ttf");
            textArea.setTypeface(font);
        } else if (fontIndex == 4) { //Dancing script
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DancingScript-VariableFont_wght.ttf");
            textArea.setTypeface(font);
            fontScale = 1.2f;
        } else if (fontIndex == 5) { //Tangerine
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Tangerine-Regular.ttf");
            textArea.setTypeface(font);
            fontScale = 1.2f;
        } else if (fontIndex == 6) { //Diplomata
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Diplomata-Regular.ttf");
            textArea.setTypeface(font);
            fontScale = 0.6f;
        } else if (fontIndex == 7) { //led
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/led.ttf");
            textArea.setTypeface(font);
            fontScale = 0.9f;
        } else if (fontIndex == 8) { //dust
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/erasdust.ttf");
            textArea.setTypeface(font);
        } else if (fontIndex == 9) { //archi
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/archisticosimple.ttf");
        textArea.setTypeface(font);
        fontScale = 0.85f;
    }
        if (alignment == 1) {
            textArea.setGravity(Gravity.CENTER);
        } else {
            textArea.setGravity(Gravity.LEFT);
        }
        // Runs after the font branch, so the first page already uses the chosen fontScale.
        showText(pages[row]);

        ImageView iv = findViewById(R.id.picture);
        // "pic" holds an image URI string; an empty value hides the picture view.
        if (prefs.getString("pic", "").length() == 0) {
            iv.setVisibility(View.INVISIBLE);
        } else {
            // display the image
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The base size is one tenth of the shorter screen side, then multiplied by
                // "pic_size". "pic_rotate" counts quarter turns, negated. For example, a 1080 by
                // 2340 screen with pic_size 1.5 and pic_rotate 1 gives a 162 pixel image rotated
                // by -90 degrees.
                int size = Math.min(metrics.heightPixels, metrics.widthPixels) / 10;
                iv.setImageBitmap(BitmapLoader.load(getApplicationContext(), Uri.parse(prefs.getString("pic", "")), (int) (size * prefs.getFloat("pic_size", 1)), prefs.getInt("pic_rotate", 0) * -90f));
            } catch (Exception e) { e.printStackTrace(); }
            iv.setVisibility(View.VISIBLE);
        }

        // auto advance at intervale time
        autoAdvanceTask = new Runnable() {
            @Override
            public void run() {
                if (rnd == 1 && mode == 1  && pageCount > 2) {
                    int current = row;
                    while (row == current) row = random.nextInt(pageCount);
                } else if (row < pageCount - 1) row++;
                else row = 0;
                AlphaAnimation animationOut = new AlphaAnimation(1.0f, 0.0f);
                animationOut.setDuration(1000);
                AlphaAnimation animationIn = new AlphaAnimation(0.0f, 1.0f);
                animationIn.setDuration(1000);
                showText(pages[row]);
                int blinking = prefs.getInt("blinking", 0);
                // The fade-in runs only when blinking is off, since starting it would replace the
                // endless blink animation set in onResume.
                if  (blinking == 0) textArea.startAnimation(animationIn);
                // timelapse is in seconds; the default of 5 gives a delay of 5000 ms.
                handler.postDelayed(this, timelapse * 1000L);
            }
        };
        if (mode == 1) {
            // Removing first leaves at most one pending copy of the task.
            handler.removeCallbacks(autoAdvanceTask);
            handler.postDelayed(autoAdvanceTask, timelapse * 1000L);
        }
        // The help dialog appears once. Its flag is stored as false immediately after the dialog
        // is shown.
        if (prefs.getBoolean("firstusefullscreen", true)) {
            showDialog(0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstusefullscreen", false);
            editor.apply();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Sets row from the same bundle key that onCreate already read, after onStart.
        row = savedInstanceState.getInt("row");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Blink mode fades the text from transparent to opaque and back forever. Each half takes
        // "blinkingtimer" milliseconds; the default of 150 gives a 300 ms cycle.
        int blinking = prefs.getInt("blinking", 0);
        if (blinking == 1) {
            int blinkrate = Integer.parseInt(prefs.getString("blinkingtimer", "150"));
            blinkAnim = new AlphaAnimation(0.0f, 1.0f);
            blinkAnim.setDuration(blinkrate);
            blinkAnim.setStartOffset(0);
            blinkAnim.setRepeatMode(Animation.REVERSE);
            blinkAnim.setRepeatCount(Animation.INFINITE);
            textArea.startAnimation(blinkAnim);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting auto-advance task so it cannot run after the activity is
        // destroyed.
        handler.removeCallbacks(autoAdvanceTask);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate and onRestoreInstanceState can return to the same page after
        // recreation.
        outState.putInt("row", row);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes no event.
        return false;
    }

    /** Scales the text size in proportion to a pinch-to-zoom gesture (two fingers moving apart or together). */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only two-pointer events are handled. Single-finger events fall through to the final
        // return true.
        if (event.getPointerCount() == 2 && textSize >= 40) {
            int action = event.getAction();
            int pureaction = action & MotionEvent.ACTION_MASK;
            int distance = pointerDistance(event);
            // A second finger landing records the baseline spread and size. Every later
            // two-pointer action, including moves and a pointer lifting, is measured against that
            // baseline.
            if (pureaction == MotionEvent.ACTION_POINTER_DOWN) {
                pinchStartDistance = distance;
                pinchStartSize = scaledSize;
            } else {
                // The size doubles for each 200 pixels of added spread and halves for each 200
                // removed. For example, scaledSize 37 with the spread grown by 200 becomes 74,
                // which gives textSize 87.
                float scale = (float) Math.pow(2, (distance - pinchStartDistance) / 200f);
                int newSize = (int) (Math.min(1024, Math.max(0.1f, pinchStartSize * scale)) + 13);
                // Results under 40 are ignored, not clamped. Shrinking 37 by 200 pixels gives 18.5
                // plus 13, which is 31, so the size stays as it was.
                if (newSize >= 40) {
                    scaledSize = Math.min(1024, Math.max(0.1f, pinchStartSize * scale));
                    textSize = (int) (scaledSize + 13);
                    if (textSize < 40) {
                        textSize = 40;
                        scaledSize = textSize - 13;
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("textsize", textSize);
                    editor.apply();
                    // Sets the size directly without redrawing the page text, which is enough
                    // because only the size has changed.
                    textArea.setTextSize(textSize * fontScale);
                }
            }
        }
        // Always reports the event as handled, whether or not it changed the size.
        return true;
    }
}
