/*
 * Shows a portrait screen for choosing one of seven art brushes, each kept as a number in
 * paintView.pen_style, with a title label and two checkboxes for the random colour and blind mode
 * flags in GlobalParam. Picking a list row, by click or by selection, sets the style, resets the
 * shared paint to full alpha and width 1, copies the style into CanvasPage.abstractstyle and
 * closes the screen. The Splash style (54) also rebuilds paintView.img through brushcol, which
 * runs again on Back or any key while Splash is active. The pen button hands over to the Brush
 * screen instead.
 */
package com.jalnetro.magicdoodlefree;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class RandomBrush extends Activity {

	/**
	 * Hidden whenever Splash (style 54) is the current brush, and shown for the other six styles.
	 */
	private CheckBox randclr_box;
	private ListView mylistvw;
	private TextView titretext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.randombrush);
		
		randclr_box = (CheckBox)findViewById(R.id.randclr_box);
		// The checkbox's visibility is set from the style already active on entry, because the row
		// handlers only update it after a pick.
		if(paintView.pen_style == 54)
			randclr_box.setVisibility(View.INVISIBLE);
		else
			randclr_box.setVisibility(View.VISIBLE);
		
		//---set the title of the Art brush chosen---
		mylistvw = (ListView)findViewById(R.id.randlistvw);
		titretext = (TextView)findViewById(R.id.titre_tool);
		// Any style outside 48 to 54 gets a blank title on a background whose alpha byte is zero,
		// so no grey label shows.
		switch(paintView.pen_style){
			case 48: titretext.setText("Splatter"); break;
			case 49: titretext.setText("Blur Splatter"); break;
			case 50: titretext.setText("Gradient Shape"); break;
			case 51: titretext.setText("Bubble"); break;
			case 52: titretext.setText("All Random"); break;
			case 53: titretext.setText("Dropping dust"); break;
			case 54: titretext.setText("Splash"); break;
			default: titretext.setText(" ");
				titretext.setBackgroundColor(0x00FFFFFF);
				break;
		}
		
		//---create and show the listview---
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String,Object>>();
		// Row order differs from the style numbers. The row handlers below map position to style
		// as 0→48, 1→49, 2→54, 3→51, 4→53, 5→52 and 6→50.
		for(int i = 0; i < 7; i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			switch(i){
				case 0: map.put("icon", R.drawable.splatter);
								map.put("ItemTitle", "     "+"Splatter"); break;
				case 1: map.put("icon", R.drawable.blur_splatter);
								map.put("ItemTitle", "     "+"Blur Splatter"); break;
				case 2: map.put("icon", R.drawable.splash_button);
								map.put("ItemTitle", "     "+"Splash"); break;
				case 3: map.put("icon", R.drawable.abstract_bubble_button);
								map.put("ItemTitle", "     "+"Bubble"); break;
				case 4: map.put("icon", R.drawable.dropping_dust);
								map.put("ItemTitle", "     "+"Dropping Dust"); break;
				case 5: map.put("icon", R.drawable.random_all);
								map.put("ItemTitle", "     "+"All Random"); break;
				case 6: map.put("icon", R.drawable.gradient);
								map.put("ItemTitle", "     "+"Gradient Shape"); break;
			}
			mylist.add(map);
		}
		// The two keys feed each row's image and title views in the randartlistview layout,
		// matched by their order in the arrays.
		SimpleAdapter mSchedule = new SimpleAdapter(this, mylist, R.layout.randartlistview, 
				new String[] {"icon", "ItemTitle"}, 
				new int[] {R.id.ItemImage, R.id.ItemTitle});
		mylistvw.setAdapter(mSchedule);

		//---create a click event on the listview----
		mylistvw.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Same mapping as the click handler, so a row gives the same style whether it is
				// selected or clicked.
				switch(position){
					case 0: titretext.setText("Splatter");
									titretext.setBackgroundColor(Color.GRAY);
									paintView.pen_style = 48;
									randclr_box.setVisibility(View.VISIBLE);
									break;
					case 1: titretext.setBackgroundColor(Color.GRAY);
									titretext.setText("Blur Splatter");
									paintView.pen_style = 49;
									randclr_box.setVisibility(View.VISIBLE);
									break;
					case 2: brushcol();
									titretext.setBackgroundColor(Color.GRAY);
									titretext.setText("Splash");
									paintView.pen_style = 54;
									randclr_box.setVisibility(View.INVISIBLE);
									break;
					case 3: titretext.setBackgroundColor(Color.GRAY);
									titretext.setText("Bubble");
									paintView.pen_style = 51;
									randclr_box.setVisibility(View.VISIBLE);
									break;
					case 4: titretext.setBackgroundColor(Color.GRAY);
									titretext.setText("Dropping dust");
									paintView.pen_style = 53;
									randclr_box.setVisibility(View.VISIBLE);
									break;
					case 5: titretext.setBackgroundColor(Color.GRAY);
									titretext.setText("All Random");
									paintView.pen_style = 52;
									randclr_box.setVisibility(View.VISIBLE);
									break;
					case 6: titretext.setBackgroundColor(Color.GRAY);
									titretext.setText("Gradient Shape");
									paintView.pen_style = 50;
									randclr_box.setVisibility(View.VISIBLE);
									break;
				}
				// Every pick, whichever row, leaves the shared paint opaque with a one-pixel
				// stroke before the screen closes.
				paintView.mPaint.setAlpha(255);
				paintView.mPaint.setStrokeWidth(1);
				// CanvasPage keeps its own copy of the chosen style, so it must be written after
				// the switch has set pen_style.
				CanvasPage.abstractstyle = paintView.pen_style;
				finish();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				mylistvw.setSelected(false);
			}
		});
		mylistvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For Splash, brushcol runs before pen_style is set to 54, but it does not read
				// pen_style, so the order has no effect.
				switch(position){
					case 0: titretext.setText("Splatter");
									titretext.setBackgroundColor(Color.GRAY);
									paintView.pen_style = 48;
									randclr_box.setVisibility(View.VISIBLE);
									break;
					case 1: titretext.setBackgroundColor(Color.GRAY);
									titretext.setText("Blur Splatter");
									paintView.pen_style = 49;
									randclr_box.setVisibility(View.VISIBLE);
									break;
					case 2: titretext.setBackgroundColor(Color.GRAY);
									titretext.setText("Splash");
									brushcol();
									paintView.pen_style = 54;
									randclr_box.setVisibility(View.INVISIBLE);
									break;
					case 3: titretext.setBackgroundColor(Color.GRAY);
									titretext.setText("Bubble");
									paintView.pen_style = 51;
									randclr_box.setVisibility(View.VISIBLE);
									break;
					case 4: titretext.setBackgroundColor(Color.GRAY);
									titretext.setText("Dropping dust");
									paintView.pen_style = 53;
									randclr_box.setVisibility(View.VISIBLE);
									break;
					case 5: titretext.setBackgroundColor(Color.GRAY);
									titretext.setText("All Random");
									paintView.pen_style = 52;
									randclr_box.setVisibility(View.VISIBLE);
									break;
					case 6: titretext.setBackgroundColor(Color.GRAY);
									titretext.setText("Gradient Shape");
									paintView.pen_style = 50;
									randclr_box.setVisibility(View.VISIBLE);
								break;
				}
				paintView.mPaint.setAlpha(255);
				paintView.mPaint.setStrokeWidth(1);
				CanvasPage.abstractstyle = paintView.pen_style;
				finish();
			}
		});

		//----switch color by touching-----
		if(GlobalParam.isSwitchClr){
			// The checkbox starts from the global flag, so it reflects the state left by earlier
			// visits to this screen.
			randclr_box.setChecked(true);
		}else randclr_box.setChecked(false);
		randclr_box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag turns off, and the paint colour goes back to GlobalParam.clr1, when the
				// flag was on or when Splash is active. So under Splash the flag can only end up
				// false.
				if(GlobalParam.isSwitchClr || paintView.pen_style == 54){
					GlobalParam.isSwitchClr = false;
					paintView.mPaint.setColor(GlobalParam.clr1);
				}
				else GlobalParam.isSwitchClr = true;
			}
		});
		//----blind mode--------
		CheckBox blind_box = (CheckBox)findViewById(R.id.blind_box);
		if(GlobalParam.isBlindMode)	blind_box.setChecked(true);
		else blind_box.setChecked(false);
		blind_box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips the global blind mode flag. The box's own checked state is left to the
				// widget.
				if(GlobalParam.isBlindMode)
							GlobalParam.isBlindMode=false;
				else GlobalParam.isBlindMode=true;
			}
		});
		//------Back button-------
		ImageButton back_bt = (ImageButton)findViewById(R.id.bt_back);
		back_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaving while Splash is active rebuilds the splash image, so it uses the current
				// clr1.
				if(paintView.pen_style == 54)
					brushcol();
				finish();
			}
		});
		//------Free brush---------
		ImageButton brush_bt = (ImageButton)findViewById(R.id.bt_pen);
		brush_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The rubber is turned off and the style from CanvasPage.penstyle is restored
				// before the Brush screen opens. This screen finishes so Back does not return
				// here.
				GlobalParam.isRubber = false;
				paintView.pen_style = CanvasPage.penstyle;
				Intent intent_penart = new Intent(RandomBrush.this, Brush.class);
				startActivity(intent_penart);
				finish();
			}
		});
		
	}

	//----convert the splash brushcol to a suitable brushcol------
	private void brushcol(){
		// Builds a new paintView.img, the same size as the splattur drawable. If decoding returns
		// null, img and the paint are left unchanged.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.splattur);
		if(bmp != null){
			// pix is filled column by column. With the x loop outside and y inside, pixel (i, j)
			// sits at index height*i + j. For a height of 20, pixel (2, 3) is at 43.
			int pix[] = new int[bmp.getWidth() * bmp.getHeight()];
			int count = 0;
			paintView.img = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
			paintView.mPaint.setAlpha(255);
			for(int i = 0; i < bmp.getWidth(); i++){
				for(int j = 0; j < bmp.getHeight(); j++){
					// The top-left pixel is treated as the background. Every pixel equal to it
					// becomes 0, which is fully transparent.
					if(bmp.getPixel(i, j) != bmp.getPixel(0, 0)){
						// Each other pixel is shifted by clr1 minus Color.RED. For example, a
						// source pixel exactly Color.RED (0xFFFF0000) becomes clr1 itself.
						pix[count] = GlobalParam.clr1 + bmp.getPixel(i, j) - Color.RED;
					}else pix[count] = 0;
					count++;
				}
			}
			Canvas bt_canvas = new Canvas();
			bt_canvas.setBitmap(paintView.img);
			Paint pt = new Paint();
			for(int i = 0; i < bmp.getWidth(); i++){
				for(int j = 0; j < bmp.getHeight(); j++){
					// Reads pix with the same column-major index used when it was filled.
					pt.setColor(pix[bmp.getHeight() * i + j]);
					bt_canvas.drawCircle(i, j, 0.5F, pt);
					// setPixel writes the exact value, including 0 for background pixels, over
					// whatever the half-pixel circle blended in.
					paintView.img.setPixel(i, j, pix[bmp.getHeight() * i + j]);
				}
			}
			pix = null;
			// The decoded source is no longer needed once its pixels have been copied into
			// paintView.img.
			if(bmp != null)
				bmp.recycle();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press rebuilds the Splash image if that style is active, and then closes the
		// screen before the key is passed on to the superclass.
		if(paintView.pen_style == 54)
			brushcol();
		finish();
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
