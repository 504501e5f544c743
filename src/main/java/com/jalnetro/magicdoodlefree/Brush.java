/*
 * Lets the user pick and tune a painting brush or a smudge mode, and writes the choice back into
 * shared state for the painting screen. The fields reached through paintView, GlobalParam and
 * CanvasPage carry the settings: pen_style picks the tool, with values of 2 or less meaning
 * smudge. For a brush, pen_style minus 3 is its row id in the SQLite table tbl_brush and pen_style
 * minus 4 is both its cursor position and its gallery position. onCreate loads the current brush's
 * opacity, size and gap from the cursor and wires the seek bars and plus/minus buttons. Each
 * change rebuilds a BrushView and shows its bitmap as a preview. saveandback stores the row,
 * updates the recently used list, builds the tinted tip bitmap with setbrushcol and applies
 * opacity and size to paintView.mPaint before the activity finishes.
 */
package com.jalnetro.magicdoodlefree;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Holds only views and database handles; every brush value is kept in static fields of paintView,
 * GlobalParam and CanvasPage, so a new instance started after a mode switch or menu choice reads
 * the same values again.
 */
public class Brush extends Activity{
	
	/**
	 * Gallery position p shows mImageIds[p] and selects pen_style p + 4. Its 17 entries also bound
	 * the rows that setBrushValueInit writes, ids 1 to 17.
	 */
	private Integer[] mImageIds = {			// the gallery icons of the brushes
			R.drawable.flat_fill,
			R.drawable.ismallrond_brush,
			R.drawable.iround_brush,
			R.drawable.isquare_brush,
			R.drawable.iair_brush,
			R.drawable.ihatch_1,
			R.drawable.ihatch_2,
			R.drawable.ihatch_3,
			R.drawable.ihatch_4,
			R.drawable.ihatch_5,
			R.drawable.ihatch_6,
			R.drawable.ihatch_7,
			R.drawable.ihatch_8,
			R.drawable.ihatch_9,
			R.drawable.ihatch_10,
			R.drawable.ihatch_11,
			R.drawable.ihatch_12
	};
	
	/**
	 * Dab size used by BrushView for offsets and for scaling the tip. It takes GlobalParam.penSize
	 * for brushes and GlobalParam.smudgesize for smudge modes, and keeps its starting 3 while the
	 * rubber is on.
	 */
	protected float size = 3;	// the working variable to send parameter for Brush procedure
	/**
	 * Worked mapping: pen_style 5 is gallery item 1, cursor position 1 (5 - 3 - 1) and row id 2 (5
	 * - 3).
	 */
	static final int decalageNoPen = 3; // the decalage of PenIndex : The position of Brush ( image) in mImageIds + 1
	String BRUSH_TABLE = "tbl_brush"; // The brushes table
	/**
	 * Detailed description: Filed of the brush table:
	 * brushsize: brush's radius
	 * opacity: brush's opacity
	 * gap: the gap of each brush
	 */
	private final String[] colnames_brush = new String[]{"brushsize","opacity","gap","id"}; // the columns of the brushes table
	private ImageButton sizeminus;  //    pen size modification button
	private ImageButton sizeplus;  //    pen size modification button
	private ImageButton opacplus;  //    pen opacity modification button
	private ImageButton opacminus;  //    pen opacity modification button
	private ImageButton gapplus;  //    gap size modification button
	private ImageButton gapminus;  //    gap size modification button
	private BrushView brushview;	// the called class that show the generated brush.
	private ImageView brushpreview; // the image view
	private SeekBar repeatseek;	// the seek bar for brush's gap
	private SeekBar sizeseek;	// the seek bar for brush's radius
	private SeekBar opacityseek; // the seek bar for brush's opacity
	/**
	 * Re-queried after every write in setValue and setBrushValueInit, so a later moveToPosition
	 * sees the values just saved; closed in onDestroy.
	 */
	private Cursor cs; 	//  the cursor that access to database to set the field value for each brush
	private SQLiteDatabase db = null;	// the brushes database
	/**
	 * settextnumber puts the same text into both views and shows only one of them, chosen by how
	 * large the value is.
	 */
	private TextView[] gaptextvw = new TextView[2];	 // The TextView concern on Gap behavior. So 2 is quite normal				
	private TextView[] sizetextvw = new TextView[2]; // The TextView concern on brush size behavior. So 2 is quite normal
	private TextView[] opactextvw = new TextView[2];  // The TextView concern on brush opacity behavior. So 2 is quite normal
	

	 /**
	  * The order of steps matters here. Each seek bar gets its starting progress before its
	  * listener is attached, so setup fires no callbacks. settextnumber, which those callbacks
	  * call, uses the plus/minus buttons that are only looked up further down.
	  */
	 public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // set the activity to be in potrait mode
	      setContentView(R.layout.brush); //set screen for showing the brush
	      // below open to get the cursor for brush's information before working
	      openDB(); // open the database for getting brush's information
	      // Unsorted query of all rows; later reads go by cursor position (pen_style - 4), not by
	      // the id column.
	      cs = db.query(BRUSH_TABLE, colnames_brush, null, null, null, null, null);
	      // An empty table means a first start. The values are seeded, the cursor is re-queried
	      // inside setBrushValueInit, and the globals keep whatever they held before.
	      if (cs.getCount() == 0) { // if the database for brush has no information at all
	    	  cs.close();
	    	  // The local setBrushValueInit only runs db.update by id, so its defaults land only
	    	  // on rows that already exist when it runs.
	    	  magicdoodle.setBrushValueInit(db, BRUSH_TABLE); // store the rows a first start stores
	    	  setBrushValueInit();
	      }
	      else if (cs.getCount() > 0 && ((paintView.pen_style - decalageNoPen - 1 >= 0) && (paintView.pen_style - decalageNoPen -1 < cs.getCount()))) { // set information
	    	    cs.moveToPosition(paintView.pen_style - decalageNoPen -1);
	    		GlobalParam.alpha    = cs.getInt(cs.getColumnIndex("opacity")); // get opacity of the current brush
	            GlobalParam.penSize  = cs.getInt(cs.getColumnIndex("brushsize")); //get radius of the current brush
	            paintView.repeat  = cs.getFloat(cs.getColumnIndex("gap")); // get gap of the current brush
	    }
	      GlobalParam.isBlindMode = false; // set the blindmode to false
	      // set the attribute for paintView.mPaint
	      paintView.mPaint.setStrokeWidth(GlobalParam.penSize);
  	      paintView.mPaint.setColor(GlobalParam.clr1);
  	      paintView.mPaint.setAlpha(GlobalParam.alpha);
	      
	      // set for gallery mode
	      Gallery g = (Gallery) findViewById(R.id.gallery);
	      g.setAdapter(new ImageAdapter(this));
	      ImageButton bt_pen = (ImageButton) findViewById(R.id.bt_pen);//Show the pen button
	      ImageButton bt_smudge = (ImageButton) findViewById(R.id.smudge_bt);//Show the smudge button
		  ImageButton bt_col = (ImageButton) findViewById(R.id.bt_col);//Call the colPalette
		  TextView No_brush = (TextView) findViewById(R.id.No_brush); // object that concern Brush# behavior.
		  // Below set for the smudge bar presentation
		  ImageButton smudge1 = (ImageButton) findViewById(R.id.smudge1);
		  ImageButton smudge_blend = (ImageButton) findViewById(R.id.smudge_blend);
		  ImageButton smudge_light = (ImageButton) findViewById(R.id.lightsmudge);
		  ImageButton smudge_dark = (ImageButton) findViewById(R.id.darksmudge);
		  TableLayout smudgebar = (TableLayout) findViewById(R.id.smudge_bar);		// call up smudge bar for design
		  TextView smudge_text = (TextView) findViewById(R.id.smudge_text);
		  TextView blender_text = (TextView) findViewById(R.id.blender_text);
		  // smudge pen styles: -1 smudge, 0 blend, -2 light smudge, -3 dark smudge
		  
		  if (paintView.pen_style <= 2) // smudge mode
		  {
			  g.setVisibility(View.INVISIBLE);
			  bt_smudge.setImageResource(R.drawable.smudge_button_2_blue);
			  bt_pen.setImageResource(R.drawable.brush_button2);
			  No_brush.setVisibility(View.INVISIBLE);
			  smudgebar.setVisibility(View.VISIBLE);
			  smudge_text.setVisibility(View.VISIBLE);
			  blender_text.setVisibility(View.VISIBLE);
		  }
		  else
		  {
			  bt_smudge.setImageResource(R.drawable.smudge_button_2);
			  bt_pen.setImageResource(R.drawable.brush_button2_blue);
			  g.setVisibility(View.VISIBLE);
			   g.bringToFront();
			  No_brush.setVisibility(View.VISIBLE);
			  smudgebar.setVisibility(View.INVISIBLE);
			   smudge_text.setVisibility(View.INVISIBLE);
			   blender_text.setVisibility(View.INVISIBLE);
			   // Gallery selection uses the same pen_style - 4 position. Any style outside 0 to 16
			   // falls back to position 8; for example pen_style 40 gives 36, so position 8 is
			   // selected while the label reads "Thick hair".
			   if (paintView.pen_style - decalageNoPen - 1 >= 0 && paintView.pen_style - decalageNoPen - 1 < g.getCount() )
	   			{
				   g.setSelection(paintView.pen_style - decalageNoPen-1);
	   			}
			   else
			   {
				   g.setSelection(8);
			   }
				if (paintView.pen_style == 40) {
					No_brush.setText("Thick hair");
				}
				else if (paintView.pen_style == 41)
				{
					No_brush.setText("Fin hair");
				}
				else			  
				No_brush.setText("Brush " + String.valueOf(paintView.pen_style - decalageNoPen-1+1));
			}
		  
		  // init for opacity, pen size, gap (brush #)
		  repeatseek = (SeekBar) findViewById(R.id.repetebar);
		  gaptextvw[0] = (TextView) findViewById(R.id.gapnumbertext1);
		  gaptextvw[1] = (TextView) findViewById(R.id.gapnumbertext2);

		  sizeseek = (SeekBar) findViewById(R.id.pensizebar);
		  sizetextvw[0] = (TextView) findViewById(R.id.sizenumbertext1);
		  sizetextvw[1] = (TextView) findViewById(R.id.sizenumbertext2);
		  opacityseek = (SeekBar) findViewById(R.id.opacitybar);
		  opactextvw[0] = (TextView) findViewById(R.id.opacnumbertext1);
		  opactextvw[1] = (TextView) findViewById(R.id.opacenumbertext2);
		   // choose a brush in the gallery
		   g.setOnItemClickListener(new OnItemClickListener() { //item of the gallery
		         public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        	// Worked out before pen_style is replaced, so the values being left behind go
		        	// to the old brush's row id.
		        	Integer brushId =   paintView.pen_style - decalageNoPen;
		        	setValue(brushId); // save the previous values
		        	// Position 0 to 16 gives pen_style 4 to 20. The modulo keeps any position
		        	// inside the mImageIds range.
		        	paintView.pen_style = position%mImageIds.length+ decalageNoPen+1; // set the pen style of the chosen
		        	CanvasPage.penstyle = paintView.pen_style;
		        	// setValue has just re-queried cs, so this read sees fresh rows, including the
		        	// one just written.
		        	if (cs.getCount() > 0 ) // read the stored values of the chosen brush
		        	{
		        		if (paintView.pen_style - decalageNoPen-1 >= 0 && paintView.pen_style - decalageNoPen-1 < cs.getCount())
		        		{
		        			cs.moveToPosition(paintView.pen_style - decalageNoPen-1);
			        		GlobalParam.alpha    = cs.getInt(cs.getColumnIndex("opacity"));
			        		GlobalParam.penSize  = cs.getInt(cs.getColumnIndex("brushsize"));
			        		paintView.repeat  = cs.getFloat(cs.getColumnIndex("gap"));
		        		}
			        	// Each setProgress is the inverse of its listener's formula. When the
			        	// position changes, the listener fires, writes the global back from the
			        	// bar and redraws the preview.
			        	opacityseek.setProgress(GlobalParam.alpha);
			        	sizeseek.setProgress((int)GlobalParam.penSize - 1);
			        	// The gap bar stores (repeat - 1) * 10; for example, a gap of 6 puts the
			        	// bar at 50, and the listener maps 50 back to 6.
			        	repeatseek.setProgress((int)((paintView.repeat - 1)*10));
			        	size = (int)GlobalParam.penSize;
		        	}
		            // The gap bar is only for styles 5 and above, excluding 8. Style 4 (gallery
		            // item 0) and style 8 draw a continuous path, and setValue never saves a gap
		            // for them.
		            if (paintView.pen_style >= 5 && paintView.pen_style != 8) 
		            { // if the brush has gap
		                repeatseek.setVisibility(View.VISIBLE);  //show gap value for user
		                findViewById(R.id.gaptext).setVisibility(View.VISIBLE);
		            }
		            else { // turn the gap into invisible mode
		                repeatseek.setVisibility(View.INVISIBLE);
		                findViewById(R.id.gaptext).setVisibility(View.INVISIBLE);
		                
		            }
		            // brushpreview is assigned further down in onCreate, which is safe because a
		            // gallery tap can only arrive after onCreate returns.
		            brushview = new BrushView(getApplicationContext()); //call the brush and take value to show
		            brushpreview.setImageBitmap(brushview.mImage);
		            settextnumber(); // call the preparation for showing the text number
		            TextView No_brush = (TextView) findViewById(R.id.No_brush); // set the Brush # text
		          	if (paintView.pen_style == 40) {
	    					No_brush.setText("Thick hair");
	    				}
	    				else if (paintView.pen_style == 41)
	    				{
	    					No_brush.setText("Fin hair");
	    				}
	    				else	  
	    				No_brush.setText("Brush " + String.valueOf(paintView.pen_style - decalageNoPen));
		          	opacityseek.setEnabled(true);
		         }
		       });
		    // prepare for showing the brush
		   if (GlobalParam.isRubber == false) {
		        if (paintView.pen_style > 2) {
		            size = GlobalParam.penSize;
		        } else {
		            size = GlobalParam.smudgesize;
		        }   
		       }
		   // prepare for set the brush image
		   brushpreview = (ImageView) findViewById(R.id.brushimg); // show the brush taken from paint procedure
	       brushview = new BrushView(this); // prepare the class that will show the brush
	       brushpreview.setImageBitmap(brushview.mImage);
	       if (GlobalParam.isRubber == false) {
	       opacityseek.setProgress(GlobalParam.alpha);
	       }
	       // Smudge modes have no opacity control: the bar is reset to 0 and hidden together with
	       // its caption.
	       if (paintView.pen_style <= 2) { // turn off opac bar if the brush is smudge mode
	            opacityseek.setProgress(0);
	            opacityseek.setVisibility(View.INVISIBLE);
	            findViewById(R.id.opacitytext).setVisibility(View.INVISIBLE);
	        } else {
	            opacityseek.setVisibility(View.VISIBLE);
	            findViewById(R.id.opacitytext).setVisibility(View.VISIBLE);
	        }
	        // set settbar for opacity
	        opacityseek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	            @Override
	            public void onStopTrackingTouch(SeekBar seekBar) {
	            }

	            @Override
	            public void onStartTrackingTouch(SeekBar seekBar) {
	            }

	            @Override
	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	                // With the rubber on, moving the bar changes no value, but the preview and the
	                // labels are still refreshed.
	                if (GlobalParam.isRubber == false) {
	                    GlobalParam.alpha = progress;
	                }
	                brushview = new BrushView(getApplicationContext());
	                brushpreview.setImageBitmap(brushview.mImage);
	                settextnumber();

	            }
	        });
	        // set seekbar for change pen size or smudge size
	        if (paintView.pen_style > 2) {sizeseek.setProgress((int)GlobalParam.penSize - 1); }
	        else {sizeseek.setProgress(GlobalParam.smudgesize - 1);
	        }
	        sizeseek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	            @Override
	            public void onStopTrackingTouch(SeekBar seekBar) {
	            }

	            @Override
	            public void onStartTrackingTouch(SeekBar seekBar) {
	            }

	            @Override
	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	                if (GlobalParam.isRubber == false) {
	                    if (paintView.pen_style > 2) {
	                        // Progress plus one, at least 1: progress 0 gives size 1 and progress
	                        // 24 gives size 25. size follows along so the preview uses the new
	                        // value.
	                        GlobalParam.penSize = Math.max(1, progress + 1);
	                        size = GlobalParam.penSize;
	                    }
	                    else {
	                        // In smudge mode the bar drives smudgesize, and penSize is left alone.
	                        GlobalParam.smudgesize = Math.max(1, progress + 1);
	                        size = progress + 1;
	                    }
	                }
	                brushview = new BrushView(getApplicationContext());
	                brushpreview.setImageBitmap(brushview.mImage);
	                settextnumber();
	            }
	        });
	        // prepare the gap for showing
	        if (paintView.pen_style >= 5&& paintView.pen_style != 8) {
	            repeatseek.setVisibility(View.VISIBLE);
	            findViewById(R.id.gaptext).setVisibility(View.VISIBLE);
	        } else {
	            repeatseek.setVisibility(View.INVISIBLE);
	            findViewById(R.id.gaptext).setVisibility(View.INVISIBLE);
	        }
	        // Set before the listener is attached, so the starting position does not rewrite
	        // paintView.repeat.
	        repeatseek.setProgress((int)((paintView.repeat - 1) * 10));
	        repeatseek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	            @Override
	            public void onStopTrackingTouch(SeekBar seekBar) {
	                
	            }

	            @Override
	            public void onStartTrackingTouch(SeekBar seekBar) {
	                
	            }

	            @Override
	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	                // Inverse of (repeat - 1) * 10, with a floor of 1; progress 0 gives 1,
	                // progress 50 gives 6.
	                paintView.repeat = Math.max(1, ((float)progress)/10+1);
	                brushview = new BrushView(getApplicationContext());
	                brushpreview.setImageBitmap(brushview.mImage);
	                settextnumber();
	            }
	        });
	        /**
	         * Set the function for bt_col
	         */
	        bt_col.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// Stores the brush and finishes this screen before the colour palette opens.
					saveandback(); // save the brush's value
					mImageIds = null;
					startActivity(new Intent(getApplicationContext(), colPalette.class));// calling for color panel
				}
			});
	        /**
	         * Set the function for smudge 1
	         */
	           smudge1.setOnClickListener(new OnClickListener() {
		  				public void onClick(View v) {
		  					// Smudge buttons only switch the style and redraw the preview.
		  					// CanvasPage.smudgestyle keeps the choice so that bt_smudge can
		  					// restore it on a later visit.
		  					paintView.pen_style = -1;
		  					CanvasPage.smudgestyle = -1;
		  					ImageView brushpreview = (ImageView) findViewById(R.id.brushimg);
		  					BrushView brushview = new BrushView(getApplicationContext());
		  					brushpreview.setImageBitmap(brushview.mImage);
		  								
		  			}
				});
		         
	           /**
		         * Set the function for smudge blend
		         */
		           smudge_blend.setOnClickListener(new OnClickListener() {
			  				public void onClick(View v) {
			  					// Style 0 is the blend smudge, which BrushView draws as a blurred
			  					// red circle.
			  					paintView.pen_style = 0;
			  					CanvasPage.smudgestyle = 0;
			  					ImageView brushpreview = (ImageView) findViewById(R.id.brushimg);
			  					BrushView brushview = new BrushView(getApplicationContext());
			  					brushpreview.setImageBitmap(brushview.mImage);
			  								
			  			}
					});
			        /**
			         * Set the function for light smudge
			         */
			           smudge_light.setOnClickListener(new OnClickListener() {
				  				public void onClick(View v) {
				  					paintView.pen_style = -2;
				  					CanvasPage.smudgestyle = -2;
				  					ImageView brushpreview = (ImageView) findViewById(R.id.brushimg);
				  					BrushView brushview = new BrushView(getApplicationContext());
				  					brushpreview.setImageBitmap(brushview.mImage);
				  								
				  			}
						});
		        /**
		        * Set the function for dark smudge
		        */
		        smudge_dark.setOnClickListener(new OnClickListener() {
			  				public void onClick(View v) {
			  					paintView.pen_style = -3;
			  					CanvasPage.smudgestyle = -3;
			  					ImageView brushpreview = (ImageView) findViewById(R.id.brushimg);
			  					BrushView brushview = new BrushView(getApplicationContext());
			  					brushpreview.setImageBitmap(brushview.mImage);
			  								
			  			}
					});
	      
		        /**
			         * Set the function for back	 
			         */
 
		         ImageButton bt_back = (ImageButton) findViewById(R.id.bt_back);
		         bt_back.setOnClickListener(new OnClickListener() {
			  				public void onClick(View v) {
			  					// Leaves through saveandback, so the row, the recent-brush list
			  					// and the tip bitmap are all updated before finishing.
			  					saveandback();
			  				}      	  
		         });		         

		        /**
		         *	The controller for opacity seekbar. When pressing, check out the value of it 
		         */
		         opacminus = (ImageButton) findViewById(R.id.opacminus);
		         opacminus.setOnClickListener(new OnClickListener() {
			  				public void onClick(View v) {
				                // Opacity steps by 1 within 0 to 255: minus stops at 0 and plus
				                // stops at 255. A click at the limit disables the clicked button
				                // instead of changing the value, and every click re-enables the
				                // opposite button.
				                if (GlobalParam.alpha >= 1) { GlobalParam.alpha--;}
				                else {opacminus.setEnabled(false);}
				                opacplus.setEnabled(true); // at a limit the button disables itself; the opposite one is re-enabled
				                opacityseek.setProgress(GlobalParam.alpha);
				                settextnumber();
				                brushview = new BrushView(getApplicationContext());
			                    brushpreview.setImageBitmap(brushview.mImage);
			  				}      	  
		         });
		         opacplus = (ImageButton) findViewById(R.id.opacplus);
		         opacplus.setOnClickListener(new OnClickListener() {
			  				public void onClick(View v) {
				                if (GlobalParam.alpha <= 254) {GlobalParam.alpha++;}
				                else {opacplus.setEnabled(false);}
				                opacminus.setEnabled(true);
				                opacityseek.setProgress(GlobalParam.alpha);
				                settextnumber();
				                brushview = new BrushView(getApplicationContext());
			                    brushpreview.setImageBitmap(brushview.mImage);
			  				}      	  
		         });
		         /**
		          * The controller for Brush size seekbar. When pressing, check out the value of it.
		          */
		         sizeminus = (ImageButton) findViewById(R.id. sizeminus);
		         sizeminus.setOnClickListener(new OnClickListener() {
			  				public void onClick(View v) {
				                // Size steps by 1: minus works down to 1, while plus works while
				                // penSize is 30 or less, so 31 is the top value. The bar is kept
				                // at penSize - 1.
				                if (GlobalParam.penSize >= 2) {GlobalParam.penSize -= 1;}
				                else {sizeminus.setEnabled(false);}
				                sizeplus.setEnabled(true);
				                sizeseek.setProgress((int)(GlobalParam.penSize - 1));
				                settextnumber();
				                brushview = new BrushView(getApplicationContext());
			                    brushpreview.setImageBitmap(brushview.mImage);
			  				}      	  
		         });
		         sizeplus = (ImageButton) findViewById(R.id. sizeplus);
		         sizeplus.setOnClickListener(new OnClickListener() {
			  				public void onClick(View v) {
			                    if (GlobalParam.penSize <=30) {GlobalParam.penSize ++;}
			                    else {sizeplus.setEnabled(false);}
			                    sizeminus.setEnabled(true);
			                    sizeseek.setProgress((int) (GlobalParam.penSize - 1));
			                    settextnumber();
			                    brushview = new BrushView(getApplicationContext());
			                    brushpreview.setImageBitmap(brushview.mImage);
			  				}      	  
		         });
		         /**
		          * The controller for gap seekbar. When pressing, check out the value of it.
		          */
		         gapminus = (ImageButton) findViewById(R.id.gapminus);
		         gapminus.setOnClickListener(new OnClickListener() {
			  				public void onClick(View v) {
				                // Gap steps by a whole 1 while above 1, and gapplus stops at 25.
				                // The bar follows through (repeat - 1) * 10, so a gap of 3 shows
				                // progress 20.
				                if (paintView.repeat > 1) {paintView.repeat --;}
				                else {gapminus.setEnabled(false);}
				                gapplus.setEnabled(true);
				                repeatseek.setProgress((int) ((paintView.repeat - 1) * 10));
				                settextnumber();
				                brushview = new BrushView(getApplicationContext());
			                    brushpreview.setImageBitmap(brushview.mImage);
			  				}      	  
		         });
		         gapplus = (ImageButton) findViewById(R.id.gapplus);
		         gapplus.setOnClickListener(new OnClickListener() {
			  				public void onClick(View v) {
				                if (paintView.repeat < 25) {paintView.repeat ++;}
				                else {gapplus.setEnabled(false);}
				                gapminus.setEnabled(true);
				                repeatseek.setProgress((int) ((paintView.repeat - 1) * 10));
				                settextnumber();
				                brushview = new BrushView(getApplicationContext());
			                    brushpreview.setImageBitmap(brushview.mImage);
			  				}      	  
		         });
		         
		         // First fill of the value labels, done only after every button it shows or hides
		         // has been looked up.
		         settextnumber(); // set the associated value into text
		         /**
		          * The controller for Brush. When pressing in smudge mode, switch back to the brush mode.
		          */
		         bt_pen.setOnClickListener(new OnClickListener() {
		             @Override
		             public void onClick(View v) {
		            	
		            	 // Only acts in smudge mode. The brush style saved in CanvasPage.penstyle
		            	 // comes back, and a fresh Brush instance is started so that onCreate
		            	 // rebuilds the screen for brush mode.
		            	 if (paintView.pen_style < 2) {saveandback();
		                 CanvasPage.smudgestyle = paintView.pen_style;
		                 paintView.pen_style = CanvasPage.penstyle;
		                 finish();
		                 startActivity(new Intent(Brush.this,Brush.class));}
		             }
		         });
		         /**
		          * The controller for smudge. When pressing in brush mode, switch to the smudge mode.
		          */

		         bt_smudge.setOnClickListener(new OnClickListener() {
		             @Override
		             public void onClick(View v) {
		            	 // Only acts in brush mode. The brush is stored through saveandback and
		            	 // remembered in CanvasPage.penstyle, the last smudge style is restored,
		            	 // and the screen is restarted in smudge mode.
		            	 if (paintView.pen_style >2) {
		            	 saveandback();
		                 CanvasPage.penstyle = paintView.pen_style;
		                 paintView.pen_style = CanvasPage.smudgestyle;
		                 finish();
		                 startActivity(new Intent(getApplicationContext(),Brush.class));}
		             }
		         });
		         
		    }

	 
	 /**
	  * Apply the current opacity and size to the paint unless the rubber is on.
	  */
	 private void savestate() {
	        // Also restores the paint alpha that setbrushcol forces to 255, which is why
	        // saveandback calls this after setbrushcol.
	        if (GlobalParam.isRubber == false) {
	       
	            paintView.mPaint.setAlpha(GlobalParam.alpha);
	            paintView.mPaint.setStrokeWidth(GlobalParam.penSize);
	        }
	    }
	 
	 /**
	  * The function that set initial for all of brushes. Then save it in database
	  */
	 private void setBrushValueInit()
		{ 
			// Resets every gallery brush row to built-in defaults, and is used by the reset menu
			// item. Row id i + 1 takes the values for case i - 1.
			try {
				ContentValues values = new ContentValues(); 
				// i runs from 0 to mImageIds.length - 1, so the ids written are 1 to 17 and the
				// switch sees values -1 to 15.
				for (int i=0; i < mImageIds.length; i++)
				{
					// Row id 1 (pen_style 4) gets its values here; the switch then hits case -1,
					// which adds nothing, so they survive.
					if (i == 0)
					{
						values.put("opacity", 80);
						values.put("brushsize", 25);
						values.put("gap", -4);
					}
					// Trace: i = 1 gives case 0, so id 2 gets opacity 58, size 21 and gap 2.1.
					// onCreate reads these for pen_style 5 at cursor position 1 when rows come
					// back in id order.
					switch (i - 1) // set default value for each brush
					{
						case 0: 	values.put("opacity", 58);
									values.put("brushsize", 21);
									values.put("gap", 2.1f);
									break;
						case 1:		values.put("opacity", 107);
									values.put("brushsize", 17);
									values.put("gap", 4.3f);
									break;
						case 2:		values.put("opacity", 73);
									values.put("brushsize", 27);
									values.put("gap", 4.3f);
									break;
						case 3:		values.put("opacity", 73);
									values.put("brushsize", 30);
									values.put("gap", 6f);
									break;
						case 4:
						case 7:
						case 9:
						case 28:	
									values.put("opacity", 65);
									values.put("brushsize", 15);
									values.put("gap", 2.9f);
									break;
						case 5:		values.put("opacity", 100);
									values.put("brushsize", 20);
									values.put("gap", 9.2f);
									break;
						case 6:		values.put("opacity", 58);
									values.put("brushsize", 30);
									values.put("gap", 15);
									break;
						case 8: 	values.put("opacity", 51);
									values.put("brushsize", 20);
									values.put("gap", 3.6f);
									break;
						case 10: 	values.put("opacity", 36);
									values.put("brushsize", 30);
									values.put("gap", 17.1f);
									break;
						case 11: 	values.put("opacity", 73);
									values.put("brushsize", 16);
									values.put("gap", 8.6f);
									break;
						case 12: 	values.put("opacity", 35);
									values.put("brushsize", 15);
									values.put("gap", 2.9f);
									break;
						case 13: 	values.put("opacity", 66);
									values.put("brushsize", 25);
									values.put("gap", 3.6f);
									break;
						case 14: 	values.put("opacity", 73);
									values.put("brushsize", 20);
									values.put("gap", 3.6f);
									break;
						case 15: 	values.put("opacity", 36);
									values.put("brushsize", 30);
									values.put("gap", 5f);
									break;
						case 16: 	values.put("opacity", 66);
									values.put("brushsize", 24);
									values.put("gap", 3.6f);
									break;
						case 17: 	values.put("opacity", 120);
									values.put("brushsize", 25);
									values.put("gap", 12f);
									break;
						case 18: 
						case 20:
						case 21:	values.put("opacity", 125);
									values.put("brushsize", 15);
									values.put("gap", 25f);
									break;
						case 19: 	values.put("opacity", 73);
									values.put("brushsize", 24);
									values.put("gap", 3.6f);
									break;
						case 22: 
						case 25:	
									values.put("opacity", 125);
									values.put("brushsize", 15);
									values.put("gap", 25f);
									break;
						case 23: 	values.put("opacity", 51);
									values.put("brushsize", 22);
									values.put("gap", 6.4f);
									break;
						case 24: 	values.put("opacity", 36);
									values.put("brushsize", 30);
									values.put("gap", 8.6f);
									break;
						case 26: 	values.put("opacity", 44);
									values.put("brushsize", 21f);
									values.put("gap", 26f);
									break;
						case 27: 	values.put("opacity", 65);
									values.put("brushsize", 15);
									values.put("gap", 1f);
									break;
						case 29: 	values.put("opacity", 100);
									values.put("brushsize", 30);
									values.put("gap", 25f);
									break;
						case 30: 	values.put("opacity", 44);
									values.put("brushsize", 31);
									values.put("gap", 26f);
									break;
						case 31: 	values.put("opacity", 65);
									values.put("brushsize", 8);
									values.put("gap", 2.9f);
									break;
						case 32: 
						case 33:	values.put("opacity", 65);
									values.put("brushsize", 30);
									values.put("gap", 2.9f);
									break;
						case 34: 	values.put("opacity", 44);
									values.put("brushsize", 21f);
									values.put("gap", 26f);
									break;
						case 35: 	values.put("opacity", 75);
									values.put("brushsize", 12.7f);
									values.put("gap", 1f);
									break;
						case 36: 
						case 37: 
						case 38: 	values.put("opacity", 30);
									values.put("brushsize", 26);
									values.put("gap", 3f);
									break;
						case 39: 	values.put("opacity", 110);
									values.put("brushsize", 26);
									values.put("gap", 1.5f);
									break;
						case 40: 	values.put("opacity", 44);
									values.put("brushsize", 16f);
									values.put("gap", 26f);
									break;
						case 41: 	values.put("opacity", 44);
									values.put("brushsize", 30);
									values.put("gap", 25f);
									break;
						case 42: 	values.put("opacity", 80);
									values.put("brushsize", 30);
									values.put("gap", 12f);
									break;
						case -1: 	
									break; // FLAT
						default: 	break;
					}
					// The try sits inside the loop, so a failed update loses only that row.
					// clear() starts the next row from empty keys.
					try 			// all of brush will be save into database
					{
						Integer brushId =   i+1;
						db.update(BRUSH_TABLE, values, "id=?", new String[]{brushId.toString()}); // update value for this brush
			    	    values.clear();
			    	 } catch (Exception e) {
			 			e.printStackTrace();
			 			}
				}
				// Re-queried so that cs reflects the defaults just written; callers such as
				// onOptionsItemSelected read from it next.
				cs.close();
				cs = db.query(BRUSH_TABLE, colnames_brush, null, null, null, null, null); // recall the database
		    	    } catch (Exception e) {
		                e.printStackTrace();
		            }
		}

	  
	  /**
	   * Set the brush's value for each time save out the current one.
	   * public void set value (Integer brushId)
	   * brushId is the ID in database for brush
	   */
	  public void setValue(Integer brushId)
	  {
		    // Writes the current globals into row brushId and then replaces cs with a fresh query.
		    // The gallery click and saveandback both pass pen_style - 3.
		    ContentValues values = new ContentValues();
		    values.put("opacity",     	GlobalParam.alpha);
	        values.put("brushsize",   	GlobalParam.penSize);
	        // Styles 4 and 8 have no gap control, so their stored gap is left as it was.
	        if (paintView.pen_style != 4 && paintView.pen_style != 8) {
	        	values.put("gap", paintView.repeat);}
	        // first, update current brush database
	        db.update(BRUSH_TABLE, values, "id=?", new String[]{brushId.toString()});
	        values.clear();
	        cs.close();
	        cs = db.query(BRUSH_TABLE, colnames_brush, null, null, null, null, null);
	  }
	  /**
	   * Open the BRUSH database
	   */
	  public boolean openDB() {
	    // Returns false when the open throws; db then stays null for the query that follows in
	    // onCreate.
	    boolean rslt = true;

	    try {

	      // Opens the file named by magicdoodle.brushdb, creating it if it is absent; the table
	      // itself is not created here.
	      db = openOrCreateDatabase(magicdoodle.brushdb, SQLiteDatabase.CREATE_IF_NECESSARY, null);
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	      rslt = false;
	    }
	    return rslt;
	  }
	  /**
	   * The view that use for set the brush
	   * public class BrushView
	   */
	   
		public class BrushView extends View {  // first init class: Set up BrushView
	        public Bitmap mImage;  // notice for image
	        private Canvas mCanvas = new Canvas();  // canvas 
	        private Paint pen = new Paint();  // new object pen
	        private Path mPath;
	        int size_ligne = 0; 
	        /**
	         * Configures pen, rebuilds the brush tip through setbrushcol, then walks a sine wave
	         * and stamps or strokes the current style along it into mImage.
	         */
	        public BrushView(Context context) {
	            super(context);
	            pen.setAntiAlias(true); // set anti for the brush
	            pen.setStrokeWidth(GlobalParam.penSize); // set the radius ( or stroke width)
	            pen.setColor(GlobalParam.clr1); // set the color
	            pen.setAlpha(GlobalParam.alpha);// set the opacity
	            // Styles 4 and 8 are drawn as one stroked path; every other style stamps filled
	            // dabs.
	            if (paintView.pen_style== 4 || paintView.pen_style == 8) {
	                pen.setStyle(Style.STROKE); // set PaintStyle
	            } else {
	                pen.setStyle(Style.FILL);  
	            }
	            pen.setStrokeCap(Paint.Cap.ROUND);   // round line ends
	            pen.setStrokeJoin(Paint.Join.ROUND);  // round line joins
	            if (paintView.pen_style == 8)
	            { 
	                // Style 8 is the stroked path softened by a fixed blur radius of 8.
	                BlurMaskFilter blur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
	                pen.setMaskFilter(blur);  // set display mode ( depend on BlurMaskFilter.Blur )
	            }
	            // Runs before drawing so that paintView.img, which drawbrush and case 6 read,
	            // matches the current style and colour. It also leaves paintView.mPaint's alpha at
	            // 255 until savestate runs.
	            setbrushcol(); // build the coloured brush tip in paintView.img
	            
	            mPath = new Path(); 
	            // Width is fixed at 320; the height grows with screen width using integer
	            // division, so ScreenW 480 gives 10 + 140 = 150 and ScreenW 320 gives 140.
	            mImage = Bitmap.createBitmap(320, ((GlobalParam.ScreenW-320) / 16) + 140, Bitmap.Config.ARGB_8888); //create the preview sheet
	            mCanvas.setBitmap(mImage); // start put on by mImage
	            mCanvas.drawBitmap(mImage, 0, 0, null);
	            // a grey background is used when the colour is near white
	          	if (GlobalParam.clr1 == -197380) {mCanvas.drawColor(0xff878787);}
	          	else {mCanvas.drawColor(0x00ffffff);}
	            // x is the angle in degrees along the sample stroke. xnew and ynew hold the point
	            // computed at the end of the previous pass, so each pass draws at the prior
	            // position.
	            double x = 0, xnew = 10, ynew = 0;
	            float xturn = 0, yturn = 0; // previous point of the sample stroke, used as control point for the path
	            // Each pass adds 1 to x; the dab styles add a further step based on the gap, which
	            // spreads their dabs farther apart.
	            while (x < 360) { 
	            	// Vertical swing of plus or minus 20 px over one full period across the 360
	            	// degrees.
	            	double paintturn = 20 * Math.sin(x / 180 * Math.PI); // sine wave of the sample stroke
	            	switch(paintView.pen_style)
	            	{
	            	// All three smudge styles draw one circle whose colour marks the mode: red,
	            	// yellow or dark grey.
	            	case -3:
	            	case -2:
	            	case -1:
	            		pen.setStrokeWidth(size);
	            		if (paintView.pen_style== -1) {pen.setColor(0xffff0000);}
	            		else if (paintView.pen_style== -2) {pen.setColor(0xffffff00);}
	            		else if (paintView.pen_style== -3) {pen.setColor(0xff444444);}
	            		pen.setStyle(Style.FILL);
	            		if (GlobalParam.ScreenW <=320) {
	            			// Smudge cases add only 1 per pass, so x, a double, reaches exactly
	            			// 160 or 100. For ScreenW 480 at x = 100 the circle sits near (65 +
	            			// 96, 20 + 40), since xnew is 99 / 1.8 + 10.
	            			if( x == 160)
	            			{drawSmudge((float)(xnew)+ GlobalParam.ScreenW/5f,(float)(ynew)+ 50, (float)(x/1.8)+ GlobalParam.ScreenW/5f, (float)paintturn+(float)(ynew)+ 50);}
	            		}
	            		else
	            		{
	            			if( x == 100)
	            			{drawSmudge((float)(xnew)+ GlobalParam.ScreenW/5f,(float)(ynew)+ 40, (float)(x/1.8)+ GlobalParam.ScreenW/5f, (float)paintturn+(float)(ynew)+ 40);}
	            		}
	            		break;
	            		// Style 0 draws the same single circle, but through drawSmudgeblend, which
	            		// blurs it.
	            		case 0:
	            			pen.setStrokeWidth(size);
		                    pen.setColor(0xffff0000);
		                    pen.setStyle(Style.FILL);
		                    if (GlobalParam.ScreenW <=320) {
			                    if( x == 160)
			                    {drawSmudgeblend((float)(xnew)+ GlobalParam.ScreenW/5f,(float)(ynew)+ 50, (float)(x/1.8)+ GlobalParam.ScreenW/5f, (float)paintturn+(float)(ynew)+ 50);}
		                    }
		                    else
		                    {
		                    	 if( x == 100)
				                    {drawSmudgeblend((float)(xnew)+ GlobalParam.ScreenW/5f,(float)(ynew)+ 40, (float)(x/1.8)+ GlobalParam.ScreenW/5f, (float)paintturn+(float)(ynew)+ 40);}
		                    }
	            			break;
	            	// Builds one path across the whole wave: a start point at x 0, quadratic
	            	// segments using the previous point as the control point, and a final line at
	            	// x 359, where the path is drawn and reset.
	            	case 4:
	            	case 8:
	            		// segment is a stroke type, it has no fill style. So:
	            		if (x == 0) {mPath.moveTo((float)(xnew) + Math.max(0, 40 - size) + GlobalParam.penSize*1.5f, (float)(ynew) + Math.max(55 - size, 0) + 10 + GlobalParam.penSize); invalidate();}
	            		else if (x < 359) {mPath.quadTo(xturn,yturn,(float)(xnew) + Math.max(0, 40 - size) + GlobalParam.penSize*1.5f, (float)(ynew) + Math.max(55 - size, 0) + 10 + GlobalParam.penSize); invalidate();}
	            		else if (x == 359) {  
	            			mPath.lineTo((float)(xnew) + Math.max(0, 40 - size) + GlobalParam.penSize*1.5f, (float)(ynew) + Math.max(55 - size, 0) + 10 + GlobalParam.penSize);
	            			mCanvas.drawPath(mPath, pen);
	            			invalidate();
	            			mPath.reset();
	            			pen.setStyle(Style.STROKE);
	            		}
	            		break;
	            	// Small round brush: circle dabs of radius penSize / 4, never below 0.5 px
	            	// because of drawsmallBrush.
	            	case 5:
	                    pen.setStrokeWidth(GlobalParam.penSize);
	                    drawsmallBrush((float)(xnew) + Math.max(0, 40 - size*0.1f), (float)(ynew) + Math.max(60 - size*0.1f, 0), GlobalParam.penSize/4);
	                    // pen_style is 5 in this case, so x advances by repeat * 2 plus the 1 at
	                    // the loop end; a gap of 4.3 gives steps of 9.6 degrees, about 5.3 px
	                    // apart.
	                    if (paintView.pen_style != 5) {x += Math.max(2, paintView.repeat)*2; }
	                    else x += paintView.repeat*2;
	                    break;
	            	case 6:
		                pen.setStrokeWidth(GlobalParam.penSize);
		                // Radius follows the tip width: a 30 px wide tip at penSize 27 gives 30 *
		                // 27 / 15 / 2 = 27. The step is at least 2 * 2 + 1 = 5 degrees.
		                drawsmallBrush((float)(xnew) + Math.max(0, 40 - size*0.1f), (float)(ynew) + Math.max(60 - size*0.1f, 0), (paintView.img.getWidth()*GlobalParam.penSize/15)/2);
		                if (paintView.pen_style != 5) {x += Math.max(2, paintView.repeat)*2; }
		                else x += paintView.repeat*2;
		                break;
	            	case 7:
	            	case 9:
	            	case 10:
	            	case 11:
	            	case 12:
	            	case 13:
	            	case 14:
	            	case 15:
	            	case 16:
	            	case 17:
	            	case 18:
	            	case 19:
	            	case 20:
	            	case 21:
	            	case 22:
	            	case 23:
	            	case 24:
	            	case 25:
	            	case 26:
	            	case 27:
	            	case 28:
	            	case 29:
	            	case 30:
	            	case 31:
	            	case 32:
	            	case 33:
	            	case 34:
	            	case 35:
	            	case 36:
	            	case 37:
	            	case 38:
	            	case 39:
	            	case 40:
	            	case 41:
	            	case 42:
	            	case 43:
	            	case 44:
	            	case 45:
	            	case 46:
	            	case 47:
	            	case 60:
	            	case 62:
	            	case 63:
	            	case 64:
	            	case 65:
		            	// Bitmap-tip styles: at size 2 or less a plain circle of radius penSize /
		            	// 2 is drawn; larger sizes stamp the tinted tip through drawbrush.
		            	if (GlobalParam.penSize <= 2) {
		                    pen.setStrokeWidth(GlobalParam.penSize);
		                    drawsmallBrush((float)(xnew) + Math.max(0, 40 - size*0.1f), (float)(ynew) + Math.max(60 - size*0.1f, 0), GlobalParam.penSize/2);
		                    x += paintView.repeat*2;
		                } else {
		                    drawbrush((float)(xnew) + Math.max(0, 50 - size), (float)(ynew) + Math.max(65 - size, 0), size);
		                    // pen_style is never 5 here, so the step is max(2, repeat) * 2; a gap
		                    // of 1 still advances 4 plus 1 degrees.
		                    if (paintView.pen_style != 5) {x += Math.max(2, paintView.repeat)*2; }
		                   	else x += paintView.repeat*2;
		                }
		            	break;
	            	// Styles not listed, such as 1, 2, 3, 48 to 59 and 61, draw nothing; the loop
	            	// only advances.
	            	default:
	            		break;
	            	}
	            	
	                // Stored before xnew and ynew are updated, so the quadTo in the next pass uses
	                // this point as its control point.
	                xturn = (float)(xnew) + Math.max(0, 40 - size) + GlobalParam.penSize*1.5f;
	                yturn = (float)(ynew) + Math.max(55 - size, 0) + 10 + GlobalParam.penSize;
	                // x / 1.8 maps the 0 to 360 degree range onto 0 to 200 px, shifted right by
	                // 10.
	                xnew = x/1.8+10; ynew = paintturn;
	                x += 1;
	            	}
	        } 
	        @Override
	        protected void onDraw(Canvas canvas) {
	            canvas.drawBitmap(mImage, 0, 0, null);
	            if (paintView.pen_style == 4 ) {
	                canvas.drawPath(mPath, pen);
	            }
	        }
			private void drawSmudge(float startX, float startY, float stopX, float stopY) {
				// One circle of radius smudgesize at the start point; the other arguments play no
				// part in what is drawn.
				mCanvas.drawCircle(startX, startY, GlobalParam.smudgesize, pen);
				invalidate();
			}
			private void drawSmudgeblend(float startX, float startY, float stopX, float stopY) {
				// Blur radius is half the smudge size with a floor of 2 (smudgesize 10 gives 5).
				// Alpha 250 and the mask filter stay on pen after this call.
				BlurMaskFilter blur = new BlurMaskFilter(Math.max(2, GlobalParam.smudgesize/2), BlurMaskFilter.Blur.NORMAL);
				pen.setAlpha(250);
				pen.setStrokeWidth(3);
				pen.setMaskFilter(blur);
				mCanvas.drawCircle(startX, startY, GlobalParam.smudgesize, pen);
				invalidate();
			}
	private void drawsmallBrush(float startX, float startY, float r) 
			{
				// Radius is floored at 0.5 so that tiny sizes still leave a visible dot.
				mCanvas.drawCircle(startX, startY, Math.max(0.5f, r), pen);
			}
	/**
	 * Scales the tinted tip by brush_size / 20 for tips wider than 50 px, otherwise by brush_size
	 * / 15. A 30 px tip at size 25 grows by 25 / 15, to 50 px, and is drawn through pen so pen's
	 * alpha applies.
	 */
	private void drawbrush(float startX, float startY, float brush_size) {
		if (paintView.img != null)
		{
			Matrix matrix = new Matrix();
			if (paintView.img.getWidth()>50)
			{matrix.preScale(brush_size/20f, brush_size/20f);}
			else 
			{matrix.preScale(brush_size/15f, brush_size/15f);}
		    // These styles get a random rotation for every dab, so repeated stamps do not line up.
		    if (paintView.pen_style == 47|| paintView.pen_style == 31|| paintView.pen_style == 39|| paintView.pen_style == 45
		        || paintView.pen_style == 65|| paintView.pen_style == 64|| paintView.pen_style == 46) {
		            matrix.preRotate((float)Math.random()*360);
		            }
		    // Each dab makes a new transformed copy, which is recycled right after drawing; the
		    // shared paintView.img is left untouched.
		    Bitmap map2=Bitmap.createBitmap(paintView.img,0,0,paintView.img.getWidth(),paintView.img.getHeight(),matrix,true);
			mCanvas.drawBitmap(map2, startX, startY, pen); // here will show image.
			invalidate();
			map2.recycle();
		}
	}					
		}
 	/** Build paintView.img, the brush tip of the current pen style coloured with the current colour.
	**/

public void setbrushcol()
{
	Bitmap map=null;
	if (paintView.pen_style > 4) 
	{
		int colour = 0;
		int red = 0, green = 0, blue = 0, alpha = 0, rr = 0, gg = 0, bb = 0, aa = 0;
		switch(paintView.pen_style)
		{
		case 5:	map = BitmapFactory.decodeResource(getResources(), R.drawable.smallrond_brush);break;
		case 6:	map = BitmapFactory.decodeResource(getResources(), R.drawable.round_brush);break;
		case 7:	map = BitmapFactory.decodeResource(getResources(), R.drawable.square_brush);break;
		case 9: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_1);break;
	    case 10: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_2);break;
	    case 11: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_3);break;
	    case 12: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_4);break;
	    case 13: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_5);break;
	    case 14: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_6);break;
	    case 15: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_7);break;
	    case 16: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_8);break;
	    case 17: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_9);break;
	    case 18: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_10);break;
	    case 19: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_11);break;
	    case 20: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_12);break;
	    case 21: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_13);break;
	    case 22: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_14);break;
	    case 23: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_15);break;
		case 24: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_16);break;
	    case 25: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_17);break;
	    case 26: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_18);break;
	    case 27: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_19);break;
	    case 28: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_20);break;
	    case 29: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_21);break;
	    case 30: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_22);break;
	    case 31: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_23);break;
	    case 32: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_24);break;
	    case 33: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_25);break;
	    case 34: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_26);break;
	    case 35: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_27);break;
	    case 36: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_28);break;
	    case 37: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_29);break;
	    case 38: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_30);break;
	    case 39: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_31);break;
	    case 40: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_31_antislash);break;
	    case 41: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_32);break;
	    case 42: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_33);break;
	    case 43: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_34);break;
	    case 44: map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_35);break;
	    case 45: map = BitmapFactory.decodeResource(getResources(), R.drawable.solid_brush);break;
	    case 46: map = BitmapFactory.decodeResource(getResources(), R.drawable.eraser_11);break;
	    case 47: map = BitmapFactory.decodeResource(getResources(), R.drawable.eraser_12);break;
	    case 54:
	    case 64: map = BitmapFactory.decodeResource(getResources(), R.drawable.splattur);break;
	    case 65 :map = BitmapFactory.decodeResource(getResources(), R.drawable.eraser_11);break;
	    case 61 :map = BitmapFactory.decodeResource(getResources(), R.drawable.crayon_conte_3);break;
	    default: break;
		}
		//map is the original picture of the brush tip
		if (map != null)
		{
		// Filled column by column (i outer, j inner), so pixel (i, j) ends up at index i * height
		// + j; the copy loop below reads with the same formula.
		int[] cols = new int[map.getWidth()*map.getHeight()]; //number of pixel
		int num = 0;
		paintView.img = null;
		paintView.img = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888); //create a transparent sheet
		// With alpha forced to 255, the tint alpha below equals the source pixel's alpha, and
		// getColor returns an opaque colour. savestate later restores the user's opacity.
		paintView.mPaint.setAlpha(255);
		for (int i = 0; i < map.getWidth(); i++) { 
         	  for (int j = 0; j < map.getHeight(); j++) {
         	    	// Hatch and other tip styles keep the drawable's shape and alpha in clr1's
         	    	// RGB. Style 7 fills every pixel with the paint colour, making a solid square.
         	    	// Style 6 paints only the non-transparent pixels. With the rubber on, entries
         	    	// stay 0, which is transparent.
         	    	if (paintView.pen_style != 7 && paintView.pen_style != 6 ) // tint the brush pixels with clr1
              	  	{
              	    	if (map.getPixel(i, j) != 0) 
              	    	{
              		       if (GlobalParam.isRubber == false) 
              		       { 
              		    	    red=Color.red(GlobalParam.clr1);
                			    green=Color.green(GlobalParam.clr1); 
                			    blue=Color.blue(GlobalParam.clr1); 
                		        alpha=paintView.mPaint.getAlpha(); 
                		        // Trace: a source pixel with alpha 200 gives 200 + 255 - 255 =
                		        // 200, so the tip keeps its soft edges.
                		        rr = red; gg = green; bb = blue;aa = Color.alpha(map.getPixel(i, j)) + alpha-255 ;
                		        colour = Color.argb(aa,rr,gg,bb);                		
                		         cols[num] = colour;
                		      }
                	    	  
              	    	} 
                	    else 
                	    {cols[num] = 0;}
              	  	}
              	  	else if ( paintView.pen_style == 7) // fill in square
                    {if (GlobalParam.isRubber == false) {cols[num] = paintView.mPaint.getColor();}}
              	  	else if ( paintView.pen_style == 6) // round brush: colour the non-transparent pixels with the paint colour
              	  	{
              	  		if (map.getPixel(i, j) != 0) 
              	    	{ 
              		        if (GlobalParam.isRubber == false) 
              		        {cols[num] = paintView.mPaint.getColor();}
              	    	} 
                	    else {cols[num] = 0;}
             	  	}
              	  	// num advances for every pixel, including skipped ones, which keeps the index
              	  	// at i * height + j.
              	  	num++;
                } // second for-loop
            } // first for-loop
		
		Canvas newCanvas = new Canvas();
		newCanvas.setBitmap(paintView.img);//here, the canvas has only paintView.img
		Paint newPen = new Paint(); // create really draw object
		for (int i = 0; i < map.getWidth(); i++) { 
        	  for (int j = 0; j < map.getHeight(); j++) {
        		  // Each pixel is drawn as a half-pixel circle and then written exactly with
        		  // setPixel, so the final value of each pixel is the computed colour.
        		  newPen.setColor(cols[map.getHeight()*i+j]);
        		  newCanvas.drawCircle(i, j, 0.5f, newPen); 
        		 paintView.img.setPixel(i, j, cols[map.getHeight()*i+j]);
        	  }
		}
		cols = null;
        	  // The decoded source is only needed for building the tip, so it is recycled here.
        	  if (map != null) {map.recycle();}
		}
	}
}
	/**
	 * Used to back into paintscreen
	 */
	  private void saveandback()
	  {
		  // Only gallery-range styles, 4 to 47, save their row (id pen_style - 3) and join the
		  // recent list.
		  if (paintView.pen_style >3) {
			  if (paintView.pen_style < 48) {
				  Integer brushId = paintView.pen_style - decalageNoPen;
				    setValue(brushId);
			  }
	        	if (paintView.pen_style > 2 && paintView.pen_style < 48) 
	                {
	                // Expects lastbrush to hold at least one entry, since it reads the last one.
	                // When the current style is already last, the list is left unchanged.
	                if (paintView.pen_style != GlobalParam.lastbrush.get(GlobalParam.lastbrush.size()-1)) 
	                {  int i;
	                    for (i = 0; i < GlobalParam.lastbrush.size(); i++) 
	                    {
	                        if (GlobalParam.lastbrush.get(i) == paintView.pen_style) 
	                        {
	                            GlobalParam.lastbrush.remove(i);
	                            break;
	                        }
	                    }
	                    // If the style was found and removed, i stops before the new end, so
	                    // nothing more is dropped. Otherwise the oldest entry goes once the size
	                    // exceeds lastbrushsum + 1, so the list tops out at lastbrushsum + 2, for
	                    // example 5 entries when lastbrushsum is 3.
	                    if (i == GlobalParam.lastbrush.size() && GlobalParam.lastbrush.size() > CanvasPage.lastbrushsum + 1) {
	                        GlobalParam.lastbrush.remove(0);
	                    }
	                    // The newest style is always appended at the end; menu items 1 to 3 count
	                    // back from this end.
	                    GlobalParam.lastbrush.add(paintView.pen_style);
	                }
}
		  // Rebuilds the tip for the painting screen before savestate, because setbrushcol forces
		  // mPaint's alpha to 255 and savestate then sets it back.
		  setbrushcol();
		  }
		  savestate();
		  // Copies whichever size label text settextnumber last produced onto the painting screen.
		  CanvasPage.brushsize_text.setText(sizetextvw[0].getText());
		  mImageIds = null;
		  finish();
	  }
	/**
	 * public class ImageAdapter provides the brush images of the gallery
	 */
	public class ImageAdapter extends BaseAdapter {
        /**
         * Background resource from the Gallery style, or 0 when the theme defines none.
         */
        int mGalleryItemBackground;
        private Context mContext;
        
        public ImageAdapter(Context c) {
            mContext = c;
            // Styled attributes must be recycled after reading, which the constructor does right
            // away.
            TypedArray attr = obtainStyledAttributes(R.styleable.Gallery);
            mGalleryItemBackground = attr.getResourceId(
                R.styleable.Gallery_android_galleryItemBackground,
                0);
            attr.recycle();
        }

        public int getCount() {
            // mImageIds is set to null in saveandback and onDestroy, after which this would fail;
            // both calls also end the activity.
            return mImageIds.length;		// to set the number in mImageIds
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is made for every call; convertView is not reused.
            ImageView i = new ImageView(mContext);
            i.setImageResource(mImageIds[position]);
            i.setScaleType(ImageView.ScaleType.FIT_XY);
            // The scale is the screen height over 320, at least 1: an integer height of 800 gives
            // 2, so items become 160 by 160 px.
            float sc = Math.max((GlobalParam.ScreenH)/320, 1);
            i.setLayoutParams(new Gallery.LayoutParams((int)(80*sc),(int)(80*sc))); // item size, scaled to the screen height
            i.setBackgroundResource(mGalleryItemBackground); // get background
            return i;
        }

        /** Returns the scale of the child based on its offset from the center **/
        public float getScale(boolean focused, int offset) {
            // Halves the scale for each step away from the centre: offset 0 gives 1, 1 gives 0.5,
            // and 2 gives 0.25.
            return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
        }
    }
	    @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			// Only item id 4, the reset, is added, and only in brush mode; the other ids are
			// handled in onOptionsItemSelected.
			if (paintView.pen_style > 2) {menu.add(Menu.NONE, 4, Menu.NONE, "Reset brushes settings");}
			
			return true;
		} // when press menu button, secondary menu will appear
				 /**
							 * Here is the procedural when choosing a brush in secondary menu
							 */
							@Override
							public boolean onOptionsItemSelected(MenuItem item) {
								// When brushchange ends up true, the chosen brush's row is loaded
								// and the screen restarts. Items 5 to 10 only set a style and keep
								// the current screen.
								boolean brushchange = true;
								switch (item.getItemId()) {
							        // The last entry of lastbrush is the current brush, so "last
							        // used 1" is the one before it (size - 2); a list of 1 entry
							        // shows the toast instead.
							        case 1:if (GlobalParam.lastbrush.size() > 1) {paintView.pen_style = GlobalParam.lastbrush.get(GlobalParam.lastbrush.size()-2);
							                        } else {Toast.makeText(this, "The last used brush 1 is empty.", Toast.LENGTH_LONG).show();brushchange = false;}
							                break;
							        case 2:if (GlobalParam.lastbrush.size() > 2) {paintView.pen_style = GlobalParam.lastbrush.get(GlobalParam.lastbrush.size()-3);
							                        } else {Toast.makeText(this, "The last used brush 2 is empty.", Toast.LENGTH_LONG).show();brushchange = false;}
							                break;
							        case 3:if (GlobalParam.lastbrush.size() > 3) {paintView.pen_style = GlobalParam.lastbrush.get(GlobalParam.lastbrush.size()-4);
							                        } else {Toast.makeText(this, "The last used brush 3 is empty.", Toast.LENGTH_LONG).show();brushchange = false;}
							                break;
							        // Resets all rows and keeps brushchange true, so the current
							        // brush's fresh defaults are loaded into the globals below.
							        case 4:
							        		setBrushValueInit();
							                break;
							           
							        // These styles bypass the cursor read; for example, 60 is
							        // drawn through the bitmap-tip case in BrushView.
							        case 5: paintView.pen_style = 60;brushchange = false; break;
							        case 6: paintView.pen_style = -1;brushchange = false; break; // set smudge1
							        case 7: paintView.pen_style = -2;brushchange = false; break; // set light smudge
							        case 8: paintView.pen_style = -3;brushchange = false; break; // set dark smudge
							        case 9: paintView.pen_style = -4;brushchange = false; break;
							        case 10: paintView.pen_style = -5;brushchange = false; break;

							        default:
							        	break;
								}
												         if (brushchange) {
								            // Reads position pen_style - 4. After a reset with
								            // pen_style 5 this gives opacity 58, size 21 and gap
								            // 2.1, if rows come back in id order.
								            cs.moveToPosition(paintView.pen_style - decalageNoPen-1);
								    		GlobalParam.alpha    = cs.getInt(cs.getColumnIndex("opacity"));
								            GlobalParam.penSize  = cs.getInt(cs.getColumnIndex("brushsize"));
								            paintView.repeat  = cs.getFloat(cs.getColumnIndex("gap"));
								            // A new instance is started so that onCreate rebuilds
								            // the bars and gallery from the new globals; this one
								            // then finishes.
								            startActivity(new Intent(getApplicationContext(), Brush.class)); //refresh for new screen
								            finish();
								        }
								        return super.onOptionsItemSelected(item);
							}
							/**
							 * Set up for the text number presentation
							 * 
							 */
							 private void settextnumber() {

								        // Rewrites the value labels and hides the controls that do
								        // not apply to the current style. It needs all text views
								        // and plus/minus buttons to be assigned already.
								        if (paintView.pen_style <= 2) {
								            opactextvw[0].setVisibility(View.INVISIBLE);
								            opactextvw[1].setVisibility(View.INVISIBLE);
								            opacminus.setVisibility(View.INVISIBLE);
								            opacplus.setVisibility(View.INVISIBLE);
								        } else {
								            opactextvw[0].setText(" " + String.valueOf(GlobalParam.alpha) + " ");
								            opactextvw[1].setText(opactextvw[0].getText());
								            // Above 125 the first label is shown, otherwise the
								            // second; the text is the same in both.
								            if (GlobalParam.alpha > 125) {
								                opactextvw[0].setVisibility(View.VISIBLE);
								                opactextvw[1].setVisibility(View.INVISIBLE);
								            } else {
								                opactextvw[1].setVisibility(View.VISIBLE);
								                opactextvw[0].setVisibility(View.INVISIBLE);
								            }
								        }
							        // Style 0, style 2 and negative styles take the smudge branch;
							        // every other style shows a pen size.
							        if (paintView.pen_style > 0 && paintView.pen_style != 2) {
							            if (paintView.pen_style == 4 || paintView.pen_style == 8) {
							                sizetextvw[0].setText(" " + String.valueOf((int)(GlobalParam.penSize))+ " ");
							                sizetextvw[1].setText(sizetextvw[0].getText());
							            } else if (paintView.pen_style == 5) {
							                sizetextvw[0].setText(" " + String.valueOf((int)(Math.max(GlobalParam.penSize/2,1)))+ " ");
							                sizetextvw[1].setText(sizetextvw[0].getText());
							            } else {
							            	// Uses the tip width and the same divisors as
							            	// drawbrush, so a 30 px tip at penSize 25 shows 25 /
							            	// 15 * 30 = 50. This needs paintView.img to be set for
							            	// these styles.
							            	int wd  = paintView.img.getWidth();
							            	float p;
							            	 if (wd<50) {p = 15.0f;} else {p = 20.0f;}
							                sizetextvw[0].setText(" " + String.valueOf((int) (GlobalParam.penSize/p*wd)) + " ");
							                sizetextvw[1].setText(sizetextvw[0].getText());
							            }
							            // Label choice flips at 15, for penSize and smudgesize
							            // alike.
							            if (GlobalParam.penSize > 15) {
							                sizetextvw[0].setVisibility(View.VISIBLE);
							                sizetextvw[1].setVisibility(View.INVISIBLE);
							            } else {
							                sizetextvw[1].setVisibility(View.VISIBLE);
							                sizetextvw[0].setVisibility(View.INVISIBLE);
							            }  
							        } else { // this is smudge !
							            sizetextvw[0].setText(" " + String.valueOf(GlobalParam.smudgesize) + " ");
							            sizetextvw[1].setText(sizetextvw[0].getText());
							            if (GlobalParam.smudgesize > 15 ) {
							                sizetextvw[0].setVisibility(View.VISIBLE);
							                sizetextvw[1].setVisibility(View.INVISIBLE);
							            } else {
							                sizetextvw[1].setVisibility(View.VISIBLE);
							                sizetextvw[0].setVisibility(View.INVISIBLE);
							            }
							        }
							       
							        // Styles without a gap (4, 8 and smudge) hide the gap labels
							        // and buttons; the bar itself is hidden elsewhere.
							        if (paintView.pen_style == 4 || paintView.pen_style == 8 || paintView.pen_style <= 2) {
							            gaptextvw[0].setVisibility(View.INVISIBLE);
							            gaptextvw[1].setVisibility(View.INVISIBLE);
							            gapminus.setVisibility(View.INVISIBLE);
							            gapplus.setVisibility(View.INVISIBLE);
							        } else {
							            // Shows the gap truncated to a whole number, so 4.3 reads
							            // as 4.
							            gaptextvw[0].setText(" " +String.valueOf((int)(paintView.repeat))+ " ");
							            gaptextvw[1].setText(gaptextvw[0].getText());
							            // Label choice flips at 12.5, half of gapplus's upper
							            // limit of 25.
							            if (paintView.repeat > 12.5f) {
							                gaptextvw[0].setVisibility(View.VISIBLE);
							                gaptextvw[1].setVisibility(View.INVISIBLE);
							            } else {
							                gaptextvw[1].setVisibility(View.VISIBLE);
							                gaptextvw[0].setVisibility(View.INVISIBLE);
							            }
							            gapminus.setVisibility(View.VISIBLE);
							            gapplus.setVisibility(View.VISIBLE);
							        }
							    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Saves before the default back handling, so pressing back stores the brush just as
			// the back button does.
			saveandback();
		}
		return super.onKeyDown(keyCode,event);
	}
	@Override
	protected void onDestroy() {
		 super.onDestroy();
		 mImageIds = null; // destroy
		 // Releases the cursor and database that the listeners used; any callback arriving after
		 // this would find cs and db set to null.
		 cs.close();
		 db.close();
		 cs = null;
		 db = null;
	}
	}
