/*
 * Lets the user pick an eraser style, size and stamp spacing, shows a preview, and on leaving
 * turns the chosen style into a tinted brush bitmap. All choices live in shared static state:
 * GlobalParam.rubberstyle and rubbersize, and paintView.repeatEraser. The gallery, the two seek
 * bars and the preview all read and write that state. Every change builds a new BrushView, whose
 * constructor renders the preview bitmap once from that state. The back button decodes the style's
 * bitmap into paintView.img, updates the stroke paint through savestate, refreshes CanvasPage's
 * size label and finishes, while the pen button switches to the Brush screen instead.
 */
package com.jalnetro.magicdoodlefree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Bundle;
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
import android.widget.TextView;

public class Eraser extends Activity
{
	/**
	 * Gallery thumbnails; the adapter takes its item count from this array, so the gallery shows
	 * six entries.
	 */
	private Integer[] mImageIds = { R.drawable.eraser_1, R.drawable.eraser_2, R.drawable.eraser_3,
										R.drawable.eraser_4, R.drawable.eraser_5, R.drawable.eraser_6 };

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        setContentView(R.layout.eraser);
 
        Gallery g = (Gallery) findViewById(R.id.gallery);
		g.setAdapter(new ImageAdapter(this));
		final ImageButton bt_pen = (ImageButton) findViewById(R.id.bt_pen);
		final TextView No_brush = (TextView) findViewById(R.id.No_brush);
		
		// Maps the stored style code to a gallery position and label, the inverse of the click
		// mapping below; for codes 6 and 7 the position is code minus 5 and the label number is
		// code minus 4, so 6 selects position 1 labelled "Eraser 2". Codes not listed leave the
		// gallery and label as the layout set them.
		switch (GlobalParam.rubberstyle) {
		case 6: case 7:
			g.setSelection(GlobalParam.rubberstyle - 5);
			No_brush.setText("Eraser " + String.valueOf(GlobalParam.rubberstyle - 4));
			break;
		case 45:
			g.setSelection(0);
			No_brush.setText("Eraser " + String.valueOf(1));
			break;
		case 21:
			g.setSelection(3);
			No_brush.setText("Eraser 4");
			break;
		case 30:
			g.setSelection(4);
			No_brush.setText("Eraser 5");
			break;
		case 31:
			g.setSelection(5);
			No_brush.setText("Eraser 6");
			break;
		case 32:
			g.setSelection(6);
			No_brush.setText("Eraser 7");
			break;
		case 39:
			g.setSelection(7);
			No_brush.setText("Eraser 8");
			break;
		case 40:
			g.setSelection(8);
			No_brush.setText("Eraser 9");
			break;
		case 46:
			g.setSelection(9);
			No_brush.setText("Eraser 10");
			break;
		case 47:
			g.setSelection(10);
			No_brush.setText("Eraser 11");
			break;
		}
		
		g.setOnItemClickListener(new OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Position to style code: 0 gives 45, 1 and 2 give 6 and 7, and later positions
				// pick fixed codes; any other position keeps the current style.
				switch (position) {
				case 0:
					GlobalParam.rubberstyle = 45;
					break;
				case 1: case 2:
					GlobalParam.rubberstyle = position + 5;
					break;
				case 3:
					GlobalParam.rubberstyle = 21;
					break;
				case 4:
					GlobalParam.rubberstyle = 30;
					break;
				case 5:
					GlobalParam.rubberstyle = 31;
					break;
				case 6:
					GlobalParam.rubberstyle = 32;
					break;
				case 7:
					GlobalParam.rubberstyle = 39;
					break;
				case 8:
					GlobalParam.rubberstyle = 40;
					break;
				case 9:
					GlobalParam.rubberstyle = 46;
					break;
				case 10:
					GlobalParam.rubberstyle = 47;
					break;
				}
				
				ImageView brushpreview = (ImageView)findViewById(R.id.brushimg);  
		    	// The preview is rebuilt only after the style is stored, because BrushView reads
		    	// GlobalParam in its constructor.
		    	BrushView brushview = new BrushView(getApplicationContext());  
		    	brushpreview.setImageBitmap(brushview.mImage);
		    	
		    	TextView No_brush = (TextView) findViewById(R.id.No_brush);
		    	// Labels are 1-based, so position 0 shows "Eraser 1".
		    	No_brush.setText("Eraser " + String.valueOf(position + 1));
			}
		});
		
        // First preview, drawn from the state as it stands when the screen opens.
        ImageView brushpreview = (ImageView)findViewById(R.id.brushimg);  
    	BrushView brushview = new BrushView(this);  
    	brushpreview.setImageBitmap(brushview.mImage);
    	
    	TextView texttitre = (TextView) findViewById(R.id.texttitre);
    	texttitre.setText(" Eraser");
    	
    	// brush size seek bar
    	SeekBar sizeseek = (SeekBar)findViewById(R.id.pensizebar);
        // Progress is size minus one, so progress 0 means size 1 and the default size 18 shows as
        // 17.
        sizeseek.setProgress(GlobalParam.rubbersize - 1);
        sizeseek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
 			
 			@Override
 			public void onStopTrackingTouch(SeekBar seekBar) {
 				ImageView brushpreview = (ImageView)findViewById(R.id.brushimg);  
 		    	// Redraws only when the drag ends; onProgressChanged just stores the value.
 		    	BrushView brushview = new BrushView(getApplicationContext());  
 		    	brushpreview.setImageBitmap(brushview.mImage);
 			}
 			
 			@Override
 			public void onStartTrackingTouch(SeekBar seekBar) {} 
 			
 			@Override
 			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
 				GlobalParam.rubbersize = progress + 1;
 			}
 		});
        
        //repeat seek bar
        SeekBar repeatseek = (SeekBar)findViewById(R.id.repetebar);
        // Progress counts tenths above 2: repeatEraser 3.5 gives progress 15, and
        // onProgressChanged reverses it as 15 / 10f + 2 = 3.5. The int cast drops anything finer
        // than a tenth.
        repeatseek.setProgress((int)((paintView.repeatEraser - 2) * 10));
        repeatseek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
 			
 			@Override
 			public void onStopTrackingTouch(SeekBar seekBar) {
 				ImageView brushpreview = (ImageView)findViewById(R.id.brushimg);  
 		    	BrushView brushview = new BrushView(getApplicationContext());  
 		    	brushpreview.setImageBitmap(brushview.mImage);
 			}
 			
 			@Override
 			public void onStartTrackingTouch(SeekBar seekBar) {} 
 			
 			@Override
 			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
 				paintView.repeatEraser = progress / 10f + 2;
 			}
 		});
        
        // buttons
        ImageButton bt_back = (ImageButton)findViewById(R.id.bt_back);   
        bt_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only style codes above 2 build a bitmap; any other code goes straight to saving
				// state and closing.
				if (GlobalParam.rubberstyle > 2) {
					int[] cols = null;
					Paint newPen;
					int num = 0, colred = Color.RED;
					Bitmap map = null;
					
					// Each code picks one drawable; a code with no case leaves map null, so no
					// bitmap is built.
					switch(GlobalParam.rubberstyle)
					{
						case 6:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.round_brush);	
							break;
						case 7:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.square_brush);
							break;
						case 8:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.air_brush);
							
							break;
						case 9:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_1);
							break;
						case 10:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_2);
							break;
						case 11:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_3);
							break;
						case 12:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_4);
							break;
						case 13:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_5);
							break;
						case 14:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_6);
							break;
						case 15:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_7);
							break;
						case 16:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_8);
							break;
						case 17:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_9);
							break;
						case 18:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_10);
							break;
						case 19:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_11);
							break;
						case 20:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_12);
							break;
						case 21: // eraser points
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_13);
							break;
						case 22:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_14);
							break;
						case 23:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_15);
							break;
						case 24:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_16);
							break;
						case 25:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_17);
							break;
						case 26:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_18);
							break;
						case 27:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_19);	
							break;
						case 28:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_20);
							break;
						case 29:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_21);
							break;
						case 30: // eraser rond points
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_22);
							break;
						case 31: // eraser point rectangle
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_23);
							break;
						case 32:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_24);
							break;
						case 33:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_25);
							break;
						case 34:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_26);
							break;
						case 35:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_27);
							break;
						case 36:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_28);	
							break;
						case 37:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_29);
							break;
						case 38:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_30);
							break;
						case 39:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_31);
							break;
						case 40:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_31_antislash);
							break;
						case 41:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_32);
							break;
						case 42:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_33);
							break;
						case 43:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_34);
							break;
						case 44:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.hatch_35);
							break;
						case 45:
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.solid_brush);
							break;
						case 46: // eraser texture
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.eraser_11); 
							break;
						case 47: // eraser texture
							map = BitmapFactory.decodeResource(Eraser.this.getResources(),R.drawable.eraser_12); 
							break;
							
					}
					
					if (map != null) {
						cols = new int[map.getWidth() * map.getHeight()];
						
						// The target bitmap matches the source size, and alpha is forced to 255 so
						// the pen colour read below carries full alpha.
						paintView.img = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Config.ARGB_8888);
						paintView.mPaint.setAlpha(255);
						
						int i, j;
						// cols is filled with num counting up, one entry per pixel.
						for (i = 0; i < map.getWidth(); ++i) {
							for (j = 0; j < map.getHeight(); ++j) {
								if (GlobalParam.rubberstyle != 7) {
									// Pixels equal to the corner pixel (0,0) count as background
									// and are copied unchanged. Every other pixel is shifted by
									// packed ARGB integer arithmetic, base + pixel - Color.RED, so
									// a pure red pixel becomes exactly the base colour: the pen
									// colour while drawing, or clr_bg while erasing.
									if ( !(map.getPixel(i, j) == map.getPixel(0, 0)) ) {
										if (!GlobalParam.isRubber) { 
											cols[num] = paintView.mPaint.getColor() + (map.getPixel(i, j)) - colred;
										} else {
											cols[num] = GlobalParam.clr_bg + (map.getPixel(i, j)) - colred;
										}
									} else {
										cols[num] = map.getPixel(0, 0);
									}
								} else { 
									if (!GlobalParam.isRubber) {
										cols[num] = paintView.mPaint.getColor();
									} else {
										cols[num] = GlobalParam.clr_bg;
									}
								}
								num++;
							}
						}
						
						Canvas newCanvas = new Canvas();
						newCanvas.setBitmap(paintView.img);
						newPen = new Paint();
						// cols is filled column by column, so each column holds getHeight() entries
						for (i = 0; i < map.getWidth(); ++i)
							for (j = 0; j < map.getHeight(); ++j) {
								// The index follows the fill order: with a height of 40, pixel
								// (2,3) reads entry 2*40+3 = 83. Each pixel is drawn as a
								// half-pixel circle and then written directly with setPixel.
								newPen.setColor(cols[i * map.getHeight() + j]);
								newCanvas.drawCircle(i, j, .5f, newPen);
								paintView.img.setPixel(i, j, cols[i * map.getHeight() + j]);
							}	
						
						cols = null;
						// The source bitmap is recycled once copied and must not be read after
						// this.
						map.recycle();
					}
				}	
				
				// Saves state first; the next line then restores the pen alpha in both modes,
				// undoing the 255 set before the bitmap was built.
				savestate();
				paintView.mPaint.setAlpha(GlobalParam.alpha);
				Eraser.this.mImageIds = null;
				// Pushes the final rubbersize to CanvasPage's label, since the seek bar only
				// writes GlobalParam.
				CanvasPage.erasersize_text.setText(String.valueOf(GlobalParam.rubbersize));
				Eraser.this.finish();
			}
		});
        
        bt_pen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves eraser mode and restores CanvasPage's pen style before opening the Brush
				// screen.
				GlobalParam.isRubber = false;
				paintView.pen_style = CanvasPage.penstyle;
				startActivity(new Intent(getApplicationContext(), Brush.class));
				Eraser.this.finish();
			}
		});
    }
	
	/**
	 * Copies the current settings into the paint used next. In eraser mode, mRubber paints in the
	 * background colour with the eraser opacity and size; otherwise the pen paint gets the stored
	 * alpha and pen size.
	 */
	private void savestate() {
		if (GlobalParam.isRubber) {
			GlobalParam.mRubber.setColor(GlobalParam.clr_bg);
			GlobalParam.mRubber.setAlpha(GlobalParam.opacityrubber);
			GlobalParam.mRubber.setStrokeWidth(GlobalParam.rubbersize);
		} else {
			paintView.mPaint.setAlpha(GlobalParam.alpha);
			paintView.mPaint.setStrokeWidth(GlobalParam.penSize);
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        mImageIds = null;
    }
	
	/**
	 * Renders a fixed preview of an eraser stroke into a 320x120 bitmap, once, in its constructor,
	 * from GlobalParam and paintView.repeatEraser; onDraw only copies that bitmap, and callers
	 * read mImage directly.
	 */
	public static class BrushView extends View{
    	public Bitmap mImage;
        private Canvas  mCanvas = new Canvas();  
        private Paint pen = new Paint();
        int size_ligne = 0;
    	
    	public BrushView(Context context) {  
            super(context);  
              
            // Grey fill softened by an 8px normal blur; the stroke width is rubbersize.
            pen.setColor(0xFF888888);
			pen.setAntiAlias(true);
			pen.setFlags(Paint.ANTI_ALIAS_FLAG);
			pen.setStrokeWidth(GlobalParam.rubbersize);
			pen.setStyle(Style.FILL);
			
			BlurMaskFilter blur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
			pen.setMaskFilter(blur);
			
			mImage = Bitmap.createBitmap(320, 120, Config.ARGB_8888);  
			mCanvas.setBitmap(mImage);
			mCanvas.drawBitmap(mImage, 0, 0, null);
			mCanvas.drawColor(0xffffff);	
			
			float x1 = 10;
            // Stamps along one sine period, with y swinging ±20 around 60. Each pass adds
            // repeatEraser*2 to x and the loop adds 1, so repeatEraser 2 advances 5 degrees per
            // stamp, about 72 stamps in all. x1 maps x onto 10..210 through x/1.8+10, is offset by
            // 40 when drawn, and is computed before the loop's +1.
            for(float x=0, y=0; x<360; x+=1){
    			y = (float)(20*Math.sin( (x/180) * Math.PI ));
    			
    			// Styles without a case draw no stamp, which leaves the preview blank.
    			switch (GlobalParam.rubberstyle) {
    			case 6:
    				mCanvas.drawCircle(x1 + 40, y + 60, GlobalParam.rubbersize, pen);
    				break;
    			case 7:
    				eraser_line(x1 + 40, y + 60);
    				break;   
    			case 21:
    				eraser_points(x1 + 40, y + 60);
    				break;
    			case 30:
    				eraser_rond_point(x1 + 40, y + 60);
    				break;
    			case 31:
    				eraser_pts_rect(x1 + 40, y + 60);
    				break;
    			case 45:
    				// A square about rubbersize across; halves use integer division, so 18 gives 9
    				// on each side and odd sizes lose a pixel.
    				mCanvas.drawRect(x1 - GlobalParam.rubbersize / 2 + 40, y - GlobalParam.rubbersize / 2 + 60,
    				  	x1 + GlobalParam.rubbersize / 2 + 40, y + GlobalParam.rubbersize / 2 + 60, pen);
    				break;
    			}
    			x = x + paintView.repeatEraser * 2;
            	x1=x/1.8f + 10;
            }
        }
    	
    	@Override
    	protected void onDraw(Canvas canvas) {  
            canvas.drawBitmap(mImage, 0, 0, null);  
        }
    	
    	// style de gomme: lignes
    	private void eraser_line(float X, float Y) {   
    		// A vertical bar 1px wide and rubbersize tall.
    		mCanvas.drawRect(X, Y - GlobalParam.rubbersize / 2, 
    						X + 1, Y + GlobalParam.rubbersize / 2, pen);
    	}
    	
    	// eraser point
    	private void eraser_points(float X, float Y) {
    		// Dots every 4px down the stamp, with integer halves: size 18 runs i from -9 to 7 and
    		// draws 5 dots of radius 1.
    		for (int i = -GlobalParam.rubbersize / 2; i < GlobalParam.rubbersize / 2; i += 4 )
				mCanvas.drawCircle(X, i + Y, 1, pen);
    	}
    	
    	// points eraser circle
    	private void eraser_rond_point(float X, float Y) {
    		// A centre dot of radius size/4 (at least 1) plus four dots size/2 away with radius
    		// size/8 (at least .5). Size 18 gives a radius-4 centre and radius-2 dots 9px out.
    		// Integer division comes first, so size 3 gives radii 1 and .5.
    		mCanvas.drawCircle(X, Y, Math.max(GlobalParam.rubbersize / 4, 1), pen);	
    		mCanvas.drawCircle(X - GlobalParam.rubbersize / 2, Y, Math.max(.5f, GlobalParam.rubbersize / 8), pen);
    		mCanvas.drawCircle(X + GlobalParam.rubbersize / 2, Y, Math.max(.5f, GlobalParam.rubbersize / 8), pen);
    		mCanvas.drawCircle(X, Y - GlobalParam.rubbersize / 2, Math.max(.5f, GlobalParam.rubbersize / 8), pen);
    		mCanvas.drawCircle(X, Y + GlobalParam.rubbersize / 2, Math.max(.5f, GlobalParam.rubbersize / 8), pen);			
    	}
    	
    	// eraser  point rectangle
    	public void eraser_pts_rect(float X, float Y) {	
    		// Sets the width on the shared pen, capped at 2; it stays set for every later stamp.
    		pen.setStrokeWidth(Math.min(2, GlobalParam.rubbersize));
    		// Builds a grid: at each offset, 5px apart, one vertical and one horizontal line reach
    		// 4px past the half size; size 18 gives offsets -9, -4, 1 and 6.
    		for (int x = -GlobalParam.rubbersize / 2; x <= GlobalParam.rubbersize / 2; x += 5) {	
    			mCanvas.drawLine(x + X, (float)(GlobalParam.rubbersize / 2) + Y + 4,
  					   x + X, Y - (float)(GlobalParam.rubbersize / 2) - 4, pen);

    			mCanvas.drawLine((float)(GlobalParam.rubbersize / 2) + X + 4, x + Y,
    					X - (float)(GlobalParam.rubbersize / 2) - 4, x + Y, pen);
  	
    		}
    	}
    }
	
	/**
	 * Supplies gallery tiles from mImageIds, making a new ImageView for each request; convertView
	 * is never reused.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		
		public ImageAdapter(Context c) {
			mContext = c;
			// Reads the theme's gallery item background, and recycles the TypedArray after reading
			// as it must be.
			TypedArray attr = obtainStyledAttributes(R.styleable.Gallery);
			mGalleryItemBackground = attr.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
			attr.recycle();
		}
		
		int mGalleryItemBackground;
	    
	    public int getCount() {
	        return mImageIds.length;
	    }
	    
	    public Object getItem(int position) {
	        return position;
	    }
	    
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ImageView i = new ImageView(mContext);
	        i.setImageResource(mImageIds[position]);
	        i.setScaleType(ImageView.ScaleType.FIT_XY);

	        // Integer division: ScreenH 480 gives scale 1 (90px tiles) and 800 gives 2 (180px);
	        // screens under 320 are clamped to 1.
	        int scale = Math.max(GlobalParam.ScreenH / 320, 1);
	        i.setLayoutParams(new Gallery.LayoutParams(scale * 90, scale * 90));
	        i.setBackgroundResource(mGalleryItemBackground);
	        
	        return i;
	    }
	    
	    /**
	     * Halves the scale for each step away from the centre: offset 0 gives 1, offset 1 gives
	     * .5, offset 2 gives .25.
	     */
	    public float getScale(boolean focused, int offset) {
	        return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	    }
	}
}
