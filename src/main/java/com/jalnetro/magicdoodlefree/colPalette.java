/*
 * Shows a grid of up to 81 colour swatches and lets the user pick a new pen colour or, when opened
 * in background mode, a new background fill. The theme radio group fills the swatches from one of
 * sixteen built-in palettes. A tap on a swatch, on the preview or on the OK button calls
 * saveandback, which runs savestate and then rebuilds the pen's brush bitmap. savestate copies the
 * picks into GlobalParam and paintView, fills the layer for a background pick, and updates the
 * recent-colours list. A long press saves the pick and starts a fresh instance that opens a
 * ColorPickerDialog straight away. The static isOpenwheel flag carries that request from the
 * finishing instance to the new one.
 */
package com.jalnetro.magicdoodlefree;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Activity that also receives the wheel dialog's colour callbacks. colPalette.this is passed as
 * both the context and the listener.
 */
public class colPalette extends Activity implements ColorPickerDialog.OnColorChangedListener {

	/**
	 * Colours of the palette on screen, as packed ARGB ints. Entry i is drawn into col[i], and a
	 * tap on col[i] reads entry i back.
	 */
	private int [] colselect;  
	/**
	 * Number of swatch views in the layout. Every palette array is shown against this many slots.
	 */
	private int ColSum =81;
	/**
	 * Resource ids of swatches col1..col81. Index i holds the id of "col" + (i+1).
	 */
	private int []colId = new int[ColSum]; 
	/**
	 * Integer division, so small screens give 0. For example, ScreenH 800 gives 1, 1920 gives 4
	 * and 320 gives 0. The sizes below clamp it with Math.max(scale, 1).
	 */
	private int scale = GlobalParam.ScreenH/480;
	/**
	 * Swatch disc diameter in pixels: 50 at scale 0 or 1, and 200 at scale 4.
	 */
	private int size_rond=50*Math.max(scale, 1);
	/**
	 * Swatch views, filled in onCreate in the same order as colId.
	 */
	private ImageView []col = new ImageView[ColSum];

	/**
	 * Pen colour picked in this screen. -1 means nothing has been picked, and both savestate and
	 * saveandback skip the pen branch in that case.
	 */
	private int pencol1=-1;
	/**
	 * Background colour picked in this screen. It uses the same -1 convention as pencol1.
	 */
	private int bg_col=-1;

	/**
	 * Size of the rounded pen-preview square. It scales like the swatches from a base of 40.
	 */
	private int prevuH=40*Math.max(scale, 1);
	private int prevuW=40*Math.max(scale, 1);
	/**
	 * Static so that a value set just before finish() is still visible in the onCreate of the new
	 * instance started by a long press.
	 */
	private static boolean isOpenwheel=false;

	@Override
	public void colorChanged(int color) {
		if(!GlobalParam.setbg) paintView.mPaint.setColor(color);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Locks this screen to portrait, so the layout is always built in that orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.colpallet);
		GlobalParam.isPalette=true;
		
	    // Set by a long press in the previous instance. When set, the wheel opens on top of the
	    // palette at once.
	    if(isOpenwheel) {
			int clr;
			// Starts the wheel at the colour being edited. Because savestate already ran in the
			// previous instance, this is the colour the user just long-pressed.
			if(GlobalParam.setbg) clr=GlobalParam.clr_bg;
			else clr=GlobalParam.clr1;
	        final ColorPickerDialog clrdialog =	new ColorPickerDialog(this, this, clr);
	    	final EditText h_edit=new EditText(this);   	
	    	clrdialog.setView(h_edit);
			// Closing the wheel closes this screen too. This path does not call saveandback, so
			// only colorChanged has applied anything.
			clrdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			clrdialog.show();
			// Cleared after use so a normal later opening shows the plain palette.
			isOpenwheel = false;
		}


		RelativeLayout rl=(RelativeLayout) findViewById(R.id.previewlayout);
		// The preview area shows the current background colour until a background swatch is
		// tapped.
		rl.setBackgroundColor(GlobalParam.clr_bg);
		
		rl.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) 
	            {
	    			saveandback();
	            }
	        });

		ImageView imgcol1=(ImageView) findViewById(R.id.imgcol1);
		ShapeDrawable sp_col1;
		// Four corners, each with an x and y radius of 5. The null inset makes the shape a filled
		// rounded square.
		sp_col1 = new ShapeDrawable(new RoundRectShape(new float[]{5, 5, 5, 5, 5, 5, 5, 5},null,null));
		sp_col1.setIntrinsicHeight(prevuH);
		sp_col1.setIntrinsicWidth(prevuW);
		sp_col1.getPaint().setColor( GlobalParam.clr1 );
		// Forced opaque after setColor so the preview shows the pure colour, whatever alpha
		// GlobalParam.clr1 carries.
		sp_col1.getPaint().setAlpha(255);
		imgcol1.setImageDrawable(sp_col1);
		
		imgcol1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) 
                {
        			saveandback();
                }
            });
		// A long press on the pen preview saves the current pick and reopens this screen with the
		// wheel.
		imgcol1.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View arg0) {
        				// Must be set before saveandback. savestate checks it to keep
        				// GlobalParam.setbg on for the reopened instance.
        				isOpenwheel=true;
        				saveandback();
        				// Both are set to -1000 before the new instance builds its wheel.
        				GlobalParam.satpos=-1000;
        				GlobalParam.valuepos=-1000;
        				Intent colIntent = new Intent(colPalette.this,colPalette.class); 
        				startActivity(colIntent);
                    return true;
                }});

		// Looks each swatch id up by its name in this package's resources. The ids are then
		// matched against the clicked view's id in the handlers below.
		for (int i=0;i<ColSum;i++)	colId[i] = this.getResources().getIdentifier("col"+String.valueOf(i+1), "id", "com.jalnetro.magicdoodlefree");
		for (int i=0;i<ColSum;i++)
		{	
			col[i]=(ImageView) findViewById(colId[i]);
			// Each swatch gets an identical handler. The handler finds its own index from the view
			// id instead of capturing i.
			col[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) 
                {
        			int number ;
        			// Linear search for the clicked id. Swatches past colselect.length are
        			// INVISIBLE and receive no clicks, so a found index always falls inside
        			// colselect.
        			for(number=0;number<ColSum;number++)
        				if(colId[number]==v.getId())
        					break;
        			RadioGroup rg2 = (RadioGroup) findViewById(R.id.radiogroup2);
    				int rid2 = rg2.getCheckedRadioButtonId(); 
    				// The second radio group decides whether the tap sets the pen colour or the
    				// background colour.
    				if(rid2==R.id.radiopen1){
    					pencol1=colselect[number];
    					}
    				else if(rid2==R.id.radionbackground){
    					bg_col=colselect[number];
    					}
    				
    				// Updates the matching preview before saveandback closes the screen.
    				if(rid2==R.id.radionbackground){
    					RelativeLayout rl=(RelativeLayout) findViewById(R.id.previewlayout);
    					rl.setBackgroundColor(bg_col);
    				}
    				else if(rid2==R.id.radiopen1){
    					ImageView imgcol1=(ImageView) findViewById(R.id.imgcol1);
    					ShapeDrawable sp_col1;
    					sp_col1 = new ShapeDrawable(new RoundRectShape(new float[]{5, 5, 5, 5, 5, 5, 5, 5},null,null));
    					sp_col1.setIntrinsicHeight(prevuH);
    					sp_col1.setIntrinsicWidth(prevuW);
    					sp_col1.getPaint().setColor( pencol1 );
    					sp_col1.getPaint().setAlpha(255);
    					imgcol1.setImageDrawable(sp_col1);
    				}
        			// A single tap commits the choice and leaves at once.
        			saveandback();
                }
            });
			// A long press records the pick like a tap, but skips the preview update. It then
			// reopens this screen with the wheel preloaded.
			col[i].setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
        				// Set before saveandback for the same reason as on the preview's long
        				// press: it keeps background mode alive across the restart.
        				isOpenwheel=true;

            			int number ;
            			for(number=0;number<ColSum;number++)
            				if(colId[number]==v.getId())
            					break;
            			RadioGroup rg2 = (RadioGroup) findViewById(R.id.radiogroup2);
        				int rid2 = rg2.getCheckedRadioButtonId(); 
        				if(rid2==R.id.radiopen1){
        					pencol1=colselect[number];
        					}
        				else if(rid2==R.id.radionbackground){
        					bg_col=colselect[number];
        					}
            			// savestate nulls col, colId and colselect, so nothing after this line may
            			// touch the swatch arrays of this instance.
            			saveandback();
        				GlobalParam.satpos=-1000;
        				GlobalParam.valuepos=-1000;
        				Intent colIntent = new Intent(colPalette.this,colPalette.class); 
        				startActivity(colIntent);

                    return true;
                }});
		}	
        // Builds the swatches for the saved palette index. Any other value leaves colselect null,
        // and no swatch gets a colour here.
        switch(GlobalParam.No_palette) {
        case 0: 
        	colorscale_palette();
        	break;
        case 1: 
        	prismacolor_palette();
        	break;
        case 2: 
        	firewater_palette();
        	break; 
        case 3: 
        	pencilcol_palette();
        	break; 
        case 4: 
        	vangogh_palette();
        	break; 
        case 5: 
        	rembrandtpastel_palette();
        	break; 
        case 6: 
        	rembrandtwatercol_palette();
        	break; 
        case 7: 
        	acrylic_palette();
        	break;
        case 8: 
        	skin_palette();
        	break; 
        case 9: 
        	coolcol_palette();
        	break; 
        case 10: 
        	warmcol_palette();
        	break; 
        case 11: 
        	weak_palette();
        	break; 
        case 12: 
        	greysatu_palette();
        	break; 
        case 13: 
        	greyscale_palette();
        	break; 
        case 14: 
        	earthsky_palette();
        	break; 
        case 15: 
        	nocturne_palette();
        	break;
        }
		TextView tt = (TextView) findViewById(R.id.palettename);

		// The stored theme is checked before its change listener is attached below. This keeps the
		// palette from being rebuilt a second time.
		RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup1);  
		switch(GlobalParam.No_palette) {
		case 0: 
			rg.check(R.id.radiotheme0);
			tt.setText("color scale");
			break;
		case 1: 
			rg.check(R.id.radiotheme1);
			tt.setText("marker");
			break;
		case 2: 
			rg.check(R.id.radiotheme2);
			tt.setText("fire and water");
			break; 
		case 3: 
			rg.check(R.id.radiotheme3);
			tt.setText("pencil color");
			break; 
		case 4: 
			rg.check(R.id.radiotheme4);
			tt.setText("van gogh oil");
			break; 
		case 5: 
			rg.check(R.id.radiotheme5);
			tt.setText("rembrandt pastel");
			break; 
		case 6: 
			rg.check(R.id.radiotheme6);
			tt.setText("rembrandt watercolor");
			break; 
		case 7: 
			rg.check(R.id.radiotheme7);
			tt.setText("acrylic");
			break;
		case 8: 
			rg.check(R.id.radiotheme8);
			tt.setText("skin tone");
			break; 
		case 9: 
			rg.check(R.id.radiotheme9);
			tt.setText("cool colors");
			break; 
		case 10: 
			rg.check(R.id.radiotheme10);
			tt.setText("warm colors");
			break; 
		case 11: 
			rg.check(R.id.radiotheme11);
			tt.setText("weak saturation");
			break; 
		case 12: 
			rg.check(R.id.radiotheme12);
			tt.setText("grey saturation");
			break; 
		case 13: 
			rg.check(R.id.radiotheme13);
			tt.setText("grey scale");
			break; 
		case 14: 
			rg.check(R.id.radiotheme14);
			tt.setText("sky and earth and sky");
			break; 
		case 15: 
			rg.check(R.id.radiotheme15);
			tt.setText("nocturne");
			break; 
		}
		
		RadioGroup rg2 = (RadioGroup) findViewById(R.id.radiogroup2);  
        // Outside background mode the background option is checked off, disabled and greyed. Taps
        // can then only change the pen colour.
        if(!GlobalParam.setbg) {
        	rg2.check(R.id.radiopen1);
    		RadioButton bt3 = (RadioButton) findViewById(R.id.radionbackground); 
    		bt3.setEnabled(false);
    		bt3.setTextColor(Color.LTGRAY);
		}
        else {
        	rg2.check(R.id.radionbackground);
        }

		// Switching theme only rebuilds the swatches and the label. The chosen index is read back
		// from this group in savestate.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
		    public void onCheckedChanged(RadioGroup group, int checkedId) {  
		        // -1 is reported when the group is cleared, and that needs no rebuild.
		        if(checkedId != -1) {
					TextView tt = (TextView) findViewById(R.id.palettename);

		            if(checkedId == R.id.radiotheme0) {
		                colorscale_palette();
		                tt.setText("color scale");
		            }
		            // The radio ids are distinct, so at most one branch runs, even though this
		            // test starts a new if chain.
		            if(checkedId == R.id.radiotheme1) {
		                prismacolor_palette();
		                tt.setText("marker");
		            }
		            else if(checkedId == R.id.radiotheme2) {
		                firewater_palette();
		                tt.setText("fire and water");
		            }
		            else if(checkedId == R.id.radiotheme3) {
		                pencilcol_palette();
		                tt.setText("pencil color");
		            }
		            else if(checkedId == R.id.radiotheme4) {
		                vangogh_palette();
		                tt.setText("van gogh oil");
		            }
		            else if(checkedId == R.id.radiotheme5) {
		                rembrandtpastel_palette();
		                tt.setText("rembrandt pastel");
		            }
		            else if(checkedId == R.id.radiotheme6) {
		                rembrandtwatercol_palette();
		                tt.setText("rembrandt watercolor");
		            }
		            else if(checkedId == R.id.radiotheme7) {
		                acrylic_palette();
		                tt.setText("acrylic");
		            }
		            else if(checkedId == R.id.radiotheme8) {
		                skin_palette();
		                tt.setText("skin tone");
		            }
		            else if(checkedId == R.id.radiotheme9) {
		                coolcol_palette();
		                tt.setText("cool colors");
		            }
		            else if(checkedId == R.id.radiotheme10) {
		                warmcol_palette();
		                tt.setText("warm colors");
		            }
		            else if(checkedId == R.id.radiotheme11) {
		                weak_palette();
		                tt.setText("weak saturation");
		            }
		            else if(checkedId == R.id.radiotheme12) {
		                greysatu_palette();
		                tt.setText("grey saturation");
		            }
		            else if(checkedId == R.id.radiotheme13) {
		                greyscale_palette();
		                tt.setText("grey scale");
		            }
		            else if(checkedId == R.id.radiotheme14) {
		                earthsky_palette();
		                tt.setText("sky and earth");
		            }
		            else if(checkedId == R.id.radiotheme15) {
		                nocturne_palette();
		                tt.setText("nocturne");
		            }
		        }  
		    }  
		});  
		
        // OK commits whatever pencol1 and bg_col hold. If both are still -1, the pen branches are
        // skipped.
        ImageButton bt_ok = (ImageButton) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
    			saveandback();
            }
        });

        ImageButton clrwheel_bt = (ImageButton) findViewById(R.id.bt_clrwheel);
        clrwheel_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
    			int clr;
    	        // Seeds the wheel with the unsaved pick if there is one. Otherwise it uses the
    	        // stored colour for the current mode.
    	        if(GlobalParam.setbg) {
    	        	if(bg_col==-1) clr=GlobalParam.clr_bg;
    	        	else clr=bg_col;
    			}
    	        else {
    	        	if(pencol1==-1) clr=GlobalParam.clr1;
    	        	else clr=pencol1;
    			}
		        final ColorPickerDialog clrdialog =	new ColorPickerDialog(colPalette.this, colPalette.this, clr);
		    	final EditText h_edit=new EditText(colPalette.this);   	
		    	clrdialog.setView(h_edit);
				// As in onCreate, dismissing the wheel finishes the screen without running
				// savestate. Swatch picks made here before opening the wheel are dropped.
				clrdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
				clrdialog.show();
            }

        });
        // Switches the canvas into eyedropper mode and leaves without saving any pick.
        ImageButton eyedropper_bt = (ImageButton) findViewById(R.id.eyedrop_bt);
        eyedropper_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
    			paintView.isEyedrop = true;
    			// The indicator on the canvas page takes the current pen colour as its background.
    			// The black ring drawn over it frames that colour.
    			CanvasPage.eyedropImg.setBackgroundColor(paintView.mPaint.getColor());
    			
    			// Eight radii: four corners, each with an x and y value of 4.
    			float outerRadii[] = new float[8];
    			outerRadii[0] = 4; outerRadii[1] =4; outerRadii[2] = 4; outerRadii[3] = 4; outerRadii[4] = 4; outerRadii[5] = 4; outerRadii[6] = 4; outerRadii[7] = 4; 

				RectF insetRectangle = new RectF(2.0f,2.0f,2.0f,2.0f);

				float innerRadii[] = new float[8];
				innerRadii[0] = 4; innerRadii[1] =4; innerRadii[2] = 4; innerRadii[3] = 4; innerRadii[4] = 4; innerRadii[5] = 4; innerRadii[6] = 4; innerRadii[7] = 4; 

				ShapeDrawable eyedropcols = new ShapeDrawable( new RoundRectShape(outerRadii, insetRectangle, innerRadii) );
				
 
				// The ring's intrinsic size is a fixed 30x30 pixels and does not follow the screen
				// scale.
				eyedropcols.setIntrinsicWidth(30);
				eyedropcols.setIntrinsicHeight(30);
				eyedropcols.getPaint().setColor(Color.BLACK);
				CanvasPage.eyedropImg.setImageDrawable(eyedropcols);
		        
				CanvasPage.eyedropImg.setVisibility(View.VISIBLE);
				finish();
            }
        });
    }

    void colorscale_palette() {
		// Every palette method follows the same pattern. It replaces colselect with a fresh array,
		// then calls setcolview, which sizes the visible swatches to the array length.
		colselect=null;
		colselect = new int [] {-197380, -2105377, -5131855, -7895161, -16579837, -8996, -24930, -65536, -1703936,
				-3407872, -10838, -18064, -32256, -886016, -2527744, -4170, -7297, -14592, -1855232, -4221696, -123,
				-170, -256, -1184512, -2697728, -1572959, -2556059, -4260096, -6500096, -8015360, -2949194, -5767312,
				-10289408, -11480832, -13003776, -1573148, -4063558, -8716692, -12535999, -12350142, -2818053, -7077898,
				-16711702, -14170682, -14649992, -1312001, -4788737, -14170682, -14649992, -14726324, -1970689,
				-8210689, -11974402, -12368973, -14343064, -726785, -2510337, -8257281, -11206490, -13369242, -598785,
				-1596929, -4325121, -8060750, -10944392, -8965, -24844, -65311, -3080008, -7274368, -14879, -31296,
				-65413, -3407773, -6094769};				
		setcolview();
	}
    void prismacolor_palette() {
		colselect=null;
		colselect = new int [] {-14018233, -10869414, -9033621, -8644273, -6022558, -6214277, -4254091, -2004067,
				-4225358, -3896650, -2509104, -2707249, -16044709, -9584951, -9125686, -4662563, -16759237, -16755397,
				-11096529, -5060352, -2825650, -3023027, -2496646, -2168433, -10994921, -9350614, -8429509, -1334429,
				-1662607, -1866166, -2251264, -529152, -797331, -599954, -661105, -529244, -3524293, -3190196, -3977647,
				-2673382, -2271686, -1469804, -2202268, -1401956, -1598821, -866654, -533041, -9036754, -5037761,
				-2606018, -2673592, -2748041, -2679967, -1803615, -604973, -670766, -601891, -332561, -9620172,
				-8634579, -7514817, -4107209, -2134199, -1468798, -1001305, -865334, -799798, -729889, -463893};				
		setcolview();
	}
    void firewater_palette() {
    	
		colselect=null;

		colselect = new int [] {-1342305, -754026, -1207657, -1401176, -804929, -1534852, -1267832, -675456, -1458327,
				-1715068, -270466, -265832, -5742472, -3908489, -5156775, -3455917, -2139290, -2526862, -4431001,
				-2793386, -689045, -1206687, -1068957, -669094, -137125, -5509, -9091498, -7062703, -6078645, -4114618,
				-3849921, -4697006, -6731185, -5487290, -4504253, -2002864, -1280191, -539116, -207568, -270326,
				-9994886, -12359045, -11505789, -13802879, -13272413, -13213825, -12424812, -15499829, -13472343,
				-13144661, -12559983, -11704149, -9731911, -7302451, -7296343, -7685711, -8408907, -10043690, -10439705,
				-9587740, -9586197, -11624466, -9391637, -8079631, -8609572, -8086059, -6182438, -4539668, -5646388,
				-4200731, -5580838, -3674121, -5577991, -5645314, -4923907, -5977098, -5450754, -3218434, -4338194,
				-5259545
		};				
		setcolview();
	}
    void pencilcol_palette() {
		colselect=null;
		colselect = new int [] {-3388852, -3587501, -90965, -518337, -234363, -1171124, -3654821, -568171, -21555,
				-281388, -629585, -3847025, -4111216, -1324832, -1660711, -7388027, -230658, -7114835, -9214019,
				-13481551, -5195833, -3813146, -14649603, -15043118, -15120266, -9921843, -15571531, -6566165, -8203282,
				-15820358, -5446162, -9119261, -8659229, -15368072, -14898057, -6298945, -9654656, -8978565, -5576055,
				-2951282, -4534162, -66014, -986992, -3249, -202619, -535191, -271496, -1257060, -1587304, -20926,
				-9286617, -140875, -12373, -350098, -2847654, -23435, -100553, -5936817, -2255756, -98488, -4954545,
				-1343907, -102837, -148044, -99218, -44215, -4301481, -56028, -592138, -3291710, -6909042, -16579837
		};				
		setcolview();
	}
	
    void vangogh_palette() {
		colselect=null;

		colselect = new int [] {-11910584, -12701132, -10535366, -8899271, -7000009, -9814468, -5361867, -6462940,
				-8103886, -5674946, -9213121, -12890048, -10654653, -13875917, -15250143, -16550312, -16357313,
				-16484280, -16411034, -16473256, -4007629, -16358819, -16474989, -13223063, -16364948, -16157784,
				-16472378, -15637844, -16486989, -13808482, -9555833, -5952392, -10864569, -3458266, -4707520, -4315330,
				-3462864, -2418087, -7267280, -4510927, -3200462, -2940375, -1691852, -3005139, -3195609, -2411221,
				-686813, -494553, -413314, -143257, -4455, -1657578, -485599, -2061280, -146156, -1460209, -9717,
				-1789120, -134130, -197380
			};				
		setcolview();
	}
    void rembrandtpastel_palette() {
		colselect=null;

		colselect = new int [] {-460296, -5789878, -526780, -1687, -674724, -3914, -87752, -142663, -889541, -284533,
				-445124, -13897, -999243, -476488, -2476465, -2595202, -1006139, -4116151, -2393469, -2088047, -4697695,
				-2326856, -605216, -10071900, -6851151, -2900266, -15487007, -3810572, -15566173, -15559474, -10502173,
				-4791568, -15561593, -12998003, -4466237, -9321896, -5976686, -9202101, -7429046, -3877784, -10644652,
				-2369182, -1974097, -9406659, -5662121, -3024982, -1791399, -2711452, -1454427, -3569832, -4247224,
				-2524799, -1929611, -1658216, -995134, -12957133, -8359085, -4807549, -4234412, -3377324, -268079,
				-7059916, -1988193, -7453607, -3558467, -11459031, -8038301, -8892870, -3825272, -7500670, -13088172,
				-9799809, -4471348, -9804184, -12567775, -7893100, -3288619, -15658735};				
		setcolview();
	}
    void rembrandtwatercol_palette() {
		colselect=null;

		colselect = new int [] {-16174546, -16240336, -16108493, -16102840, -13675454, -15843271, -11252678, -10333644,
				-12696264, -10600122, -8304831, -7320251, -6991800, -5676213, -8039869, -3175615, -4488893, -4756154,
				-2914747, -16421811, -14651312, -9721775, -16019883, -16360895, -16292795, -16499408, -16228029,
				-16422068, -16341925, -16214184, -16404639, -16424381, -16482208, -16434879, -16497562, -16232856,
				-16556661, -16559997, -16418377, -16291422, -16420434, -14528094, -13280614, -12951379, -12435065,
				-13157251, -12240544, -7778678, -8367528, -7714456, -4566416, -9484221, -8501948, -7386039, -5418413,
				-6013636, -4307902, -2995899, -2666941, -2010043, -2073022, -538035, -2009534, -2266816, -2132932,
				-1801904, -406450, -928210, -867534, -4806334, -1605057, -1799369, -1602252, -1467082, -930777, -77000,
				-331944, -921733, -1052437, -197380};				
		setcolview();
	}
    void acrylic_palette() {
		colselect=null;

		colselect = new int [] {-2236963, -3406, -208, -1476, -4810, -9413, -678602, -15291, -15216, -17748, -102592,
				-2539451, -770754, -4051147, -8905685, -5740485, -9786294, -15506364, -8223417, -4935089, -15168427,
				-15637185, -15890806, -15878715, -15825720, -15834456, -13614720, -8752971, -14668739, -4013373,
				-6184543, -7897238, -5469039, -1459358, -3961014, -4563648, -15658735, -328966
		};
		setcolview();
	}

    void skin_palette() {
		colselect=null;
		colselect = new int[]{ -7697782, -9276814, -10000537, -12895428, -15132390, -461376, -1327760, -4690088,
				-7188686, -8834801, -11329524, -13132, -339527, -339784, -139818, -600123, -862520, -594967, -1323075,
				-2506594, -2317443, -5739684, -8032935, -140352, -1328487, -1923446, -1131369, -4093845, -3107488,
				-8760776, -10797510, -11187129, -3369367, -8311761, -8892612, -5479612, -6923205, -8507376
     }; 
		setcolview();
	}
    void coolcol_palette() {
		colselect=null;
		colselect = new int[]{ -204063, -12082, -89902, -956009, -1029977, -58961, -2547337, -8375950, -6873024,
				-9756346, -1057552, -535811, -679180, -33027, -1159695, -1168918, -2535982, -5999965, -5092942,
				-9484172, -666383, -3354882, -2839810, -3309057, -4578824, -6150695, -8962918, -8642443, -11984786,
				-12311479, -1513732, -2764033, -5527297, -8947715, -11974402, -14671881, -14604596, -12368973,
				-14343064, -14671539, -2097665, -6423047, -9240583, -8718089, -11601409, -13764356, -14170682,
				-13912399, -14649992, -14726324, -1704986, -2688809, -6226275, -8716692, -10556051, -14287820,
				-12197568, -12535999, -12350142, -14587616, -65794, -16514044
     }; 
		setcolview();
	}

    void warmcol_palette() {
		colselect=null;
		colselect = new int[]{
				 -4625, -471861, -616295, -888736, -50110, -978421, -2812903, -5427405, -9891568,
				 -12972014, -199700, -340275, -351833, -940948, -490421, -99793, -39379, -3246813, -3258333, -6534622,
				 -66349, -554, -77400, -25210, -24975, -284081, -18328, -478656, -2722228, -5605040, -327721, -142190,
				 -76170, -11963, -468705, -3560393, -12784, -3302121, -3037581, -3104190, -131410, -263033, -183, -1743,
				 -2828731, -5130688, -2700006, -5724878, -9012447, -11579870, -3278689, -6422678, -6752170, -8730071,
				 -8661481, -9726960, -12803063, -12488688, -12632560, -14463968
     }; 
		setcolview();
	}

    void weak_palette() {
		colselect=null;
		colselect = new int [] {-1911593, -2770749, -5082742, -8371372, -12183252, -2107952, -2899781, -5273991, -8433337,
				-12179424, -1908269, -2763844, -5199237, -8160437, -12172255, -1906474, -3088962, -6111109, -9138870,
				-12433120, -2101542, -3874884, -7815046, -11236022, -13874400, -2495782, -4334141, -8338293, -11891628,
				-14595543, -2167836, -4269617, -8077658, -11629706, -14267580, -2563614, -4074278, -8148809, -11372152,
				-14269111, -2105110, -3947044, -8092233, -11579771, -14342583, -2173210, -3622436, -7509320, -10865015,
				-13691063, -1648664, -2836261, -5674566, -8899959, -12315319, -1254682, -2443052, -4822103, -7915654,
				-12052667
		};
		setcolview();
	}
    void greysatu_palette() {
		colselect=null;
		colselect = new int[]{ -2238762, -3161401, -6323058, -9219492, -12441806, -2172202, -3291454, -6189431, -9282987,
				-12373717, -2105386, -3158333, -6053492, -9146026, -12500950, -2433325, -3287867, -6444149, -9733548,
				-12499156, -2235175, -3615804, -7230582, -13482454, -13614296, -2497831, -4075581, -7624048, -11174564,
				-14337494, -2432291, -3878195, -7492961, -10978450, -13810625, -2235679, -3418921, -7495770, -10850696,
				-13745852, -2302497, -3815471, -7434075, -11052939, -13750205, -2171935, -3685936, -7174235, -10662027,
				-13293755, -2041120, -2898218, -6256985, -9351047, -12507580, -1778463, -2898735, -5666141, -8957585,
				-12310718
		};
		setcolview();
	}
    void greyscale_palette() {
		colselect=null;
		colselect = new int[]{ 
				-2435373, -3488578, -4474964, -6251634, -8225423, -9804197, -11054263, -12370122,
				-14212068, -16514044, -920581, -2236177, -3223067, -5393979, -6446667, -7828320, -9210489, -11250331,
				-12566197, -14474715, -990483, -1517339, -3161651, -4937805, -6450788, -8095099, -10069149, -12897224,
				-12765639, -16514044
		};
		setcolview();
	}
    void earthsky_palette() {
    	colselect=null;
		colselect = new int[]{ 	
				-2107747, -2702689, -4543342, -6057333, -3100006, -6378842, -6312771, -7564117, -7366465,
				-6186578, -4542802, -5463904, -2562864, -1447221, -1384788, -1319506, -2173245, -3488586, -2768207,
				-4273717, -4865072, -5127209, -3617042, -4277298, -2963248, -2172975, -1247506, -327713, -461857,
				-135214, -132113, -1120291, -662310, -3353639, -3811883, -3284500, -2365191, -2499860, -2171422,
				-2039836, -8826551, -10532800, -8428465, -9217977, -8557237, -9868725, -10983347, -10201000, -9147287,
				-8422031, -9539485, -10329001, -11908282, -11578542, -5220016, -6396337, -4686761, -7113393, -6648982,
				-8093597, -9275056, -7173748, -7173243, -7041408, -7237760, -8027276, -9405841, -8021096, -3565957,
				-4549004, -2778001, -3101055, -4609409, -5528715, -7435663, -3359045, -4739419, -4474451, -4606291,
				-5851997
		};
		setcolview();
	}
    void nocturne_palette() {
		colselect=null;
		colselect = new int [] {-11251324, -11778971, -12568505, -14081213, -13620668, -3949108, -8557666, -11714704,
								-11913888, -12901821, -8949852, -10989204, -13420191, -14273729, -15194557, -4809514, -7700301,
								-8030293, -9672815, -11119755, -16034301, -16562941, -16564733, -16501244, -16567805, -10452646,
								-15181309, -16168701, -16499452, -16502268, -9011708, -12424444, -16297724, -16301049, -16305401,
								-1258343, -1854884, -2122236, -4614652, -6386428, -7895548, -8880636, -9536252, -11701756, -14130428};
		setcolview();
	}

    /**
     * Shows exactly colselect.length swatches. For example, a 38-entry palette leaves
     * col[38]..col[80] invisible, though they still take their layout space.
     */
    private void setcolview()
	{
		int i;
		for (i=0;i<ColSum;i++)
		{	
			if (i<colselect.length) col[i].setVisibility(View.VISIBLE);
			else col[i].setVisibility(View.INVISIBLE);
		}
		
		// One drawable per colour. Sharing a single ShapeDrawable would give every swatch the same
		// paint.
		ShapeDrawable sp[] = new ShapeDrawable[colselect.length];
		for(i = 0 ; i < colselect.length; i++)
		{
			// A 0 to 360 degree arc is a full disc.
			sp[i] = new ShapeDrawable(new ArcShape(0, 360));
			sp[i].setIntrinsicHeight(size_rond);
			sp[i].setIntrinsicWidth(size_rond);
		}
		for(i=0;i<colselect.length;i++)
		{
			sp[i].getPaint().setColor(colselect[i]);
			col[i].setImageDrawable(sp[i]);
		}
	}

	/**
	 * Writes the pending picks into shared state. It must run before the activity finishes, and
	 * saveandback calls it first.
	 */
	private void savestate(){
        // The list entry is made before GlobalParam.clr1 is updated, so savelastcol compares the
        // new colour with the previous pen colour.
        if (pencol1!=-1)
        {
        	savelastcol(pencol1);
        	paintView.mPaint.setColor(pencol1);
        	GlobalParam.clr1=pencol1;
        	// Pen styles 48 to 60 keep the alpha carried by the colour itself. All other styles
        	// get the global alpha.
        	if (paintView.pen_style<48 || paintView.pen_style>=61) paintView.mPaint.setAlpha(GlobalParam.alpha);
        }
        // Fills the background when a background colour was picked. It also does so in background
        // mode when nothing was picked, and then it falls back to the current pen colour
        // GlobalParam.clr1.
        if (bg_col!=-1 || (bg_col==-1 && pencol1==-1 && GlobalParam.setbg))
        {
        	if (bg_col!=-1) GlobalParam.clr_bg=bg_col;
        	else GlobalParam.clr_bg=GlobalParam.clr1;
        	
        	savelastcol(GlobalParam.clr_bg);

        	// Wipes the current drawing layer (mBitmap at index drawatlayer) to the single
        	// background colour.
        	paintView.mBitmap.get(paintView.drawatlayer).eraseColor(GlobalParam.clr_bg);
        	
			if (GlobalParam.setbg)	
        	{
        		// record the background fill in the undo history
        		undotraces();
        	}
        }
    	// Maps the checked theme radio back to its palette index, so the next opening shows the
    	// same theme. A cleared group leaves No_palette as it was.
    	RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup1);  
		 int rid = rg.getCheckedRadioButtonId(); 
		 switch(rid) {
            case R.id.radiotheme0: GlobalParam.No_palette=0;
            	break;
            case R.id.radiotheme13: GlobalParam.No_palette=13;
            	break;
            case R.id.radiotheme9: GlobalParam.No_palette=9;
            	break; 
            case R.id.radiotheme10: GlobalParam.No_palette=10;
            	break; 
            case R.id.radiotheme14: GlobalParam.No_palette=14;
            	break; 
            case R.id.radiotheme2: GlobalParam.No_palette=2; 
            	break; 
            case R.id.radiotheme4: GlobalParam.No_palette=4; 
            	break; 
            case R.id.radiotheme6: GlobalParam.No_palette=6; 
            	break; 
            case R.id.radiotheme5: GlobalParam.No_palette=5; 
            	break; 
            case R.id.radiotheme7: GlobalParam.No_palette=7; 
            	break; 
            case R.id.radiotheme8: GlobalParam.No_palette=8; 
            	break; 
            case R.id.radiotheme11: GlobalParam.No_palette=11; 
            	break; 
            case R.id.radiotheme12: GlobalParam.No_palette=12; 
            	break; 
            case R.id.radiotheme15: GlobalParam.No_palette=15; 
            	break; 
            case R.id.radiotheme1: GlobalParam.No_palette=1; 
            	break; 
            case R.id.radiotheme3: GlobalParam.No_palette=3; 
            	break; 
		 }
		 // Background mode is one-shot. It stays on only when the screen is about to reopen with
		 // the wheel, so the wheel still edits the background.
		 if (GlobalParam.setbg && !isOpenwheel) GlobalParam.setbg=false;
		 // Drops the swatch arrays. Every caller leaves the screen right after this.
		 col = null;
		 colId = null;
		 colselect=null;
    }
    /**
     * Keeps GlobalParam.lastcolor as a most-recent-last list without duplicates, capped at
     * CanvasPage.lastcolsum entries. Nothing is recorded when the colour equals GlobalParam.clr1.
     */
    public void savelastcol(int col) {
		int i;
    	if (col!=GlobalParam.clr1)
    	{
    		// move the color to the end of the recent colors list
			for (i=0;i<GlobalParam.lastcolor.size();i++)
				if (GlobalParam.lastcolor.get(i) == col) 
				{
					// An existing copy is removed so that re-adding it moves it to the end. For
					// example, [A,B,C] plus B gives [A,C,B].
					GlobalParam.lastcolor.remove(i);
					break;
				}
			// i reaches size only when no copy was found. In that case a full list drops its
			// oldest entry. For example, with a cap of 3, [A,B,C] plus D gives [B,C,D].
			if(i==GlobalParam.lastcolor.size() && GlobalParam.lastcolor.size()>=CanvasPage.lastcolsum) GlobalParam.lastcolor.remove(0);
    		GlobalParam.lastcolor.add(col);
    	}
    }
	/**
	 * Calls the default behaviour and returns true so the options menu can be shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids count from the newest entry. With 7 entries, id 0 reads index 6 and id 6 reads
		// index 0. A stored 0 counts as an empty slot.
		if(GlobalParam.lastcolor.get(6-item.getItemId())!=0)
		{
			RadioGroup rg2 = (RadioGroup) findViewById(R.id.radiogroup2);
			int rid2 = rg2.getCheckedRadioButtonId(); 
			if(rid2==R.id.radiopen1){
				// Only the pending pick and its preview change. The choice is applied later,
				// through saveandback.
				pencol1=GlobalParam.lastcolor.get(6-item.getItemId());
			}
			else if(rid2==R.id.radionbackground){
				bg_col=GlobalParam.lastcolor.get(6-item.getItemId());
			}
				
			if(rid2==R.id.radionbackground){
				RelativeLayout rl=(RelativeLayout) findViewById(R.id.previewlayout);
				rl.setBackgroundColor(bg_col);
			}
			else if(rid2==R.id.radiopen1){
				ImageView imgcol1=(ImageView) findViewById(R.id.imgcol1);
				ShapeDrawable sp_col1;
				sp_col1 = new ShapeDrawable(new RoundRectShape(new float[]{5, 5, 5, 5, 5, 5, 5, 5},null,null));
				sp_col1.setIntrinsicHeight(prevuH);
				sp_col1.setIntrinsicWidth(prevuW);
				sp_col1.getPaint().setColor( pencol1 );
				sp_col1.getPaint().setAlpha(255);
				imgcol1.setImageDrawable(sp_col1);
			}
		}
		else {
		    // The message uses the raw item id, not the list index.
		    Toast.makeText(colPalette.this, "Last color"+String.valueOf(item.getItemId())+" is empty.", Toast.LENGTH_SHORT).show();
		}
		return super.onOptionsItemSelected(item);    	
	}
	
	/**
	 * Commits the picks and then regenerates paintView.img, the pen's stamp bitmap, in the new
	 * colour. Regeneration needs a pen pick, a style above 4 and no rubber. Finally it updates the
	 * toolbar colour button and closes the screen.
	 */
	private void saveandback()
	{
		// Runs first so that GlobalParam.clr1 and mPaint already hold the new colour when the
		// stamp is tinted.
		savestate();
		if (pencol1!=-1)
    	{
		    if(paintView.pen_style>4 && !GlobalParam.isRubber)
		    {	    	
		    	Bitmap img=null; 
		    	// Picks the stamp image for the pen style. Styles with no case, such as 8, leave
		    	// img null, and the current stamp is kept.
		    	switch(paintView.pen_style) {
		    		case 5: img= BitmapFactory.decodeResource(getResources(), R.drawable.smallrond_brush); break;
		    		case 6: img= BitmapFactory.decodeResource(getResources(), R.drawable.round_brush); break;
		    		case 7: img= BitmapFactory.decodeResource(getResources(), R.drawable.square_brush); break;
		    		case 9: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_1); break;
		    		case 10: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_2); break;
		    		case 11: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_3); break;
		    		case 12: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_4); break;
		    		case 13: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_5); break;
		    		case 14: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_6); break;
		    		case 15: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_7); break;
		    		case 16: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_8); break;
		    		case 17: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_9); break;
		    		case 18: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_10); break;
		    		case 19: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_11); break;
		    		case 20: 
		    		// Styles 20 and 66 share one image, as do 36 and 62.
		    		case 66: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_12); break;
		    		case 21: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_13); break;
		    		case 22: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_14); break;
		    		case 23: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_15); break;
		    		case 24: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_16); break;
		    		case 25: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_17); break;
		    		case 26: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_18); break;
		    		case 27: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_19); break;
		    		case 28: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_20); break;
		    		case 29: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_21); break;
		    		case 30: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_22); break;
		    		case 31: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_23); break;
		    		case 32: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_24); break;
		    		case 33: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_25); break;
		    		case 34: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_26); break;
		    		case 35: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_27); break;
		    		case 36: 
		    		case 62: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_28); break;
		    		case 37: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_29); break;
		    		case 38: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_30); break;
		    		case 39: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_31); break;
		    		case 40: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_31_antislash); break;
		    		case 41: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_32); break;
		    		case 42: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_33); break;
		    		case 43: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_34); break;
		    		case 44: img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_35); break;
		    		case 45: img= BitmapFactory.decodeResource(getResources(), R.drawable.solid_brush); break;
		    		case 46:  img= BitmapFactory.decodeResource(getResources(), R.drawable.eraser_11); break;
		    		case 47:  img= BitmapFactory.decodeResource(getResources(), R.drawable.eraser_12); break;
		    		case 54:  img= BitmapFactory.decodeResource(getResources(), R.drawable.splattur); break;
		    		case 64:  img= BitmapFactory.decodeResource(getResources(), R.drawable.hatch_36); break;
		    		case 65:  img= BitmapFactory.decodeResource(getResources(), R.drawable.crayon_conte_3); break;
		    	}
		    	if(img!=null) 
		    	{
			 	    // One ARGB value per source pixel, filled column by column.
			 	    int[] colarray= new int[img.getWidth()*img.getHeight()];
			 	    paintView.img  = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
			 	    int num =0;
			 	    int penstyle;
			 	    // The enclosing test already excludes the rubber, so here penstyle always
			 	    // equals paintView.pen_style.
			 	    if (!GlobalParam.isRubber) penstyle=paintView.pen_style;
			 	    else penstyle=GlobalParam.rubberstyle;     
                	paintView.mPaint.setAlpha(255);
                	
			 	    // Outer loop over x and inner loop over y, so entry num equals x*height + y.
			 	    // For example, with height 2, pixel (1,1) lands at index 3, which is the same
			 	    // formula the second pass reads with.
			 	    for (int i=0;i<img.getWidth();i++)
			 	    	for(int j=0;j<img.getHeight();j++)
			 	    	{
			 	    		if ((penstyle==7 || penstyle==6))
			 	    		{ 
			 	    			// Style 7 paints every pixel, giving a solid block the size of the
			 	    			// image. Style 6 keeps only the image's non-transparent pixels, in
			 	    			// the pen colour.
			 	    			if(paintView.pen_style==7)
			 	    			{
			 	    				if (!GlobalParam.isRubber) colarray[num]=paintView.mPaint.getColor();
			 	    				else colarray[num]=GlobalParam.clr_bg;
			 	    			}
			 	    			else if(paintView.pen_style==6)
			 	    			{
			 	    				if (img.getPixel(i, j)!=0)
			 	    				{
			 	    					if (!GlobalParam.isRubber) colarray[num]=paintView.mPaint.getColor();
			 	    					else colarray[num]=GlobalParam.clr_bg;
			 	    				}	
			 	    				else colarray[num]=0;
			 	    			}
			 	    		}
			 	    		else if (img.getPixel(i, j)!=0)
			 	    			{
			 	    			int R,G,B;
			 	    			// Other styles tint the stamp. Each non-transparent pixel keeps
			 	    			// its own alpha and takes the RGB of GlobalParam.clr1.
			 	    			R=Color.red(GlobalParam.clr1); G=Color.green(GlobalParam.clr1); B=Color.blue(GlobalParam.clr1);
			 	    			// The +255-255 cancels out. For example, a source pixel with alpha
			 	    			// 128 and a pen of RGB (10,20,30) gives argb(128,10,20,30).
			 	    			colarray[num] = Color.argb(
			 	    					Color.alpha(img.getPixel(i, j))+255-255
			 	    					, R,G,B);

			 	    			}
			 	    			else colarray[num]=0;
			 	    		num++;
			 	    	}
			 	    // The canvas draws straight into the new stamp bitmap.
			 	    Canvas newCanvas=new Canvas();
			 	   newCanvas.setBitmap(paintView.img);
				 	Paint newPen=new Paint(); 
				 	
				 	for (int i=0;i<img.getWidth();i++)
				 	  for(int j=0;j<img.getHeight();j++)
				 	  {
				 		newPen.setColor(colarray[img.getHeight()*i+j]);  
						newCanvas.drawCircle(i,j, 0.5f, newPen);  
						// setPixel runs after the circle, so each pixel ends up holding exactly
						// its colarray value.
						paintView.img.setPixel(i, j, colarray[img.getHeight()*i+j]);
				 	  }
				 	  colarray=null;
    				// Returns the live paint to the user's alpha after the opaque reads above.
    				paintView.mPaint.setAlpha(GlobalParam.alpha);
                	// The decoded source is no longer needed once its pixels have been copied.
                	if(img!=null) img.recycle();
		    	}
		    }
	        // Refreshes the toolbar colour button as a 28x28 opaque disc of the new pen colour.
	        // This only happens when a pen colour was picked.
	        ShapeDrawable sp = new ShapeDrawable(new ArcShape(0, 360));
	        sp.getPaint().setColor(GlobalParam.clr1);
	        sp.getPaint().setAlpha(255);
	        sp.setIntrinsicHeight(28);
	        sp.setIntrinsicWidth(28);
			CanvasPage.bt_color.setImageDrawable(sp);
    	}

		colPalette.this.finish();
		return;
	}
    /**
     * Records a background fill as a new undo step. Redo entries above No_img are discarded first.
     * For example, with 10 entries and No_img 6, indices 9, 8 and 7 are removed, the fill is added
     * at index 7, and No_img becomes 7.
     */
    private void undotraces()
    {
		if (GlobalParam.setbg)	
    	{
			// Removes from the top down so the lower indices stay valid. All eight lists are cut
			// at the same index, and they must stay the same length.
			for(int i=paintView.histpenstyle.size()-1;i>paintView.No_img;i--)
			{
				paintView.histcol.remove(i);
				paintView.histalpha.remove(i);
				paintView.histgap.remove(i);
				paintView.histpensize.remove(i);
				paintView.histpath.remove(i);
				paintView.histsymtry.remove(i);
				paintView.histNolayer.remove(i);				
				paintView.histpenstyle.remove(i);
			}
			// The step is tagged with pen style -1700 and the layer and fill colour. The path and
			// stroke fields are left null.
			paintView.histpenstyle.add(-1700);
			paintView.histNolayer.add(paintView.drawatlayer);
			paintView.histcol.add(GlobalParam.clr_bg);
			paintView.histalpha.add(null);
			paintView.histgap.add(null);
			paintView.histpensize.add(null);
			paintView.histpath.add(null);
			paintView.histsymtry.add(null);
    		// Points the history cursor at the step just added.
    		paintView.No_img=paintView.histpenstyle.size()-1;
    	}
    }
	/**
	 * Releases the swatch arrays when the activity is torn down, including the case where
	 * savestate has not run.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 colselect=null;
		 col = null;
		 colId = null;
	}
}
