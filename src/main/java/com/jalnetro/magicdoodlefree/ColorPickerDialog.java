/*
 * Shows a dialog for picking a color, either by touch on a hue ring and two shade bars or by
 * typing HSV, RGB or hex values, and passes the result to the drawing code. onCreate builds rows
 * of fields around a ColorPickerView. The view and the typed fields stay in step through the
 * view's public hsv array and its mCenterPaint color, which drags and the OK buttons both rewrite.
 * Drags and typed values only change the preview. The listener is called only when a touch that
 * began inside the center circle also ends there; that release also stores the color into
 * GlobalParam and paintView state and closes the dialog. The code reads and writes static state in
 * GlobalParam, paintView and CanvasPage: marker positions, the recent-colors list, the pen paint
 * and the brush bitmap.
 */
package com.jalnetro.magicdoodlefree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class ColorPickerDialog extends AlertDialog {

	/**
	 * Receives the chosen color as an ARGB int.
	 */
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * Color the dialog opens with; it seeds the view and every field.
	 */
	private final int mInitialColor;
	/**
	 * The picker view; its hsv array and mCenterPaint hold the state that the typed fields and the
	 * touch handling share.
	 */
	private ColorPickerView colpicker;

	/**
	 * Java runs these field initializers right after super(c) in the constructor, so getContext()
	 * already returns the dialog's context here; onCreate only styles and places these views.
	 */
	TextView h_text = new TextView(getContext());
	TextView s_text = new TextView(getContext());
	TextView v_text = new TextView(getContext());
	TextView r_text = new TextView(getContext());
	TextView g_text = new TextView(getContext());
	TextView b_text = new TextView(getContext());
	TextView hex_text = new TextView(getContext());

	/**
	 * The fields show the color in several forms: hue as whole degrees, saturation and value as
	 * whole percents (the fraction times 100, truncated), R, G and B as 0–255, and hex as six
	 * digits without alpha.
	 */
	EditText h_edit = new EditText(getContext());
	EditText s_edit = new EditText(getContext());
	EditText v_edit = new EditText(getContext());
	EditText r_edit = new EditText(getContext());
	EditText g_edit = new EditText(getContext());
	EditText b_edit = new EditText(getContext());
	EditText hex_edit = new EditText(getContext());
	
	/**
	 * The caller's listener, invoked from the view's touch handler when a center touch is released
	 * inside the circle.
	 */
	private final OnColorChangedListener mListener;

	/**
	 * Only stores the arguments; the views are built in onCreate.
	 */
	public ColorPickerDialog(Context c, OnColorChangedListener l, int initialColor) {
		super(c);
		mListener = l;
		mInitialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Wraps the caller's listener so that a call through it also dismisses the dialog; the
		// view's constructor receives this wrapper.
		OnColorChangedListener l = new OnColorChangedListener() {
			public void colorChanged(int color) {
				mListener.colorChanged(color);
				dismiss();
			}
		};
		GlobalParam.isPalette = false;
		ImageButton clr_palette = new ImageButton(getContext());
		clr_palette.setMaxHeight(30);
		clr_palette.setMaxWidth(30);
		clr_palette.setBackgroundResource(R.drawable.color_choice_button2);
		// Tapping the palette image opens the colPalette activity from the button's context and
		// closes this dialog.
		clr_palette.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				v.getContext().startActivity(new Intent(v.getContext(), colPalette.class));
				dismiss();
			}
		});	
		// The view starts from the initial color: its constructor sets mCenterPaint to that color
		// and fills hsv from it.
		colpicker = new ColorPickerView(getContext(), l, mInitialColor);
		LinearLayout layout =  new LinearLayout(getContext());
		LinearLayout layoutbg = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(5, 5, 5, 5);
		layout.addView(colpicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Color.colorToHSV(mInitialColor,colpicker.hsv);
		h_text.setTextColor(Color.BLACK);
		s_text.setTextColor(Color.BLACK);
		v_text.setTextColor(Color.BLACK);
		h_edit.setTextColor(Color.BLACK);
		s_edit.setTextColor(Color.BLACK);
		v_edit.setTextColor(Color.BLACK);
		hex_text.setTextColor(Color.BLACK);
		hex_edit.setTextColor(Color.BLACK);
		r_text.setTextColor(Color.RED);
		r_edit.setTextColor(Color.RED);
		g_text.setTextColor(Color.rgb(0, 78, 18));
		g_edit.setTextColor(Color.rgb(0, 78, 18));
		b_text.setTextColor(Color.BLUE);
		b_edit.setTextColor(Color.BLUE);
		r_text.setWidth(40);
		g_text.setWidth(40);
		b_text.setWidth(40);
		h_text.setWidth(40);
		s_text.setWidth(40);
		v_text.setWidth(40);
		hex_text.setWidth(40);
		r_text.setGravity(Gravity.CENTER_HORIZONTAL);
		g_text.setGravity(Gravity.CENTER_HORIZONTAL);
		b_text.setGravity(Gravity.CENTER_HORIZONTAL);
		h_text.setGravity(Gravity.CENTER_HORIZONTAL);
		s_text.setGravity(Gravity.CENTER_HORIZONTAL);
		v_text.setGravity(Gravity.CENTER_HORIZONTAL);
		hex_text.setGravity(Gravity.CENTER_HORIZONTAL);
		r_edit.setGravity(Gravity.CENTER);
		g_edit.setGravity(Gravity.CENTER);
		b_edit.setGravity(Gravity.CENTER);
		h_edit.setGravity(Gravity.CENTER);
		s_edit.setGravity(Gravity.CENTER);
		v_edit.setGravity(Gravity.CENTER);
		hex_edit.setGravity(Gravity.CENTER);
		// Each HSV and RGB field is a third of the screen width minus 65 pixels, e.g. 160 - 65 =
		// 95 at 480 wide; the hex field takes the full third.
		r_edit.setWidth(GlobalParam.ScreenW / 3-65);
		g_edit.setWidth(GlobalParam.ScreenW / 3-65);
		b_edit.setWidth(GlobalParam.ScreenW / 3-65);
		h_edit.setWidth(GlobalParam.ScreenW / 3-65);
		s_edit.setWidth(GlobalParam.ScreenW / 3-65);
		v_edit.setWidth(GlobalParam.ScreenW / 3-65);
		hex_edit.setWidth(GlobalParam.ScreenW / 3);
		h_text.setTextSize(12);
		s_text.setTextSize(12);
		v_text.setTextSize(12);
		r_text.setTextSize(12);
		g_text.setTextSize(12);
		b_text.setTextSize(12);
		h_edit.setTextSize(12);
		s_edit.setTextSize(12);
		v_edit.setTextSize(12);
		r_edit.setTextSize(12);
		g_edit.setTextSize(12);
		b_edit.setTextSize(12);
		hex_edit.setTextSize(12);
		hex_text.setTextSize(12);
		h_text.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		s_text.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		v_text.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		r_text.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		g_text.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		b_text.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		hex_text.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		h_edit.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		s_edit.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		v_edit.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		r_edit.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		g_edit.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		b_edit.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		// Example: for 0xFF336699 (R 51, G 102, B 153) the fields below read H 210, S 66 (0.667 ×
		// 100, truncated), V 60 and hex 336699.
		Color.RGBToHSV(Color.red(mInitialColor),
				Color.green(mInitialColor), Color.blue(mInitialColor),colpicker.hsv);
		h_text.setText(" H:");
		h_edit.setText(String.valueOf((int)colpicker.hsv[0]));
		s_text.setText(" S:");
		s_edit.setText(String.valueOf((int)(colpicker.hsv[1]*100)));
		v_text.setText(" V:");
		v_edit.setText(String.valueOf((int)(colpicker.hsv[2]*100)));
		r_text.setText(" R:");
		r_edit.setText(String.valueOf(Color.red(mInitialColor)));
		g_text.setText(" G:");
		g_edit.setText(String.valueOf(Color.green(mInitialColor)));
		b_text.setText(" B:");
		b_edit.setText(String.valueOf(Color.blue(mInitialColor)));
		hex_text.setText("HEX:");
		// For an opaque color Integer.toHexString gives eight digits starting with ff, so
		// substring(2) keeps the RGB digits: 0xFF00FF00 gives ff00ff00, then 00ff00.
		hex_edit.setText(Integer.toHexString(mInitialColor).substring(2));
		// Only the six numeric fields are limited to number input; the hex field keeps the default
		// text type so that a–f can be typed.
		r_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		g_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		b_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		h_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		s_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		v_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		final Button hsv_ok_bt = new Button(getContext());
		hsv_ok_bt.setText("OK");	
		hsv_ok_bt.setTextSize(12);
		hsv_ok_bt.setGravity(Gravity.CENTER_VERTICAL);
		// Each OK button reparses one group of fields through changeColor (1 HSV, 2 RGB, 3 hex);
		// this updates the preview and the other fields but does not call the listener.
		hsv_ok_bt.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					changeColor(1);
				}
			});
		final Button rgb_ok_bt = new Button(getContext());
		rgb_ok_bt.setText("OK");
		rgb_ok_bt.setTextSize(12);
		rgb_ok_bt.setGravity(Gravity.CENTER_VERTICAL);
		rgb_ok_bt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				changeColor(2);			
			}
		});	
		final Button hex_ok_bt = new Button(getContext());
		hex_ok_bt.setText("OK");
		hex_ok_bt.setTextSize(12);
		hex_ok_bt.setGravity(Gravity.CENTER_VERTICAL);
		hex_ok_bt.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					changeColor(3);
				}
			});
		ImageButton addlastcol_bt = new ImageButton(getContext());	
		addlastcol_bt.setBackgroundResource(R.drawable.save_to_last_colors_button);
		addlastcol_bt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Stores the preview color as the pen or background color, and into the recent-colors
		// list, without closing the dialog.
		addlastcol_bt.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {		
				colpicker.savelastcol();
				Toast.makeText(getContext(), "Saved to last colors", Toast.LENGTH_SHORT).show();
			}
									
		});	
		TextView title_text = new TextView(getContext());
		title_text.setText("Custom Colors");
		// Title width scales with the screen: 210 pixels at 320 wide, and 210 + 0.7 × 160 = 322 at
		// 480 wide.
		title_text.setLayoutParams(new LinearLayout.LayoutParams(210 + (int) (0.7f * (GlobalParam.ScreenW - 320)), 40));
		title_text.setGravity(Gravity.CENTER);
		title_text.setTextColor(0xffdddddd);
		title_text.setTextSize(18);
		title_text.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		LinearLayout layout_title = new LinearLayout(getContext());
		layout_title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout_title.setBackgroundColor(0xff666666);
		layout_title.addView(clr_palette);
		layout_title.addView(title_text);
		layout_title.addView(addlastcol_bt);        
		LinearLayout layout_hsv =  new LinearLayout(getContext());
		layout_hsv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout_hsv.setOrientation(LinearLayout.HORIZONTAL);
		layout_hsv.addView(h_text);
		layout_hsv.addView(h_edit);
		layout_hsv.addView(s_text);
		layout_hsv.addView(s_edit);
		layout_hsv.addView(v_text);
		layout_hsv.addView(v_edit);
		layout_hsv.addView(hsv_ok_bt);       
		LinearLayout layout_rgb =  new LinearLayout(getContext());
		layout_rgb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout_rgb.setOrientation(LinearLayout.HORIZONTAL);
		layout_rgb.addView(r_text);
		layout_rgb.addView(r_edit);
		layout_rgb.addView(g_text);
		layout_rgb.addView(g_edit);
		layout_rgb.addView(b_text);
		layout_rgb.addView(b_edit);
		layout_rgb.addView(rgb_ok_bt);  
		LinearLayout layout_hex =  new LinearLayout(getContext());
		layout_hex.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout_hex.setOrientation(LinearLayout.HORIZONTAL);
		layout_hex.addView(hex_text);
		layout_hex.addView(hex_edit);
		layout_hex.addView(hex_ok_bt);         
		// Stacks, top to bottom: the title row with the palette and save buttons, the picker view,
		// then the HSV, RGB and hex rows.
		layoutbg.setBackgroundColor(0xeebbb7ac);
		layoutbg.setLayoutParams(new LinearLayout.LayoutParams(GlobalParam.ScreenW, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutbg.setOrientation(LinearLayout.VERTICAL);	
		layoutbg.addView(layout_title);
		layoutbg.addView(layout);		
		layoutbg.addView(layout_hsv);
		layoutbg.addView(layout_rgb);
		layoutbg.addView(layout_hex);	
		// The ScrollView lets the lower rows be reached when the stacked content is taller than
		// the dialog.
		final ScrollView scrollview = new ScrollView(getContext());
		scrollview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		scrollview.addView(layoutbg);
		setContentView(scrollview);
	}

	// type: 1 = from HSV fields, 2 = from RGB fields, 3 = from HEX field
	void changeColor(int type) {
		// Parsed values are first put in this local array and reach colpicker.hsv only if they
		// pass the range checks, so a rejected entry leaves the preview unchanged.
		float[] hsv = new float[3];
		int color = 0;
		boolean istruevalue = true;
		int r, g, b;
		if (type == 1) {
			// A field that does not parse, an empty one included, counts as 0 and is rewritten to
			// show 0; the range check then runs on that 0.
			try {
				hsv[0] = Float.valueOf(h_edit.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
				hsv[0] = 0;
				h_edit.setText("0");
			}
			try {
				// Saturation and value are typed as percents; dividing by 100 gives the 0–1
				// fraction that Color uses, e.g. 50 becomes 0.5.
				hsv[1] = Float.valueOf(s_edit.getText().toString()) / 100;
			} catch (Exception e) {
				e.printStackTrace();
				hsv[1] = 0;
				s_edit.setText("0");
			}
			try {
				hsv[2] = Float.valueOf(v_edit.getText().toString()) / 100;
			} catch (Exception e) {
				e.printStackTrace();
				hsv[2] = 0;
				v_edit.setText("0");
			}
			// Accepts hue 0–359 and both fractions 0–1. Otherwise it shows one toast per
			// out-of-range component and applies nothing.
			if (hsv[0] >= 0 && hsv[0] <= 359 && hsv[1] >= 0 && hsv[1] <= 1 && hsv[2] >= 0 && hsv[2] <= 1) {
				// Builds an opaque color and copies its channels and hex digits into the other
				// fields; the HSV fields keep what was typed.
				color = Color.HSVToColor(255, hsv);
				r = Color.red(color);
				g = Color.green(color);
				b = Color.blue(color);
				istruevalue = true;
				r_edit.setText(String.valueOf(r));
				g_edit.setText(String.valueOf(g));
				b_edit.setText(String.valueOf(b));
				hex_edit.setText(Integer.toHexString(color).substring(2));
			} else {
				istruevalue = false;
				if (hsv[0] < 0 || hsv[0] > 359)
					Toast.makeText(getContext(), "h value must 0--360", Toast.LENGTH_SHORT).show();
				if (hsv[1] < 0 || hsv[1] > 1)
					Toast.makeText(getContext(), "s value must 0--100", Toast.LENGTH_SHORT).show();
				if (hsv[2] < 0 || hsv[2] > 1)
					Toast.makeText(getContext(), "v value must 0--100", Toast.LENGTH_SHORT).show();
			}
		} else if (type == 2) {
			try {
				r = Integer.valueOf(r_edit.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
				r = 0;
				r_edit.setText("0");
			}
			try {
				g = Integer.valueOf(g_edit.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
				g = 0;
				g_edit.setText("0");
			}
			try {
				b = Integer.valueOf(b_edit.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
				b = 0;
				b_edit.setText("0");
			}
			// All three channels must be 0–255. Example: 255, 128, 0 gives 0xFFFF8000, and the HSV
			// fields become 30, 100, 100 (hue 60 × 128/255 ≈ 30.1, truncated).
			if (r >= 0 && r <= 255 && g >= 0 && g <= 255 && b >= 0 && b <= 255) {
				color = Color.argb(255, r, g, b);
				Color.RGBToHSV(r, g, b, hsv);
				istruevalue = true;
				h_edit.setText(String.valueOf((int)hsv[0]));
				s_edit.setText(String.valueOf((int)(hsv[1]*100)));
				v_edit.setText(String.valueOf((int)(hsv[2]*100)));
				hex_edit.setText(Integer.toHexString(color).substring(2));
			} else {
				istruevalue = false;
				if (r < 0 || r > 255)
					Toast.makeText(getContext(), "r value must 0--255", Toast.LENGTH_SHORT).show();
				if (g < 0 || g > 255)
					Toast.makeText(getContext(), "g value must 0--255", Toast.LENGTH_SHORT).show();
				if (b < 0 || b > 255)
					Toast.makeText(getContext(), "b value must 0--255", Toast.LENGTH_SHORT).show();
			}
		} else if (type == 3) {
			int hex;
			try {
				// Parses base 16. An empty field, a non-hex character or a value too big for an
				// int throws; the toast is shown and the method returns with nothing changed,
				// whereas the other modes fall back to 0.
				hex = Integer.valueOf(hex_edit.getText().toString(), 16);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getContext(), "The number can't be empty", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only values up to six hex digits pass; for example 7fffffff parses but is rejected
			// here.
			if (hex >= 0 && hex <= 0xFFFFFF) {
				// add full opacity
				color = hex - 0x1000000;
				r = Color.red(color);
				g = Color.green(color);
				b = Color.blue(color);
				Color.RGBToHSV(r, g, b, hsv);
				istruevalue = true;
				r_edit.setText(String.valueOf(r));
				g_edit.setText(String.valueOf(g));
				b_edit.setText(String.valueOf(b));
				h_edit.setText(String.valueOf((int)hsv[0]));
				s_edit.setText(String.valueOf((int)(hsv[1]*100)));
				v_edit.setText(String.valueOf((int)(hsv[2]*100)));
			} else {
				istruevalue = false;
				Toast.makeText(getContext(), "hex value must 000000---FFFFFF", Toast.LENGTH_SHORT).show();
			}
		}
		// Applies an accepted entry: it copies the components into the view's hsv, which onDraw
		// reads for the hue marker, sets the preview color and redraws.
		if (istruevalue) {
			for (int i = 0; i < 3; i++) {
				colpicker.hsv[i] = hsv[i];
			}
			colpicker.mCenterPaint.setColor(color);
			colpicker.invalidate();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard using h_edit's window token, which every field shares
			// because all sit in the dialog's window.
			imm.hideSoftInputFromWindow(h_edit.getWindowToken(), 0);
		}
	}

	/**
	 * Touch-driven picker: a hue ring around a center preview circle, with a black-to-color bar
	 * and a color-to-white bar below. Ring touches set the color from the hue gradient, and bar
	 * touches blend between that bar's two end colors.
	 */
	private class ColorPickerView extends View {
		private Paint mPaint;
		/**
		 * Holds the current preview color. The dialog reads and writes it directly, and its alpha
		 * is forced to 255 before the color is saved.
		 */
		public final Paint mCenterPaint;

		/**
		 * Seven gradient stops with red at both ends, so ring positions 0 and 1 give the same
		 * color and the sweep has no seam; interpColor walks the same array to turn a ring angle
		 * into a color.
		 */
		private final int[] mColors = new int[] {
			0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
				0xFFFFFF00, 0xFFFF0000
		};
		/**
		 * Offsets from the view center: x_hs is half the width of both bars, y_hs the vertical
		 * anchor between the bars, and r the radius of the middle of the ring's stroke.
		 */
		float y_hs,x_hs,r;
		/**
		 * mTrackingCenter is set when a touch goes down inside the center circle and stays set
		 * until release; mHighlightCenter records whether that touch is still inside, which sets
		 * the halo's opacity.
		 */
		private boolean mTrackingCenter;
		private boolean mHighlightCenter;

		/**
		 * Two-stop bar gradients: onDraw puts the current color into index 1 of mHSVColors and
		 * index 0 of mhsvColors, giving black-to-color and color-to-white.
		 */
		private int[] mHSVColors;
		private int[] mhsvColors;
		private Paint mHSVPaint;
		private Paint mhsvPaint;
		/**
		 * When false, onDraw keeps the existing bar shaders instead of rebuilding them from the
		 * new color, so dragging on a bar does not move that bar's own end colors.
		 */
		private boolean mRedrawHSV;
		private Paint positnPaint;

		// trong suot
		private Shader mBG;
		/**
		 * Sizes are a 320-pixel layout scaled to ScreenW. At 320 wide the center is at (116, 116)
		 * and the preview radius is 43 (43.5 truncated); at 480 wide the center is at (174, 174).
		 */
		private final int CENTER_X = (int)(GlobalParam.ScreenW * 116. / 320.); 
		private final int CENTER_Y = (int)(GlobalParam.ScreenW * 116. / 320.);
		private final int CENTER_RADIUS = (int)(43.5 * GlobalParam.ScreenW / 320.);
		private static final float PI = 3.1415926f;

		/**
		 * The current color as HSV. The touch handler and changeColor keep it in step with
		 * mCenterPaint.
		 */
		public float[] hsv = new float[3]; 

		ColorPickerView(Context c, OnColorChangedListener l, int color) {
			super(c);
			// The sweep is centered on (0, 0) because onDraw translates the canvas to the view
			// center before drawing the ring.
			Shader s = new SweepGradient(0,0, mColors, null);			
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setShader(s);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(48f * GlobalParam.ScreenW / 320f);
			mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mCenterPaint.setColor(color);
			mCenterPaint.setStrokeWidth(5);
			// At 320 wide, y_hs = 116 + 60 = 176 and x_hs = 136; the min term lowers y_hs only on
			// narrower screens, e.g. by 20 at 240 wide.
			y_hs = CENTER_Y + 60 + Math.min(0, (GlobalParam.ScreenW - 320)/4);
			x_hs = CENTER_X + 20;
			// At 320 wide the stroke is 48, so r = 116 - 24 = 92 and the stroke's outer edge lands
			// on CENTER_X.
			r = CENTER_X - mPaint.getStrokeWidth()*0.5f;
			mHSVColors = new int[] {0xff000000, color};
			mhsvColors = new int[] {color, 0xFFffffff};
			mHSVPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mHSVPaint.setStrokeWidth(10);
			mhsvPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mhsvPaint.setStrokeWidth(10);    	
			mRedrawHSV = true;			
			positnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			positnPaint.setStrokeWidth(3);
			positnPaint.setColor(0x88ffffff);
			positnPaint.setStyle(Paint.Style.STROKE);
			// The bar marker positions live in GlobalParam and carry over between dialogs. Only
			// while they hold -1000 are they placed near the color end of each bar: the right end
			// of the upper bar, the left end of the lower one.
			if (GlobalParam.satpos == -1000) GlobalParam.satpos = x_hs - 20; 
			if (GlobalParam.valuepos == -1000) GlobalParam.valuepos = -x_hs + 20; 
			Color.colorToHSV(color,hsv);

			// Prepares mBG, a repeating checker shader.
			drawtransparentbg();
		}

		@Override
			protected void onDraw(Canvas canvas) {
				// From here on, all drawing uses coordinates relative to the view center.
				canvas.translate(CENTER_X, CENTER_Y);
				int c = mCenterPaint.getColor();				
				// Rebuilds both bar gradients from the current color unless a bar drag has just
				// cleared mRedrawHSV.
				if (mRedrawHSV) {
					mHSVColors[1] = c;
					mHSVPaint.setShader(new LinearGradient(-x_hs, 0, x_hs, 0, mHSVColors, null, Shader.TileMode.CLAMP));
					mhsvColors[0] = c;
					mhsvPaint.setShader(new LinearGradient(-x_hs, 0, x_hs, 0, mhsvColors, null, Shader.TileMode.CLAMP));
				}
				positnPaint.setStrokeWidth(r);
				positnPaint.setStyle(Paint.Style.FILL);
				positnPaint.setColor(0xaaffffff);
				// A translucent white disc fills the inside of the ring; the ring stroke and the
				// preview circle are then drawn over it.
				canvas.drawOval(new RectF( -r, -r,r, r), positnPaint);
				canvas.drawOval(new RectF( -r, -r,r, r), mPaint);
				canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);
				canvas.drawRect(new RectF( -x_hs, y_hs, x_hs, y_hs-GlobalParam.ScreenW*30/320f), mHSVPaint);
				canvas.drawRect(new RectF( -x_hs, y_hs+GlobalParam.ScreenW*50/320f, x_hs, y_hs+GlobalParam.ScreenW*20/320f), mhsvPaint);
				positnPaint.setStrokeWidth(3);
				positnPaint.setStyle(Paint.Style.STROKE);
				positnPaint.setColor(0x88ffffff);
				// Each bar marker is centered vertically on its bar. The upper bar spans y_hs-30
				// to y_hs, so its middle is y_hs-15; the lower bar spans 20–50, so its middle is
				// 35 (all scaled by ScreenW/320). A darker circle 3 pixels smaller follows for
				// contrast.
				canvas.drawCircle(GlobalParam.satpos, y_hs-GlobalParam.ScreenW*15/320f, GlobalParam.ScreenW*10/320f, positnPaint);
				canvas.drawCircle(GlobalParam.valuepos, y_hs+GlobalParam.ScreenW*35/320f, GlobalParam.ScreenW*10/320f, positnPaint);  
				// y is negated because screen y grows downward. At hue 90 the marker sits at (0,
				// -r), the top, and a touch there gives atan2 = -π/2, unit 0.75, a green–yellow
				// blend with a hue of about 90 again.
				float huex = r * (float) Math.cos(hsv[0] * Math.PI / 180);
				float huey = -r * (float) Math.sin(hsv[0] * Math.PI / 180);		
				canvas.drawCircle(huex, huey, mPaint.getStrokeWidth() / 2, positnPaint);
				positnPaint.setColor(0x88000000);
				positnPaint.setStrokeWidth(1);
				canvas.drawCircle(GlobalParam.satpos, y_hs-GlobalParam.ScreenW*15/320f, GlobalParam.ScreenW*10/320f-3, positnPaint);  
				canvas.drawCircle(GlobalParam.valuepos, y_hs+GlobalParam.ScreenW*35/320f, GlobalParam.ScreenW*10/320f-3, positnPaint);      	      						
				canvas.drawCircle(huex, huey, mPaint.getStrokeWidth() / 2-3, positnPaint);              	  
				positnPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(huex, huey, 1, positnPaint);  
				positnPaint.setStyle(Paint.Style.STROKE);    	
				// While a center touch is held, a halo is drawn just outside the preview circle:
				// opaque while the finger is inside, alpha 0x80 once it slides out.
				if (mTrackingCenter) {   		   
					mCenterPaint.setStyle(Paint.Style.STROKE);
					if (mHighlightCenter) {
						mCenterPaint.setAlpha(0xFF);
					} else {
						mCenterPaint.setAlpha(0x80);
					}
					canvas.drawCircle(0,0,CENTER_RADIUS + mCenterPaint.getStrokeWidth(), mCenterPaint); 
					mCenterPaint.setStyle(Paint.Style.FILL);
					// setColor(c) restores both the color and the alpha changed for the halo; the
					// style goes back to FILL for the next preview circle.
					mCenterPaint.setColor(c);       			   
				}
				// Re-arms gradient rebuilding, so only the draw right after a bar drag keeps the
				// old shaders.
				mRedrawHSV =  true;
			}

		@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Ignores the measure specs. At 320 wide the view is 232 by 342, so the lower
				// bar's bottom edge, 226 below the center, lands on the view's bottom.
				setMeasuredDimension(CENTER_X*2, (int)((CENTER_Y + GlobalParam.ScreenW * 55 / 320f)*2));    	
			}

		private int ave(int s, int d, float p) {
			// Rounded linear interpolation from s (p = 0) to d (p = 1); ave(0, 255, 0.5) = 128.
			return s + Math.round(p * (d - s));
		}

		private int interpColor(int colors[], float unit) {
			// Clamps unit to the end colors; otherwise unit is scaled onto the segment between two
			// neighbouring stops.
			if (unit <= 0) {
				return colors[0];
			}
			if (unit >= 1) {
				return colors[colors.length - 1];
			}

			// Example with mColors: unit 0.25 gives p = 1.5, so i = 1 and p = 0.5, and magenta
			// 0xFFFF00FF and blue 0xFF0000FF blend into 0xFF8000FF.
			float p = unit * (colors.length - 1);
			int i = (int)p;
			p -= i;

			// now p is just the fractional part [0...1) and i is the index
			int c0 = colors[i];
			int c1 = colors[i+1];
			int a = ave(Color.alpha(c0), Color.alpha(c1), p);
			int r = ave(Color.red(c0), Color.red(c1), p);
			int g = ave(Color.green(c0), Color.green(c1), p);
			int b = ave(Color.blue(c0), Color.blue(c1), p);

			return Color.argb(a, r, g, b);
		}
 
		private void undotraces() {
			if (GlobalParam.setbg) {
			// Runs only in background mode. It drops every history entry after No_img from all
			// eight lists, walking from the end so lower indices stay valid, then appends one
			// background entry and points No_img at it. Each step removes or appends the same
			// index in every list, which keeps the lists the same length.
			for (int i = paintView.histpenstyle.size() - 1; i > paintView.No_img; i--) {
				paintView.histcol.remove(i);
				paintView.histalpha.remove(i);
				paintView.histgap.remove(i);
				paintView.histpensize.remove(i);
				paintView.histpath.remove(i);
				paintView.histsymtry.remove(i);
				paintView.histNolayer.remove(i);
				paintView.histpenstyle.remove(i);
			}
				// The new entry carries style -1700, the current layer and clr_bg, with null in
				// the remaining five slots.
				paintView.histpenstyle.add(-1700);
				paintView.histNolayer.add(paintView.drawatlayer);
				paintView.histcol.add(GlobalParam.clr_bg);
				paintView.histalpha.add(null);
				paintView.histgap.add(null);
				paintView.histpensize.add(null);
				paintView.histpath.add(null);
				paintView.histsymtry.add(null);
				paintView.No_img = paintView.histpenstyle.size()-1;
			}
		}
       

		@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Shifts touch coordinates to the view center to match the translated drawing.
				float x = event.getX() - CENTER_X;
				float y = event.getY() - CENTER_Y;
				boolean inCenter = Math.sqrt(x*x + y*y) <= CENTER_RADIUS;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Outside the center the down event has no break and falls through to the
						// move handling, so a single tap on the ring or a bar picks a color at
						// once.
						mTrackingCenter = inCenter;
						if (inCenter) {
							mHighlightCenter = true;
							invalidate();
							break;
						}
					case MotionEvent.ACTION_MOVE:
						// A touch that began in the center only toggles the halo highlight and
						// never changes the color, even when it slides over the ring or the bars.
						if (mTrackingCenter) {
							if (mHighlightCenter != inCenter) {
								mHighlightCenter = inCenter;
								invalidate();
							}
						} else if (x >= -x_hs && x <= x_hs && y <=  y_hs && y >= y_hs-GlobalParam.ScreenW*30/320f){
							int c0 = mHSVColors[0], c1 = mHSVColors[1];
							// p runs from 0 at the bar's left end to 1 at its right end. A touch
							// at x = 0 gives p = 0.5, so on the upper bar a red preview becomes
							// 0xFF800000, halfway from black.
							float p = (x + x_hs) / (2*x_hs);
							int a = ave(Color.alpha(c0), Color.alpha(c1), p);
							int r = ave(Color.red(c0), Color.red(c1), p);
							int g = ave(Color.green(c0), Color.green(c1), p);
							int b = ave(Color.blue(c0), Color.blue(c1), p);
							mCenterPaint.setColor(Color.argb(a, r, g, b));
							// Keeps the bar gradients for the coming redraw; otherwise the bar
							// would be rebuilt from the color just picked off it.
							mRedrawHSV = false;
							GlobalParam.satpos = x;
							Color.colorToHSV(mCenterPaint.getColor(), hsv);
							invalidate();
						} else if (x >= -x_hs && x <= x_hs && y <= y_hs + GlobalParam.ScreenW*50/320f  && y >= y_hs+GlobalParam.ScreenW*20/320f){
							// Same blend on the lower bar, from the color at its left end to white
							// at its right end.
							int c0 = mhsvColors[0], c1 = mhsvColors[1];
							float p = (x + x_hs) / (2*x_hs);
							int a = ave(Color.alpha(c0), Color.alpha(c1), p);
							int r = ave(Color.red(c0), Color.red(c1), p);
							int g = ave(Color.green(c0), Color.green(c1), p);
							int b = ave(Color.blue(c0), Color.blue(c1), p);
							mCenterPaint.setColor(Color.argb(a, r, g, b));
							mRedrawHSV = false;
							GlobalParam.valuepos = x;	
							Color.colorToHSV(mCenterPaint.getColor(), hsv);
							invalidate();
						} else if (x >= (-r-10) && x <= (r+10) && y >= (-r-10) && y <= (r+10) ){
							// atan2 returns -π..π with y pointing down. Dividing by 2π and adding
							// 1 to negative results maps this to 0..1 clockwise from the positive
							// x axis, the same direction as the SweepGradient; straight below the
							// center gives 0.25.
							float unit = (float)Math.atan2(y, x);
							unit = unit/(2*PI);
							if (unit < 0) {
								unit += 1;
							}
							mCenterPaint.setColor(interpColor(mColors, unit));
							// A new hue moves both bar markers back to 10 pixels from the color
							// end of their bars.
							GlobalParam.valuepos = -x_hs + 10;
							GlobalParam.satpos = x_hs - 10;
							Color.colorToHSV(mCenterPaint.getColor(), hsv);
							invalidate();
						}
						// Refreshes all seven fields from hsv and mCenterPaint on every move and
						// on every down outside the center, whether or not the touch hit a
						// control.
						h_edit.setText(String.valueOf((int)colpicker.hsv[0]));
						s_edit.setText(String.valueOf((int)(colpicker.hsv[1]*100)));
						v_edit.setText(String.valueOf((int)(colpicker.hsv[2]*100)));
						r_edit.setText(String.valueOf(Color.red(mCenterPaint.getColor())));
						g_edit.setText(String.valueOf(Color.green(mCenterPaint.getColor())));
						b_edit.setText(String.valueOf(Color.blue(mCenterPaint.getColor())));
						hex_edit.setText(Integer.toHexString(mCenterPaint.getColor()).substring(2));
						break;
					case MotionEvent.ACTION_UP:
						if (mTrackingCenter) {
							if (inCenter) {
								// Only a touch that started and ended inside the center circle
								// reaches the listener; it then saves the color via savelastcol
								// and closes the dialog.
								mListener.colorChanged(mCenterPaint.getColor());
								savelastcol();
								// In background mode the current layer bitmap is filled with the
								// color, history after the last image entry is replaced by a
								// background entry, and the mode is cleared. Otherwise the pen
								// color button gets a 28×28 disc in clr1, which savelastcol has
								// just set.
								if(GlobalParam.setbg==true){
									GlobalParam.clr_bg = colpicker.mCenterPaint.getColor();
									paintView.mBitmap.get(paintView.drawatlayer).eraseColor(colpicker.mCenterPaint.getColor());
										undotraces();								
									GlobalParam.setbg = false;
								}else{
									ShapeDrawable sp = new ShapeDrawable(new ArcShape(0f,360));														
									sp.getPaint().setColor(GlobalParam.clr1);									
									sp.getPaint().setAlpha(255);
									sp.setIntrinsicHeight(28);
									sp.setIntrinsicWidth(28);
									CanvasPage.bt_color.setImageDrawable(sp);	
								}                     	   
								dismiss();
							}
							mTrackingCenter = false;    // so we draw w/o halo
							invalidate();
						}
						break;
				}
				return true;
			}

		// tao mau trong suot
		public void drawtransparentbg()
		{
			// A 2×2 checker of white and light grey; repeated in both directions and scaled by 6,
			// each square covers 6×6 pixels.
			Bitmap bm = Bitmap.createBitmap(new int[]{0xffffffff,0xffbbbbbb,0xffbbbbbb,0xffffffff},2,2,Bitmap.Config.RGB_565);
			mBG = new BitmapShader(bm, Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
			Matrix m = new Matrix();
			m.setScale(6,6);
			mBG.setLocalMatrix(m);
		}

		//update last colors
		public void savelastcol()
		{
			// Forces the preview color opaque before it is compared and stored.
			colpicker.mCenterPaint.setAlpha(255);
			int col;
			// The comparison target is the color in use: clr_bg in background mode, the pen color
			// clr1 otherwise. The recent list changes only when the picked color differs from it.
			if(GlobalParam.setbg == true){
				col = GlobalParam.clr_bg;
			}else{
				col = GlobalParam.clr1;
			}
			if(colpicker.mCenterPaint.getColor() != col){
				int i;
				// Removes an existing copy, so a color appears once and a re-picked color moves to
				// the end.
				for(i = 0 ; i< GlobalParam.lastcolor.size();i++){
					if(GlobalParam.lastcolor.get(i) == colpicker.mCenterPaint.getColor()){
						GlobalParam.lastcolor.remove(i);			
						break;
					}
				}
				// When the loop ran to the end without a match and the list already holds
				// lastcolsum or more entries, the oldest entry at index 0 is dropped before the
				// append.
				if(i == GlobalParam.lastcolor.size() && GlobalParam.lastcolor.size()>= CanvasPage.lastcolsum){
					GlobalParam.lastcolor.remove(0);

				}
				// Appends the picked color as the newest entry, keeping the list ordered oldest
				// first.
				GlobalParam.lastcolor.add(colpicker.mCenterPaint.getColor());
			}
			if (GlobalParam.setbg == false)
			{
				paintView.mPaint.setColor(colpicker.mCenterPaint.getColor());
				GlobalParam.clr1 = colpicker.mCenterPaint.getColor();
				// Pen styles 48..60 keep full alpha. All other styles take the user's shade alpha.
				if(paintView.pen_style <48 || paintView.pen_style >=61)
					paintView.mPaint.setAlpha(GlobalParam.alpha);// dat do shade							                				
				// Styles above 4 draw with a bitmap brush, which is rebuilt in the new color;
				// brushcol does nothing for styles it has no image for.
				if (paintView.pen_style >4)//khong phai ngoi chi
					colpicker.brushcol(GlobalParam.clr1,paintView.pen_style);

			}else{
				GlobalParam.clr_bg = colpicker.mCenterPaint.getColor();
			}
		}

		// change color
		public void brushcol(int col,int pen_style){
			Bitmap img1;
			// Picks the brush image for the pen style. Some styles share an image (20 and 66, 36
			// and 62); styles not listed get null and skip the rebuild.
			switch(pen_style){
				case 5:
					img1 = BitmapFactory.decodeResource(getResources(), R.drawable.smallrond_brush);
					break;
				case 6:
					img1 = BitmapFactory.decodeResource(getResources(), R.drawable.round_brush);
					break;
				case 7:
					img1 = BitmapFactory.decodeResource(getResources(), R.drawable.square_brush);
					break;
				case 9:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_1);
					break;
				case 10:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_2);
					break;
				case 11:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_3);
					break;
				case 12:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_4);
					break;
				case 13:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_5);
					break;
				case 14:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_6);
					break;
				case 15:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_7);
					break;	
				case 16:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_8);
					break;	
				case 17:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_9);
					break;	
				case 18:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_10);
					break;			
				case 19:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_11);
					break;	
				case 20: case 66:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_12);
					break;	
				case 21:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_13);
					break;
				case 22:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_14);
					break;	
				case 23:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_15);
					break;	
				case 24:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_16);
					break;
				case 25:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_17);
					break;	
				case 26:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_18);
					break;
				case 27:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_19);
					break;	
				case 28:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_20);
					break;	
				case 29:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_21);
					break;
				case 30:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_22);
					break;	
				case 31:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_23);
					break;	
				case 32:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_24);
					break;
				case 33:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_25);
					break;	
				case 34:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_26);
					break;			
				case 35:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_27);
					break;	
				case 36: case 62:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_28);
					break;	
				case 37:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_29);
					break;
				case 38:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_30);
					break;	
				case 39:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_31);
					break;	
				case 40:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_31_antislash);
					break;
				case 41:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_32);
					break;	  
				case 42:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_33);
					break;		
				case 43:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_34);
					break;	
				case 44:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_35);
					break;	

				case 45:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.solid_brush);
					break;	
				case 46:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.eraser_11);
					break;	
				case 47:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.eraser_12);
					break;				
				case 54:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.splattur);
					break;	
				case 64:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.hatch_36);
					break;
				case 65:
					img1 = BitmapFactory.decodeResource(getResources(),R.drawable.crayon_conte_3);
					break;				
				default:
					img1 = null;
			}

			if (img1!= null){

				// arr1 holds the recolored pixels column by column at index height × x + y, the
				// same order the second loop reads them back.
				int[] arr1 = new int[img1.getWidth() * img1.getHeight()];
				int j = 0;
				paintView.img= Bitmap.createBitmap(img1.getWidth(), img1.getHeight(), Bitmap.Config.ARGB_8888);

				// Sets pen alpha to 0xFF for the rebuild, so styles 6 and 7, which copy the pen
				// color, copy it fully opaque; it is restored at the end.
				paintView.mPaint.setAlpha(0xFF);
				int i;
				int a,r,g,b;
				int penstyle = paintView.pen_style;
				for (i= 0; i< img1.getWidth(); i++)
				{
					for (int a1=0; a1< img1.getHeight(); a1++)
					{
						// Other styles use the image as a mask: nonzero pixels take clr1's RGB
						// with the image pixel's own alpha, and zero pixels stay transparent.
						if (penstyle != 7 && penstyle !=6)
						{
							if (img1.getPixel(i, a1)!= 0)
							{
								a= 0xFF;
								r= Color.red(GlobalParam.clr1);
								g = Color.green(GlobalParam.clr1);
								b= Color.blue(GlobalParam.clr1);
								// a is 0xFF, so the source alpha passes through unchanged; a
								// source pixel with alpha 0x80 becomes a clr1-colored pixel at
								// alpha 0x80.
								arr1[j] = Color.argb(Color.alpha(img1.getPixel(i,a1)) + a-255, r, g, b);
							}
							else
								arr1[j] = 0;
						}
						else if(penstyle == 7)
						{
							// Style 7 fills every pixel with the pen color, or with the background
							// color when isRubber is set.
							if (!GlobalParam.isRubber) arr1[j] = paintView.mPaint.getColor();
							else arr1[j] = GlobalParam.clr_bg;
						}
						else if (paintView.pen_style == 6)
						{
							// Style 6 keeps the image's shape: nonzero pixels become the pen or
							// background color, the rest transparent.
							if (img1.getPixel(i, a1)!= 0)
							{
								if (!GlobalParam.isRubber) arr1[j] = paintView.mPaint.getColor();
								else arr1[j] = GlobalParam.clr_bg;
							}
							else
								arr1[j] = 0;
						}
						j++;
					}
				}
				Canvas newCanvas = new Canvas();
				newCanvas.setBitmap(paintView.img);
				Paint newPen = new Paint();

				// Writes the pixels into paintView.img; setPixel runs last for each pixel, so the
				// stored value is exactly arr1's entry.
				for (i=0;i< img1.getWidth();i++)
				{
					for (int a1=0; a1<img1.getHeight(); a1++)
					{
						newPen.setColor(arr1[img1.getHeight()*i + a1]);
						newCanvas.drawCircle(i, a1, (float) .5 , newPen);
						paintView.img.setPixel(i, a1, arr1[img1.getHeight()*i + a1]);
					}
				}
				arr1=null;
				// Restores the user's shade alpha and frees the decoded source image.
				paintView.mPaint.setAlpha(GlobalParam.alpha);
				if (img1!= null)
					img1.recycle();
			}


		}
	}

}
