/*
 * Lets the user build a list of up to 100 text rows, each an inflated entry layout with a text
 * field and a radio image that marks one row as selected, and keeps the rows and the display
 * settings in the default shared preferences. onCreate binds the views, applies the saved settings
 * and attaches listeners that write each change back at once. The rows themselves are rebuilt from
 * preferences by loadPrev in onResume and written back by saveEntries in onPause, before the start
 * button and before a row is added. Rows are stored under the keys "w0" up to one below "nb", and
 * the chosen row under "selected". The start button opens the full-screen activity only when every
 * row holds text.
 */
package com.board;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.slider.Slider;

import app.Entry;
import app.R;

public class Main extends AppCompatActivity implements View.OnClickListener {
	
	
	/**
	 * Static, so every instance of this activity reads the same default preferences.
	 */
	private static SharedPreferences prefs;
	/**
	 * One editor is reused for every write, and each caller commits right after its puts, so a
	 * change is on disk before the next step reads it back through prefs.
	 */
	private static SharedPreferences.Editor prefsEditor;

	private TextView myStatus;//status of the entry
	private TextView myTextViewFont;//current font (preview)
	private ImageView myColorImageViewText;//preview text color
	private ImageView myColorImageViewBg;//preview bg color
	private Slider slider_timelapse;//timelapse slider
	private Slider slider_blinking;//blinking slider
	private LinearLayout myLinearLayoutBl;//blinking layout
	private LinearLayout myLinearLayout;//mode layout
	private RelativeLayout myRelativeLayout;//entry layout
	private RelativeLayout myRelativeLayoutMode;//mode layout
    private SwitchCompat mSwitch;//timelapse mode switch
    private SwitchCompat mRandomSwitch;//shuffle switch
    private SwitchCompat mAlignmentSwitch;//left/right alignment switch
    private SwitchCompat mBlinkingSwitch;//blinking switch
    private ViewGroup _containerLinear;//container of all entries
    /**
     * Slots 0 to NumberOfEntry-1 of myEntries are the live rows. The methods keep this count equal
     * to the "nb" preference whenever they save.
     */
    private int NumberOfEntry;//number of entries
    /**
     * Filled by Same_init. The stored "textcolor" and "bgcolor" preferences are indexes into this
     * array, not color values.
     */
    private int colorValues[]=new int[14];//array of colors
    /**
     * Index order must match the font branches in ApplyPrefs and in the font dialog, because the
     * stored "font" preference is this index.
     */
    private CharSequence[] fontsString=new String[10];//array of fonts
    /**
     * Capacity 100 matches the limit that the add button and Prepare_function enforce.
     */
    private Entry[] myEntries = new Entry[100];//list of all entries
	
	/*
	 * prepare function to create a new entry and a new empty entry is created
	 */
    private void Prepare_function(){
    	// Reads the last row. A new row is only added once that row has text, so at most one row
    	// is ever left blank at the end.
    	EditText ed1=myEntries[NumberOfEntry-1].getLayout().findViewById(R.id.entry);
		if(ed1.getText().toString().length()>0){
			// Saves before the count grows so that the "nb" and "w" keys describe the rows that
			// already exist, including the text just typed.
			saveEntries();
			// Example: with one row holding "a", the count becomes 2, the new row goes into slot 1
			// and gets the hint ending in " #2".
			NumberOfEntry++;
			if (NumberOfEntry>1)
				myStatus.setText(getString(R.string.main_text));
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);View _viewNew = inflater.inflate(R.layout.entry_layout, null);
			EditText _editText= _viewNew.findViewById(R.id.entry);
			_editText.setTextColor(Color.BLACK);
			ImageView _img=(_viewNew.findViewById(R.id.radio));
			_img.setOnClickListener(this);
			// MATCH_PARENT is -1, and an index of -1 makes addView append the row at the end of
			// the container.
			_containerLinear.addView(_viewNew,ViewGroup.LayoutParams.MATCH_PARENT,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Word starts empty. saveEntries fills it from the text field later.
			myEntries[NumberOfEntry-1]=new Entry(0,"", _viewNew);
			EditText _editText2= myEntries[NumberOfEntry-1].getLayout().findViewById(R.id.entry);
			_editText2.setHint(getString(R.string.hintinput)+" #"+NumberOfEntry);
			_editText2.setHintTextColor(Color.LTGRAY);
			myRelativeLayout.setVisibility(View.VISIBLE);
			if (mSwitch.isChecked()){
				myRelativeLayoutMode.setVisibility(View.VISIBLE);
				myLinearLayout.setVisibility(View.VISIBLE);
			}else{
				myRelativeLayoutMode.setVisibility(View.GONE);
				myLinearLayout.setVisibility(View.GONE);
			}
		}
		else{
			Toast toast=Toast.makeText(getBaseContext(), getString(R.string.toastNonEmptyFirst), Toast.LENGTH_LONG);toast.show();
		}
		// Hides the add button once the array is full, so Prepare_function is not reached with a
		// 101st row.
		if (NumberOfEntry>=100)
			findViewById(R.id.add).setVisibility(View.GONE);

    }

    /*
     * warn if the text color and the background color are the same
     */
    private void warnIfSameColor(){
        // Compares the stored color indexes, with the same defaults that ApplyPrefs uses (text 1,
        // background 0), so the warning fires when both pickers chose the same palette slot.
        if (Integer.parseInt(prefs.getString("textcolor", Integer.toString(1)))==Integer.parseInt(prefs.getString("bgcolor", Integer.toString(0))))
            Toast.makeText(getBaseContext(), R.string.toastDuplicatedColor, Toast.LENGTH_LONG).show();
    }

    /*
     * apply the saved preferences to the views
     */
    private void ApplyPrefs(){

        // The mode panels are shown only when "mode" is 1, matching the switch state set here.
        if(prefs.getInt("mode", 0) == 0) {
            mSwitch.setChecked(false);
            myRelativeLayoutMode.setVisibility(View.GONE);
            myLinearLayout.setVisibility(View.GONE);
        } else {
            mSwitch.setChecked(true);
            myRelativeLayoutMode.setVisibility(View.VISIBLE);
            myLinearLayout.setVisibility(View.VISIBLE);
        }
        // The blinking-speed panel follows the same "blinking" flag that checks the blinking
        // switch below.
        if(prefs.getInt("blinking", 0) == 0){
            myLinearLayoutBl.setVisibility(View.GONE);
        }else{
            myLinearLayoutBl.setVisibility(View.VISIBLE);
		}

        // Switch flags are stored as 0 or 1 integers. Alignment defaults to on (1), the others to
        // off.
        mRandomSwitch.setChecked(prefs.getInt("random",0)==1);
        mAlignmentSwitch.setChecked(prefs.getInt("alignment",1)==1);
        mBlinkingSwitch.setChecked(prefs.getInt("blinking",0)==1);

        // The font index is stored as a string, so it is parsed before it indexes fontsString.
        int fontPosition=Integer.parseInt(prefs.getString("font", "0"));
        myTextViewFont.setText(fontsString[fontPosition]);
		// Index 0 and any index not listed below fall through to the platform default typeface.
		Typeface tf=null;
        if (fontPosition==1) {
			tf = Typeface.createFromAsset(getAssets(), "fonts/PlaypenSans-VariableFont_wght.ttf");
        } else if (fontPosition==2){
			tf = Typeface.createFromAsset(getAssets(), "fonts/Agbalumo-Regular.ttf");
        } else if (fontPosition==3){
			tf = Typeface.createFromAsset(getAssets(), "fonts/STIXTwoText-VariableFont_wght.ttf");
		} else if (fontPosition==4){
			tf = Typeface.createFromAsset(getAssets(), "fonts/DancingScript-VariableFont_wght.ttf");
		} else if (fontPosition==5){
            tf = Typeface.createFromAsset(getAssets(), "fonts/Tangerine-Regular.ttf");
        } else if (fontPosition==6){
            tf = Typeface.createFromAsset(getAssets(), "fonts/Diplomata-Regular.ttf");
        } else if (fontPosition==7){
            tf = Typeface.createFromAsset(getAssets(), "fonts/led.ttf");
        } else if (fontPosition==8){
            tf = Typeface.createFromAsset(getAssets(), "fonts/erasdust.ttf");
        } else if (fontPosition==9){
            tf = Typeface.createFromAsset(getAssets(), "fonts/archisticosimple.ttf");
		} else {
			tf = Typeface.defaultFromStyle(Typeface.NORMAL);
        }
        myTextViewFont.setTypeface(tf);

        // Tints the two preview images with the palette entries picked by the stored indexes.
        myColorImageViewText.setColorFilter(colorValues[Integer.parseInt(prefs.getString("textcolor", Integer.toString(1)))]);
        myColorImageViewBg.setColorFilter(colorValues[Integer.parseInt(prefs.getString("bgcolor", Integer.toString(0)))]);

        // A stored timelapse below 1 is raised to 1 before it reaches the slider.
        int timelapse=Integer.parseInt(prefs.getString("timelapse", "5"));
		if (timelapse<1) timelapse=1;
        slider_timelapse.setValue(timelapse);

        // A stored blinking timer below 50 is reset to the default of 150, not raised to 50. For
        // example, 30 becomes 150.
        int blinkingtimer=Integer.parseInt(prefs.getString("blinkingtimer", "150"));
		if (blinkingtimer<50) blinkingtimer=150;
		slider_blinking.setValue(blinkingtimer);

    }

	/*
	 * remove all entries but the first one and clear its text
	 */
	private void ClearAllEntries(){
    	// Walks from the last row down to row 1, so each call removes whatever is the last row at
    	// that moment, which RemoveFunction requires. With 3 rows it removes slot 2, then slot 1,
    	// leaving 1.
    	for(int i=NumberOfEntry-1;i>0;i--){
            RemoveFunction(i);
		}
		// Row 0 is never removed, only emptied, so the list always keeps one row.
		myEntries[0].setWord("");
		((EditText) myEntries[0].getLayout().findViewById(R.id.entry)).setText("");
		findViewById(R.id.delete).setVisibility(View.GONE);
	}
	
	/*
	 * set the strings and colors of colors values and fonts names
	 */
	private void Same_init(){
        // Names shown in the font dialog and the preview. Position must match the asset chosen for
        // the same index.
        fontsString[0] = "Roboto";
        fontsString[1] = "PlaypenSans";
		fontsString[2] = "Agbalumo";
		fontsString[3] = "STIXTwoText";
		fontsString[4] = "DancingScript";
        fontsString[5] = "Tangerine";
        fontsString[6] = "Diplomata";
		fontsString[7] = "Led";
		fontsString[8] = "Erasdust (Chalk)";
		fontsString[9] = "Archistico";
        // Resolves the 14 palette colors once. Must run before ApplyPrefs, which indexes this
        // array.
        colorValues[0] = getResources().getColor(R.color.myred);
		colorValues[1] = getResources().getColor(R.color.white);
		colorValues[2] = getResources().getColor(R.color.red);
		colorValues[3] = getResources().getColor(R.color.blue);
		colorValues[4] = getResources().getColor(R.color.yellow);
		colorValues[5] = getResources().getColor(R.color.black);
		colorValues[6] = getResources().getColor(R.color.orange);
		colorValues[7] = getResources().getColor(R.color.green);
		colorValues[8] = getResources().getColor(R.color.magenta);
		colorValues[9] = getResources().getColor(R.color.deepblue);
		colorValues[10] = getResources().getColor(R.color.indigo);
		colorValues[11] = getResources().getColor(R.color.violet);
		colorValues[12] = getResources().getColor(R.color.greenblue);
		colorValues[13] = getResources().getColor(R.color.pink);
	}
	
	/*
	 * this function loads the previous session
	 */
	private void loadPrev(){
        // The count comes from "nb" and defaults to one row on first run.
        NumberOfEntry=prefs.getInt("nb", 1);
        // Clears old rows first so that a repeated onResume does not stack duplicate rows.
        _containerLinear.removeAllViews();
		for(int i=0;i<NumberOfEntry;i++){
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			View _viewNew = inflater.inflate(R.layout.entry_layout, null);
			ImageView _img2=(_viewNew.findViewById(R.id.radio));
			_img2.setOnClickListener(this);
			EditText ed= _viewNew.findViewById(R.id.entry);
			ed.setHint(getString(R.string.hintinput)+" #"+(i+1));
			ed.setHintTextColor(Color.LTGRAY);
            ed.setText(prefs.getString("w"+i, ""));
			ed.setTextColor(Color.BLACK);
			_containerLinear.addView(_viewNew,ViewGroup.LayoutParams.MATCH_PARENT,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Each Entry keeps the stored word together with its inflated row, which later lookups
			// use through getLayout.
			myEntries[i]=new Entry(0,prefs.getString("w"+i, ""),_viewNew);
		}		

		((EditText) myEntries[0].getLayout().findViewById(R.id.entry)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				EditText ed=myEntries[0].getLayout().findViewById(R.id.entry);
				String input=ed.getText().toString();
				if(!input.isEmpty())
					findViewById(R.id.delete).setVisibility(View.VISIBLE);
			}
		});

		//mark the selected entry
		((ImageView) myEntries[prefs.getInt("selected", 0)].getLayout().findViewById(R.id.radio)).setImageDrawable(getResources().getDrawable(R.drawable.radioon));
        // Runs after the rows exist and the selected row has been marked; onCreate has already
        // clamped "selected" so it indexes a live row.
        ApplyPrefs();
	}
	
	
	/*
	 * check if all entries are filled
	 */
	private boolean AllEntriesAreFilled(){
		// A single row is never dropped here; only a trailing blank row after the first is
		// removed.
		if(NumberOfEntry>1){
			EditText ed=myEntries[NumberOfEntry-1].getLayout().findViewById(R.id.entry);
			if(ed.getText().toString().length()==0)
				RemoveFunction(NumberOfEntry-1);
		}		
		// Checks the stored words, not the text fields, so the caller must run saveEntries first.
		// Example: rows "a" and "" lose the blank row and return true, while rows "" and "b"
		// return false.
		boolean x=true;
		for(int i=0;i<NumberOfEntry;i++){
			// One empty word makes the whole result false; the loop still visits every row.
			if(myEntries[i].getWord().length()==0){x=false;}
		}		
		return x;
	}
	
	
	/*
	 * remove the entry at the given position
	 */
	private void RemoveFunction(int i){
		// Callers always pass the current last index, which is at least 1, since only the count is
		// reduced and the slots are not shifted.
		prefsEditor.putString("w"+i,"");
		// If the removed row was the selected one, the selection moves to the row before it. Since
		// i is at least 1, that row always exists.
		if(prefs.getInt("selected", 0)==i){
		    prefsEditor.putInt("selected", i-1);
			((ImageView) myEntries[i].getLayout().findViewById(R.id.radio)).setImageDrawable(getResources().getDrawable(R.drawable.radiooff));
			((ImageView) myEntries[i-1].getLayout().findViewById(R.id.radio)).setImageDrawable(getResources().getDrawable(R.drawable.radioon));
		}
		// Removing a row frees room, so the add button comes back.
		NumberOfEntry--;
		findViewById(R.id.add).setVisibility(View.VISIBLE);
		// Committed at once so "nb" and the emptied "w" key stay consistent if the activity stops.
		prefsEditor.putInt("nb", NumberOfEntry);
	    prefsEditor.commit();
		// Removes the row view before its slot is overwritten, since the slot holds the only
		// reference to that view.
		_containerLinear.removeView(myEntries[i].getLayout());
		// The freed slot keeps an Entry with no layout, which no code reads while the slot is
		// beyond the count.
		myEntries[i]=new Entry(0,"",null);
		// Removing slot 1 leaves a single row, so the status text and panels return to their
		// single-row state.
		if(i==1){
			myStatus.setText(getString(R.string.status));
			myRelativeLayout.setVisibility(View.GONE);
			myRelativeLayoutMode.setVisibility(View.GONE);
			myLinearLayout.setVisibility(View.GONE);
		}
	}
	
	
	
	/*
	 * save all the entries in preferences
	 */
	private void saveEntries(){
        // Stores the count before the words so loadPrev rebuilds exactly this many rows.
        prefsEditor.putInt("nb", NumberOfEntry);
        prefsEditor.commit();
		// Copies each field's text into its Entry as well as into preferences, which
		// AllEntriesAreFilled and the share action then read.
		for(int i=0;i<NumberOfEntry;i++){
		    EditText ed=myEntries[i].getLayout().findViewById(R.id.entry);
			String name=ed.getText().toString();
			myEntries[i].setWord(name);
			prefsEditor.putString("w"+i,myEntries[i].getWord());
			// Commits after every row, so each word is written even if a later row fails.
			prefsEditor.commit();
		}
	}
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Sets the shared static preference handles before any method that reads or writes them.
		prefs= PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor=prefs.edit();
		// The rows are not built here; onResume calls loadPrev, which runs before the user can
		// interact.
		NumberOfEntry=prefs.getInt("nb", 1);
		// Runs before ApplyPrefs, which looks up fonts and colors by index.
		Same_init();		
		setContentView(R.layout.main);

		ActionBar ab = getSupportActionBar();
		
		// The title is set only on API 21 and above.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
		    ab.setTitle(getString(R.string.app_name));
		}
		BottomAppBar bap=findViewById(R.id.bottom_bar);
		_containerLinear=findViewById(R.id.linearContainer);
		myStatus=findViewById(R.id.status);
		mSwitch=findViewById(R.id.switch1);
		mRandomSwitch=findViewById(R.id.switch2);
		mAlignmentSwitch=findViewById(R.id.switch3);
		mBlinkingSwitch=findViewById(R.id.switch4);
		myLinearLayoutBl=findViewById(R.id.rblinking);
		myRelativeLayout=findViewById(R.id.relative);
		myRelativeLayoutMode=findViewById(R.id.rmode);
		myLinearLayout=findViewById(R.id.linearMode);
		myTextViewFont=findViewById(R.id.textViewFont);
		myColorImageViewText=findViewById(R.id.imageviewrecolortext);
		myColorImageViewBg=findViewById(R.id.imageviewbg);
		slider_timelapse=findViewById(R.id.timelapse);
		slider_blinking=findViewById(R.id.blinkingtimer);

		// Applies the settings before the switch listeners below are attached, so restoring switch
		// states does not write them back.
		ApplyPrefs();

		// Clamps a stored selection that points past the last row, for example "selected" 4 with 2
		// rows becomes 1, so later lookups by "selected" stay inside the live rows.
		if (prefs.getInt("selected", 0)>NumberOfEntry-1){
		    prefsEditor.putInt("selected", NumberOfEntry-1);
		    prefsEditor.commit();  
		}
		// A single row hides the mode panels; with several rows they follow the mode switch.
		if(NumberOfEntry==1){
			myStatus.setText(getString(R.string.status));
			myRelativeLayout.setVisibility(View.GONE);
			myRelativeLayoutMode.setVisibility(View.GONE);
			myLinearLayout.setVisibility(View.GONE);
		} else {
			myStatus.setText(getString(R.string.main_text));
			myRelativeLayout.setVisibility(View.VISIBLE);
			if (mSwitch.isChecked()){
				myRelativeLayoutMode.setVisibility(View.VISIBLE);
				myLinearLayout.setVisibility(View.VISIBLE);
			}else{
				myRelativeLayoutMode.setVisibility(View.GONE);
				myLinearLayout.setVisibility(View.GONE);
			}
		}
		// Blinking panel visibility follows the switch that ApplyPrefs just restored.
		if(mBlinkingSwitch.isChecked()){
			myLinearLayoutBl.setVisibility(View.VISIBLE);
		}else{
			myLinearLayoutBl.setVisibility(View.GONE);
		}
		
		// Taps on these views and on every row's radio image all go to onClick, which tells them
		// apart by comparing views.
		findViewById(R.id.font).setOnClickListener(this);
		findViewById(R.id.textcolor).setOnClickListener(this);
		findViewById(R.id.bgcolor).setOnClickListener(this);
		findViewById(R.id.start).setOnClickListener(this);

        // Each switch writes its flag as 1 or 0 and commits at once, the form ApplyPrefs reads
        // back.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		        if (isChecked) {
					// Mode switch also shows or hides the mode panels.
					prefsEditor.putInt("mode", 1);
					myRelativeLayoutMode.setVisibility(View.VISIBLE);
					myLinearLayout.setVisibility(View.VISIBLE);
		        } else {
					prefsEditor.putInt("mode", 0);
					myRelativeLayoutMode.setVisibility(View.GONE);
					myLinearLayout.setVisibility(View.GONE);
		        }
		        prefsEditor.commit();
		    }
		});
        mRandomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    prefsEditor.putInt("random", 1);
                } else {
                    prefsEditor.putInt("random", 0);
                }
                prefsEditor.commit();
            }
        });
		mAlignmentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putInt("alignment", 1);
				} else {
					prefsEditor.putInt("alignment", 0);
				}
				prefsEditor.commit();
			}
		});
		mBlinkingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putInt("blinking", 1);
					myLinearLayoutBl.setVisibility(View.VISIBLE);
				} else {
					prefsEditor.putInt("blinking", 0);
					myLinearLayoutBl.setVisibility(View.GONE);
				}
				prefsEditor.commit();
			}
		});
		// Slider values are floats, and the fraction is cut off before the value is stored as a
		// string.
		slider_blinking.addOnChangeListener(new Slider.OnChangeListener() {
			@Override
			public void onValueChange(Slider s, float p, boolean fromUser) {
				// Stored as a string, since ApplyPrefs reads it with getString and parseInt.
				prefsEditor.putString("blinkingtimer",String.valueOf((int)p));
				prefsEditor.commit();
			}
		});
		// Timelapse is stored the same way, as a whole number in a string.
		slider_timelapse.addOnChangeListener(new Slider.OnChangeListener() {

			@Override
			public void onValueChange(Slider slider, float progress, boolean fromUser) {
				// The slider is also set back to the value it reported.
				prefsEditor.putString("timelapse",String.valueOf((int)progress));
				slider_timelapse.setValue(progress);
				prefsEditor.commit();
			}
		});
		
		// Handles the bottom bar's add, delete and picture items.
		bap.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if(item.getItemId() == R.id.add) {
				    // At exactly 100 rows only a limit message is shown.
				    if(NumberOfEntry == 100)
				      	Toast.makeText(getBaseContext(), getString(R.string.limit_msg), Toast.LENGTH_LONG).show();
				    else
				        Prepare_function();
				} else if(item.getItemId() == R.id.delete) {
				    // Delete removes the last row when there are several; with one row it only
				    // empties that row's text.
				    if(NumberOfEntry>1)
				        RemoveFunction(NumberOfEntry-1);
					else {
						// Emptying the only row also hides the delete button until text is typed
						// again (see the watcher in loadPrev).
						myEntries[0].setWord("");
						((EditText) myEntries[0].getLayout().findViewById(R.id.entry)).setText("");
						findViewById(R.id.delete).setVisibility(View.GONE);
					}

				    // Any delete leaves fewer than 100 rows, so the add button is shown again.
				    if(NumberOfEntry<100)
				    	findViewById(R.id.add).setVisibility(View.VISIBLE);
				} else if(item.getItemId() == R.id.pic)
				    startActivity(new Intent(Main.this, AddPic.class));
				// Returns false for every item, even the ones handled above.
				return false;
			}
		});
		
		// The welcome dialog is shown only once: the flag is cleared and committed right after
		// showing it.
		if (prefs.getBoolean("firstuse", true)) {
			showDialog(0);
		    prefsEditor.putBoolean("firstuse", false);
		    prefsEditor.commit();
		}
		// Moves focus to the status text, so no row's text field holds focus when the screen
		// opens.
		myStatus.setFocusableInTouchMode(true);
		myStatus.requestFocus();
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;		
		// Only id 0 builds a dialog; any other id returns null.
		switch(id) {
	    case 0:
		    AlertDialog.Builder builder=new AlertDialog.Builder(this);
		    builder.setMessage(getString(R.string.guid_to_contrib));
		    // The single button only cancels the message dialog.
		    builder.setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			       dialog.cancel();
			    }
			});
		    dialog=builder.create();
		    break;
        default:
			break;
		}
		return dialog;
	}
	
	
	@Override
	public void onClick(View view) {
		// Compares against a fresh lookup for each branch; any other view, a row's radio image
		// included, falls to the last branch.
		if(view==findViewById(R.id.font)){
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.select_font));
            // Opens with the stored font index already checked.
            builder.setSingleChoiceItems(fontsString, Integer.parseInt(prefs.getString("font", "0")), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	myTextViewFont.setText(fontsString[id]);
					Typeface tf=null;
					if (id==1) {
						tf = Typeface.createFromAsset(getAssets(), "fonts/PlaypenSans-VariableFont_wght.ttf");
					} else if (id==2){
						tf = Typeface.createFromAsset(getAssets(), "fonts/Agbalumo-Regular.ttf");
					} else if (id==3){
						tf = Typeface.createFromAsset(getAssets(), "fonts/STIXTwoText-VariableFont_wght.ttf");
					} else if (id==4){
						tf = Typeface.createFromAsset(getAssets(), "fonts/DancingScript-VariableFont_wght.ttf");
					} else if (id==5){
						tf = Typeface.createFromAsset(getAssets(), "fonts/Tangerine-Regular.ttf");
                    } else if (id==6){
                        tf = Typeface.createFromAsset(getAssets(), "fonts/Diplomata-Regular.ttf");
                    } else if (id==7){
                        tf = Typeface.createFromAsset(getAssets(), "fonts/led.ttf");
                    } else if (id==8){
                        tf = Typeface.createFromAsset(getAssets(), "fonts/erasdust.ttf");
                    } else if (id==9){
                        tf = Typeface.createFromAsset(getAssets(), "fonts/archisticosimple.ttf");
					} else {
						tf = Typeface.defaultFromStyle(Typeface.NORMAL);
	            	}
					myTextViewFont.setTypeface(tf);
					// The chosen index is stored as a string, the form ApplyPrefs parses on the
					// next load.
					prefsEditor.putString("font", String.valueOf(id));
					prefsEditor.commit();
					dialog.dismiss();
					// Indexes 7 to 9 (Led, Erasdust, Archistico) also show a feedback message
					// after the choice.
					if(id>6)
						Toast.makeText(getBaseContext(), getString(R.string.feedback_for_ttf), Toast.LENGTH_LONG).show();
	            }
			});
		    builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			         dialog.cancel();
			    }
			});
		    builder.show();
        }
        else if (view==findViewById(R.id.textcolor)){
			// The picker reports a palette index, which is used to tint the preview and is stored
			// as the text color.
			ColorPickerDialog cpd=new ColorPickerDialog(this, getString(R.string.text_color_select));
			cpd.setOnColorSelectedListener(new ColorPickerDialog.OnColorSelectedListener() {
				@Override
				public void onColorSelected(int position_selected) {
					myColorImageViewText.setColorFilter(colorValues[position_selected]);
					// Stores the index as a string, the form ApplyPrefs and warnIfSameColor parse.
					prefsEditor.putString("textcolor", String.valueOf(position_selected));
					prefsEditor.commit();
					// Runs after the commit so the comparison reads the new value.
					warnIfSameColor();
				}
			});
			cpd.show();
		}
        else if (view==findViewById(R.id.bgcolor)){
            ColorPickerDialog cpd=new ColorPickerDialog(this, getString(R.string.bg_color_select));
			cpd.setOnColorSelectedListener(new ColorPickerDialog.OnColorSelectedListener() {
				@Override
				public void onColorSelected(int position_selected) {
					myColorImageViewBg.setColorFilter(colorValues[position_selected]);
					prefsEditor.putString("bgcolor", String.valueOf(position_selected));
					prefsEditor.commit();
					warnIfSameColor();
				}
			});
			cpd.show();

		}
        else if (view==findViewById(R.id.start)){
            // Saves first so AllEntriesAreFilled checks the text now on screen.
            saveEntries();
            // The message says "entry" with one row and "entries" with several.
            if(AllEntriesAreFilled())
                startActivity(new Intent(this, FullScreen.class));
            else{
                Toast toast=Toast.makeText(getBaseContext(), NumberOfEntry==1?getString(R.string.entry_empty_msg):getString(R.string.entries_empty_msg), Toast.LENGTH_LONG);toast.show();
            }
		}
		else {
            // Linear search for the row whose radio image was tapped; i stops at that row's index.
            boolean found=false;
            int i=0;
            while(!found && i<NumberOfEntry){
                if (myEntries[i].getLayout().findViewById(R.id.radio)==view){
                    found=true;
                }else{
                	i++;
                }
            }

            // A tap that matches no row's radio image opens the options menu.
            if (!found){
                openOptionsMenu();
            } else {
            	selectEntry(i);     
			}
		}

	}

	/**
	 * Switches the radio image from the stored selected row to row i, then stores i. The old image
	 * must be cleared before "selected" is overwritten, since its index is read from that
	 * preference.
	 */
	private void selectEntry(int i){
		((ImageView) myEntries[prefs.getInt("selected", 0)].getLayout().findViewById(R.id.radio)).setImageDrawable(getResources().getDrawable(R.drawable.radiooff));
		((ImageView) myEntries[i].getLayout().findViewById(R.id.radio)).setImageDrawable(getResources().getDrawable(R.drawable.radioon));
		// Committed at once so RemoveFunction and loadPrev see the new selection.
		prefsEditor.putInt("selected", i);
	    prefsEditor.commit();
	}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
		    getMenuInflater().inflate(R.menu.options, menu);
		    return true;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    // Only the options item opens the popup; its items are handled in the listener below.
		    if (item.getItemId() == R.id.options_menu) {
				View v = findViewById(R.id.options_menu);
				PopupMenu popupMenu = new PopupMenu(this,v);
				popupMenu.getMenuInflater().inflate(R.menu.about,popupMenu.getMenu());
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == R.id.info) {
							Intent i = new Intent(Main.this, About.class);
							startActivity(i);
							return true;
						} else if (item.getItemId() == R.id.share) {
							Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);
							// Joins the stored words, each followed by a newline, so rows "a" and
							// "b" give "a\nb\n". Words typed since the last saveEntries are not
							// included.
							String thewords = "";
							for (int i = 0; i < NumberOfEntry; i++) {
								// Reads getWord, which saveEntries last filled, not the live text
								// fields.
								thewords = thewords + myEntries[i].getWord() + "\n";
							}
							sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.words_you_liked));
							sendIntent.putExtra(Intent.EXTRA_TEXT, thewords);
							sendIntent.setType("text/plain");
							startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_app)));
							return true;
						} else if (item.getItemId() == R.id.tellafriend) {
							Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);
							sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
							sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tellafriend));
							sendIntent.setType("text/plain");
							startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_app)));
							return true;
						} else if (item.getItemId() == R.id.support) {
							// Opens a fixed web address in whatever app handles views of it.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.buymeacoffee.com/exampledev")));
							return true;
						} else if (item.getItemId() == R.id.ratethisapp) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.board")));
							return true;
						} else if (item.getItemId() == R.id.clear) {
							ClearAllEntries();
							return true;
						}
						return false;
					}
				});
		    }

		    // Returns true for any item, handled or not.
		    return true;
		

		}
	
	
	@Override
	public void onResume(){
		// Rows are rebuilt from preferences, so unsaved edits would be lost. onPause saves them
		// before the activity can come back here.
		loadPrev();
		super.onResume();
	}
	
	@Override
	public void onPause(){
		// Saves every row on the way out so that loadPrev in onResume rebuilds from current text.
		saveEntries();
		super.onPause();
	}
	
}
