/*
 * Lets the user pick an image through the system document picker and show it scaled from a tenth
 * of the screen's shorter side. The user can enlarge it in half steps, turn it a quarter turn at a
 * time, or delete it. All picture state lives in the default SharedPreferences: "pic" (URI
 * string), "pic_modified", "pic_size" and "pic_rotate". The fields picPath and modified are copied
 * there by saveState, while size and rotation are written the moment they change. Every drawing
 * path reloads the bitmap from the stored URI with the current size and angle.
 */
package com.board;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.R;
import res.BitmapLoader;

/**
 * Display an activity that allows an image to be set, modified and deleted.
 * The image's address is stored in a preferences file
 */
public class AddPic extends AppCompatActivity {

    /**
     * Assigned in onCreate and read by every other method, so none of them may run before
     * onCreate.
     */
    private static SharedPreferences prefs;
    private Uri picUri;
    /**
     * An empty string means no picture, and onKeyDown relies on that to ignore the volume keys.
     */
    private String picPath = "";
    private boolean modified;
    /**
     * These stay null until onCreateOptionsMenu has inflated the menu.
     */
    private MenuItem sizeUpItem, sizeDownItem, rotateItem, deleteItem;
    private ImageView imageView;

    public AddPic() {
        modified = false;
    }

    private void loadSavedPicture() {
        modified = prefs.getBoolean("pic_modified", false);
        picPath = prefs.getString("pic", "");
        // Work out the base width of the picture
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a 1080 by 1920 screen gives 1080 / 10 = 108 px, and a pic_size of 1.5 then
        // gives 162 px.
        int width = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels) / 10;

        if (modified) {
            try {
                // pic_rotate counts quarter turns, so a stored 2 becomes -180 degrees. A failed
                // load is only printed, leaving the view's current image in place.
                imageView.setImageBitmap(BitmapLoader.load(getApplicationContext(), Uri.parse(picPath), (int) (width * prefs.getFloat("pic_size", 1)), -90.0f * prefs.getInt("pic_rotate", 0)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the path and flag are written here. Because commit writes synchronously, the values are
     * on disk before the method returns.
     */
    private void saveState() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pic", picPath);
        editor.putBoolean("pic_modified", modified);
        editor.commit();
    }

    /**
     * Size grows in 0.5 steps while it is below 5, so 4.5 becomes 5.0 and 5.0 then stays fixed.
     */
    private void enlargePicture() {
        float picSize = prefs.getFloat("pic_size", 1);
        // set a maximum level
        if (picSize < 5.0f)
            picSize += 0.5;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("pic_size", picSize);
        editor.commit();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels) / 10;
        try {
            // The image is decoded again from the URI at the new width instead of rescaling the
            // bitmap already on screen.
            imageView.setImageBitmap(BitmapLoader.load(getApplicationContext(), Uri.parse(picPath), (int) (width * picSize), -90.0f * prefs.getInt("pic_rotate", 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Size drops by 0.5 only while above 1, so 1.5 becomes 1.0 and 1.0 is the floor.
     */
    private void shrinkPicture() {
        float picSize = prefs.getFloat("pic_size", 1);
        if (picSize > 1) {
            picSize -= 0.5;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("pic_size", picSize);
        editor.commit();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels) / 10;
        try {
            imageView.setImageBitmap(BitmapLoader.load(getApplicationContext(), Uri.parse(picPath), (int) (width * picSize), -90.0f * prefs.getInt("pic_rotate", 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used by the chooser launched from the image click.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    picUri = data.getData();
                } else {
                    picUri = data.getData();

                    // Only the read and write grant bits from the returned intent are kept for the
                    // persist call.
                    final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // If persisting is refused, the exception is printed and the picture is still
                    // shown for this session.
                    try {
                        // Keep access to the picture after the app restarts.
                        getContentResolver().takePersistableUriPermission(picUri, takeFlags);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }

                // The URI is read again after the branch, so both versions end with the same
                // value.
                picUri = data.getData();
                picPath = picUri.toString();
                modified = true;
                SharedPreferences.Editor editor = prefs.edit();
                // A newly chosen picture starts unrotated but keeps the previous pic_size.
                editor.putInt("pic_rotate", 0);
                editor.commit();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels) / 10;
                // Work out the width of the picture to be displayed
                try {
                    imageView.setImageBitmap(BitmapLoader.load(getApplicationContext(), Uri.parse(picPath), (int) (width * prefs.getFloat("pic_size", 1)), -90.0f * prefs.getInt("pic_rotate", 0)));
                    // The menu items are shown only when the bitmap loaded without an exception.
                    sizeUpItem.setVisible(true);
                    sizeDownItem.setVisible(true);
                    rotateItem.setVisible(true);
                    deleteItem.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The new path and flag are saved even if loading the bitmap failed.
                saveState();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before loadSavedPicture, which reads prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.add_pic);

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.setTitle(getString(R.string.pictureTitle));
        // The resulting home press is handled in onOptionsItemSelected by finishing the activity.
        ab.setDisplayHomeAsUpEnabled(true); // need this to allow back button

        imageView = findViewById(R.id.picture);

        // Tapping the image opens a chooser for any image type, and its result arrives in
        // onActivityResult with request code 0.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.pictureTitle)), 0);
            }
        });
        /**
         * if there is a saved picture, show it
         */
        loadSavedPicture();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Load up the menu xml to action bar
        getMenuInflater().inflate(R.menu.add_pic, menu);
        sizeUpItem = menu.findItem(R.id.sizeUp);
        sizeDownItem = menu.findItem(R.id.sizeDown);
        rotateItem = menu.findItem(R.id.rotate);
        deleteItem = menu.findItem(R.id.delete);
        // Visibility follows the stored flag rather than the field, so it matches what was last
        // saved.
        if (prefs.getBoolean("pic_modified", false)) {
            sizeUpItem.setVisible(true);
            sizeDownItem.setVisible(true);
            rotateItem.setVisible(true);
            deleteItem.setVisible(true);
        } else {
            sizeUpItem.setVisible(false);
            sizeDownItem.setVisible(false);
            rotateItem.setVisible(false);
            deleteItem.setVisible(false);
        }
        return true;
    }

    /**
     * Allow picture to be scaled using volume control keys
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The volume keys resize the picture only while a path is set. Otherwise they fall through
        // to the default handling, which adjusts the volume.
        if (
                (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                        && (!picPath.isEmpty())) {
            this.shrinkPicture();
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && (!picPath.isEmpty())) {
            this.enlargePicture();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Deleting clears the path and flag and shows the placeholder. pic_size and pic_rotate
        // remain in prefs, but rotation is reset when the next picture is chosen.
        if (item.getItemId() == R.id.delete) {
            modified = false;
            picPath = "";
            imageView.setImageResource(R.drawable.placeholder);
            sizeUpItem.setVisible(false);
            sizeDownItem.setVisible(false);
            rotateItem.setVisible(false);
            deleteItem.setVisible(false);
            saveState();
            return true;
        } else if (item.getItemId() == R.id.sizeUp) {
            this.enlargePicture();
            return true;
        } else if (item.getItemId() == R.id.sizeDown) {
            this.shrinkPicture();
            return true;
        } else if (item.getItemId() == R.id.rotate) {
            // Rotation cycles 0, 1, 2, 3 and back to 0. For example, 3 + 1 = 4 wraps to 0, an
            // angle of 0 degrees.
            int rotate;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            rotate = prefs.getInt("pic_rotate", 0) + 1;
            if (rotate > 3) rotate = 0;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("pic_rotate", rotate);
            editor.commit();

            int width = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels) / 10;
            // Work out the width of the picture to be displayed
            try {
                // The freshly computed rotate value is used directly instead of being read back
                // from prefs.
                Bitmap bmRotated = BitmapLoader.load(getApplicationContext(), Uri.parse(picPath), (int) (width * prefs.getFloat("pic_size", 1)), -90.0f * rotate);
                imageView.setImageBitmap(bmRotated);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing extra is restored, because all picture state is kept in SharedPreferences.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Nothing extra is saved here, for the same reason: the preferences already hold the state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
