/*
 * Runs the drawing screen. It connects the layout's toolbars, panels, seek bars and menu to the
 * static drawing state held on paintView and GlobalParam, and it turns touches into tool changes,
 * zoom, pan and layer turns. Tools are chosen by pen_style ranges: 4–47 brushes, 48–59 abstract
 * tools, 60 and up pencils, and 2 or below (except 1) smudge. The last style used in each family
 * is kept in static fields so that switching back restores it, and each brush's size, opacity and
 * gap are read from and written to a brush table keyed on the style. Clears and layer moves add
 * entries to paintView's parallel hist* lists, which undo/redo step through, playback replays and
 * saveanim writes out as trace files next to a SQLite row holding the merged PNG.
 */
package com.jalnetro.magicdoodlefree;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * Activity for the canvas screen. It also receives colors from ColorPickerDialog through
 * colorChanged.
 */
public class CanvasPage extends Activity implements ColorPickerDialog.OnColorChangedListener {
	
	/**
	 * Instance of the custom view. Much of the drawing state is static on the paintView class, so
	 * the code reaches it both through this field (instance members such as orgW or MODE) and
	 * through the class name (mPaint, mBitmap, the hist lists).
	 */
	private paintView paintview;
	private ProgressDialog pd = null ;
	/**
	 * Created on the main thread. The worker threads started below post their UI and save work
	 * back through it.
	 */
	private Handler handler=new Handler();
    /**
     * Subfolder, under the drawings path or the app files dir, that receives the stroke-trace text
     * files written by saveanim.
     */
    static final String TRACES = "/MDVideo";
	/**
	 * One file path per layer, filled by saveImgInCard or, when editing, by the old paths read in
	 * saveImgdb. The four slots cap a save at four layers.
	 */
	private String[] filename=new String[4];
	private final String  DIRLAYERS= "/MagicDoole_Layers";   
	static TextView brushsize_text,pensize_text,erasersize_text;
    /**
     * Static, so the grid choice survives re-creation of the activity. 0 means no grid and 1–3
     * select the grid image that onCreate and the Grid menu draw.
     */
    static int gridmodel=0;
	public static ImageButton bt_cancel;
	public  static ImageButton bt_redo;
	public Button bt_zoom;
	private ImageButton prevcolpage_bt;
	private LinearLayout sketchbar;
	private SeekBar zoomseek;
	private int lastcolpage=1;
	static LinearLayout zoomlayout;//Layout bar for zoom tab
	static Button zoom_100pc_bt;
	static SeekBar layertransfbar;
    /**
     * Style boundaries. Styles above lastartpen (47) and below firstsketch (60) are the abstract
     * tools, which several handlers treat differently.
     */
    private int firstsketch=60,lastartpen=47;
    /**
     * Last style chosen in each tool family: brush, abstract, sketch and smudge. savebrush stores
     * into them and the family buttons switch back to them.
     */
    static int penstyle=17,abstractstyle=48,sketchstyle=63,smudgestyle=-1;
  	static ImageButton bt_color;
  	static ImageView bt_setting;
  	static TextView shapestext;
  	  
  	
  	/**
  	 * One alpha per layer index. It is the paint alpha when saveImgdb merges the layers and is
  	 * stored as the opacN columns.
  	 */
  	static Vector<Integer> layeralp=new Vector<Integer>();	
	/**
	 * Sized by the static lastcolsum (56), which is initialised before instance fields: four pages
	 * of 14 swatches. onCreate binds the first lastbrushsum*2 entries to views.
	 */
	ImageView[] lastclr=new ImageView[lastcolsum];
	/**
	 * onCreate binds the first lastbrushsum (7) entries to the recent-tool views.
	 */
	ImageView[] lastbrush=new ImageView[lastcolsum*2];
	/**
	 * Reference point for relative drags. The size slider and the two-finger pan both reset it
	 * after each event, so every move adds only its own delta.
	 */
	PointF startpt=new PointF();
	//MULTITOUCH :
	PointF oldpt1=new PointF();
	/**
	 * Previous positions of the two pointers, used by detectGesturesMode to tell a pinch (fingers
	 * moving in opposite directions) from a pan.
	 */
	PointF oldpt2=new PointF();
	/**
	 * Finger distance when the pinch began. The zoom is computed from the change against this
	 * value.
	 */
	private float oldDis=1;
	/**
	 * Finger distance at the previous move event. It is compared with the current distance to
	 * choose pinch, pan or nothing.
	 */
	float newDis=1;
	/**
	 * Number of two-finger move events since the last ACTION_DOWN. At 0 the pinch baseline is
	 * captured.
	 */
	private int counter=0;
	private boolean iszoombaropen=false;
	/**
	 * Zoom level (orgW) when the pinch began. The new zoom is this plus a scaled distance change.
	 */
	private float zoomsize=1;
	/**
	 * Marks the painting as changed. It is set on any canvas touch and when layers open, and it
	 * makes exit paths ask before saving.
	 */
	private boolean isSave=false;
	static ImageView eyedropImg;
	public  static int lastbrushsum=7;
	public  static int lastcolsum=56;
	/**
	 * Start point of the size-slider press, used to spot a tap without a drag. During a pinch the
	 * four values hold the start of pointer 1 (regstartx/y) and pointer 0 (…0), which angle()
	 * measures from.
	 */
	private float regstartx=0,regstarty=0,regstartx0=0,regstarty0=0;//layer turn

public CanvasPage(){
 
}
    private AdView adView;

	/**
	 * Callback from ColorPickerDialog. It sets only the shared brush paint; GlobalParam.clr1 was
	 * set to the starting color when the long press opened the dialog.
	 */
	@Override
	  public void colorChanged(int color) {
	     paintView.mPaint.setColor(color);
		 }
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    
	    	super.onCreate(savedInstanceState);
            // Locked to portrait so that screen-size based values such as the corner offsets and
            // grid scaling stay valid.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	setContentView(R.layout.draw);
            pensize_text=(TextView)findViewById(R.id.pencilsize_text);
            brushsize_text=(TextView)findViewById(R.id.brushsize_text);
            erasersize_text=(TextView)findViewById(R.id.erasersize_text);
            bt_color=(ImageButton)findViewById(R.id.color);
            sketchbar=(LinearLayout)findViewById(R.id.sketch_bar);
            eyedropImg=(ImageView)findViewById(R.id.eyedrop);
            zoomlayout=(LinearLayout)findViewById(R.id.zoomlayout);
            //creating a new directory if this directory doesn't exist :
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){            	
                // The layer PNG folder is created only when external storage is mounted. Otherwise
                // saveImgInCard writes into the app files dir.
                File dir=new File(new StringBuilder(MyDrawings.DATABASE_PATH).append(DIRLAYERS).toString());
                if(!dir.exists())dir.mkdirs();
            }
		    paintview=(paintView)findViewById(R.id.paintview);
		    //setting pen parameters
	        paintView.mPaint = new Paint();
            paintView.mPaint.setAntiAlias(true);
	        paintView.mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	        paintView.mPaint.setStrokeWidth(GlobalParam.penSize);
	        paintView.mPaint.setColor(GlobalParam.clr1);
	        paintView.mPaint.setAlpha(GlobalParam.alpha);
	        paintView.mPaint.setStyle(Paint.Style.FILL);
            paintView.mPaint.setFilterBitmap(true);
	        paintView.mPaint.setStrokeCap(Paint.Cap.ROUND);
	        paintView.mPaint.setStrokeJoin(Paint.Join.ROUND);
			// The eraser paints with CLEAR, so its strokes make pixels transparent. The blur
			// radius of 8 softens its edge and matches the eraser preview in setDrawbleLastcol.
			GlobalParam.mRubber.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	        BlurMaskFilter blur =new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
			GlobalParam.mRubber.setMaskFilter(blur);
			GlobalParam.mRubber.setFlags(Paint.ANTI_ALIAS_FLAG);
			//end
	        //Launching undo and redo buttons
	        bt_cancel=(ImageButton)findViewById(R.id.cancel);
			// Undo and redo start disabled and dimmed to alpha 50. Clear and drawing enable undo,
			// and undo enables redo.
			bt_cancel.setEnabled(false);
             bt_cancel.setAlpha(50);
			bt_redo=(ImageButton)findViewById(R.id.redo);
			bt_redo.setEnabled(false);
                     bt_redo.setAlpha(50);
			 // Installs the press-state and history-stepping touch handlers on the undo and redo
			 // buttons.
			 touchbt(bt_cancel,bt_redo,R.drawable.cancel_button,R.drawable.cancel_button_blue,R.drawable.redo_button,R.drawable.redo_button_blue);
            //erase all painting button
			ImageButton bt_clear=(ImageButton)findViewById(R.id.clear_bt);
			// Clear wipes the view and then records the clear as one history step so it can be
			// undone. removeundo runs first, then one value is added to each of the eight parallel
			// lists so they stay the same length.
			bt_clear.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
			    paintview.clear();
                bt_cancel.setEnabled(true);
				bt_cancel.setAlpha(255);
                bt_cancel.setBackgroundResource(R.drawable.cancel_button);	
			    toolbar_invs();
				bt_setting.setVisibility(View.VISIBLE);
				paintview.removeundo();
				// The clear is stored under pen style -2100 with its layer. Color is 0 and the
				// stroke fields are null because a clear has no path.
				paintView.histpenstyle.add(-2100);
				paintView.histNolayer.add(paintView.drawatlayer);
				paintView.histcol.add(0);
				paintView.histalpha.add(null);
				paintView.histgap.add(null);
				paintView.histpensize.add(null);
				paintView.histpath.add(null);
				// The symmetry mode in force is recorded with the step, and 0 is recorded when
				// symmetry is off.
				if(paintview.isSymetric){
				paintView.histsymtry.add(paintview.symetriSet);}
				else paintView.histsymtry.add(0);
				// No_img now points at the entry just added, the last index of the lists.
				paintView.No_img=paintView.histpenstyle.size()-1;
			   }
			});
		  adView = new AdView(this,AdSize.BANNER,GlobalParam.MY_AD_UNIT_ID);
		   
		  zoomseek=(SeekBar)findViewById(R.id.zoombar);  

		 // The cast applies before the multiplication, so ZOOMMAX is truncated first. For example,
		 // 16.7 gives a max of 1600.
		 zoomseek.setMax( (int) paintView.ZOOMMAX *100  );
		 zoomseek.setProgress( 50);
		 zoomseek.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			 @Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Maps progress to a zoom factor. With ZOOMMIN 0.5, progress 50 gives
					// (50+50)/100 = 1.0, so the 50 set above means 100%.
					float z= (progress+ paintView.ZOOMMIN *100)  /100	;		
					if (z> paintView.ZOOMMAX) return;
					// Nudges z in 0.01 steps, up when the target is above the current orgW and
					// down otherwise, until dsy modulo z falls below 0.2 or above 9.8, or z passes
					// ZOOMMAX.
					if (z> paintview.orgW){
						while( paintView.dsy% z >=0.2 && paintView.dsy% z <=9.8
							 &&  z<= paintView.ZOOMMAX) z+=0.01f; 
					}
					else {
						while( paintView.dsy% z >=0.2 && paintView.dsy% z <=9.8
								 &&  z<= paintView.ZOOMMAX) z-=0.01f;
					}
					TextView zoomtext=(TextView)findViewById(R.id.zoomtext);
					// The same percentage is written to the bar label and to the label shown
					// during pinch zoom, so both stay in step.
					zoomtext.setText(new StringBuilder(String.valueOf((int) (z*100))).append("%").toString());
					TextView multizoomtext=(TextView)findViewById(R.id.multizoomtext);
					multizoomtext.setText(new StringBuilder(String.valueOf((int) (z*100))).append("%").toString());
					paintview.isScroll=false;
					 paintview.zoom( z);}
					 @Override
					public void onStartTrackingTouch(SeekBar seekBar) {}
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
		 });

		// Launching zoom settting button		 
          bt_setting=(ImageView)findViewById(R.id.setting_bt);
		  // The settings button has three outcomes. In eyedrop mode it ends the pick, with a panel
		  // open it closes it, and otherwise it opens the brush panel with the size slider.
		  bt_setting.setOnClickListener(new OnClickListener() {
          public void onClick(View v) { 
        	  if(paintView.isEyedrop) colorpickerback();
        	  	else if(paintview.isBarvisible)
        	               closebar();
        	  		 else{
        	        	LinearLayout brushlayout=(LinearLayout)findViewById(R.id.brushes_lay);
        	        	paintview.isBarvisible=true;
        	        	brushlayout.setVisibility(View.VISIBLE);
        	        	brushlayout.bringToFront();
        	        	( (ImageView) findViewById(R.id.regsize_bt)) .setVisibility(View.VISIBLE);
        	            bt_setting.setVisibility(View.INVISIBLE);
        	     }
               }
		  });

		  //Launching zooming
		  bt_zoom=(Button)findViewById(R.id.zoom_ok_bt);	
			// Closes the zoom bar. During a layer transform it first commits the move or turn into
			// the layer and records it for undo.
			bt_zoom.setOnClickListener(new OnClickListener() {
	          public void onClick(View v) { 
	        	  if(paintView.isLayerTransf)
	        	  {
	        		  // In turn mode the click on the turn button bakes the rotation into the
	        		  // layer and returns to MODE 2, so the commit below sees the turned layer.
	        		  if(paintview.MODE==3) findViewById(R.id.activemulti_bt).performClick(); // keeps the turn, back to MODE 2
	        		  paintview.removeundo();
		        	  //record for undo and redo				  
					paintView.histpenstyle.add(-1600);
					paintView.histNolayer.add(paintView.drawatlayer);
					paintView.histcol.add(null);
					paintView.histalpha.add(paintView.mBitmap.get(paintView.drawatlayer).getDensity());
					paintView.histgap.add(paintView.scrollY);
					paintView.histpensize.add(paintView.scrollX);
					paintView.histpath.add(null);
					paintView.histsymtry.add(null);
					paintView.No_img=paintView.histpenstyle.size()-1;
			
					// Copies the layer, then redraws the copy shifted by minus the scroll into a
					// blank bitmap the size of layer 0. This makes the drag offset permanent, and
					// pixels moved off the edge are lost.
					Bitmap map=Bitmap.createBitmap( paintView.mBitmap.get(paintView.drawatlayer)) ;		    
	        	    paintView.mBitmap.set(paintView.drawatlayer,Bitmap.createBitmap(paintView.mBitmap.get(0).getWidth(),paintView.mBitmap.get(0).getHeight(), Bitmap.Config.ARGB_8888));
	        		Canvas cv=new Canvas(paintView.mBitmap.get(paintView.drawatlayer)) ;
	        		cv.drawBitmap(map, -paintView.scrollX, -paintView.scrollY,null);	
	                cv.save(Canvas.ALL_SAVE_FLAG);
	                cv.restore();
	                
                if(map!=null) map.recycle();
	      							
                    // Density is reset to dsy, so the committed layer leaves the transform scale.
                    paintView.mBitmap.get(paintView.drawatlayer).setDensity(paintView.dsy); 
	        	  	paintView.isLayerTransf=false;
	        		// Restores the normal zoom floor, so zoomseek progress 50 again maps to 100%.
	        		// layertransfbar progress 95 also maps to 100%.
	        		paintView.ZOOMMIN=0.5f;
	        		zoomseek.setProgress( 50);
	        	   	layertransfbar.setProgress(95);
	        	   	 paintview.zoom(1.0f); 
	           	    paintview.angle_layertransf=0;
	           	   SeekBar layertransfbar= (SeekBar) findViewById(R.id.layertransitnbar);
      		          layertransfbar.setVisibility(View.INVISIBLE);
      		          TextView zoomtext=(TextView)findViewById(R.id.zoomtext);
      		     	zoomtext.setText("100%");
	        		 TextView multizoomtext=(TextView)findViewById(R.id.multizoomtext);
	        	     multizoomtext.setText("100%");
		      		Button zoom100button=(Button)findViewById(R.id.zoom_100pc_bt);
		      		   zoom100button.setText("100%");
	        		bt_setting.setVisibility(View.VISIBLE);
		            paintView.cancel_fonc(paintView.mBitmap.get(paintView.drawatlayer),paintView.drawatlayer); 
					}
	        	  // Both the plain and transform cases end with the zoom bar hidden and zoom mode
	        	  // off.
	        	  LinearLayout zoomlayout=(LinearLayout)findViewById(R.id.zoomlayout);
	        	  zoomlayout.setVisibility(View.INVISIBLE);
	        		bt_setting.setVisibility(View.VISIBLE);
			
	        	  paintview.isZoom=false;
	          }});

	         zoom_100pc_bt=(Button)findViewById(R.id.zoom_100pc_bt);	
 			 // Outside a layer transform this resets the zoom to 100%. During a transform the
 			 // button reads "Cancel" (set when the bar opens) and drops the transform without
 			 // baking it or writing history.
 			 zoom_100pc_bt.setOnClickListener(new OnClickListener() {
	           public void onClick(View v) {
	        	   if(!paintView.isLayerTransf){
	        	 	   paintview.zoom(1);
	        	 	   TextView zoomtext=(TextView)findViewById(R.id.zoomtext);
	        		   zoomtext.setText("100%");  
	        		   TextView multizoomtext=(TextView)findViewById(R.id.multizoomtext);
	        		   multizoomtext.setText("100%");
		      		   zoomseek.setProgress(50);

	        	   }
	        	   else{
	        	       LinearLayout zoomlayout=(LinearLayout)findViewById(R.id.zoomlayout);
	        	       zoomlayout.setVisibility(View.INVISIBLE);
	      		       bt_setting.setVisibility(View.VISIBLE);
		               paintview.isZoom=false;
		               ///cancel last turn layer
	        		   paintView.isLayerTransf=false;
		         	   paintView.ZOOMMIN=0.5f;
		               zoomseek.setProgress( 50);
		          	   layertransfbar.setProgress(95);
		          	   paintview.zoom(1);
		          	  paintview.angle_layertransf=0;
		          	   paintview.MODE =2;
		          	   Button zoom100button=(Button)findViewById(R.id.zoom_100pc_bt);
		      	    	 zoom100button.setText("100%");
			           bt_setting.setVisibility(View.VISIBLE);
	        	   }
	           }
               });
		  Button activemulti_bt= (Button)findViewById(R.id.activemulti_bt);	
		  // Outside a transform it toggles multitouch. The setting is kept as the presence of
		  // activezoom.txt in the files dir. Inside a transform it switches between move (MODE 2)
		  // and turn (MODE 3), and leaving turn mode bakes the rotation.
		  activemulti_bt.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
		       if( ! paintView.isLayerTransf){
		    	 if(!GlobalParam.multitouch_setting) activemultidig();
		    	 else{
		    		 	GlobalParam.multitouch_setting=false;		    		 	
		    		 	File file = getFilesDir();
					    File newfile = new File(file,"activezoom.txt");
					    try{
					    if(newfile.exists())
					    	newfile.delete();
					    }catch(Exception e){
					    	e.printStackTrace();
					    }
	    		 	((Button)findViewById(R.id.activemulti_bt)).setText("Enable multitouch");
		        	LinearLayout zoomlayout=(LinearLayout)findViewById(R.id.zoomlayout);
		        	zoomlayout.setVisibility(View.INVISIBLE);
		        	bt_setting.setVisibility(View.VISIBLE);
		        	paintview.isZoom=false;
		    	 }
		       }
		       else {
		    	// Entering turn mode only changes MODE and the label. The rotation itself is shown
		    	// live and baked when turn mode is left.
		    	if(paintview.MODE ==2){
		         	paintview.MODE =3;
	         	 	((Button)findViewById(R.id.activemulti_bt)).setText("Move");
	           }
		    	else {
		    		((Button)findViewById(R.id.activemulti_bt)).setText("Turn");
	        		int density=paintView.mBitmap.get(paintView.drawatlayer).getDensity();
	        		Matrix m= new Matrix();
	        		// The pivot is converted from screen to bitmap coordinates by adding the
	        		// scroll and dividing by the zoom. For example, point (200,300), scroll
	        		// (0,100) and orgW 2 give (100,200).
	        		m.preRotate(paintview.angle_layertransf, (paintview.layerturn_point.x+paintView.scrollX)/paintview.orgW ,(paintview.layerturn_point.y+paintView.scrollY)/paintview.orgW);
	        		Bitmap map=paintView.mBitmap.get(paintView.drawatlayer);
	        		// The layer is redrawn rotated into a new bitmap of the same size, so corners
	        		// turned past the edges are cut off. The old density is carried over.
	        		paintView.mBitmap.set(paintView.drawatlayer,Bitmap.createBitmap(map.getWidth(),map.getHeight(), Bitmap.Config.ARGB_8888));
	        		new Canvas(paintView.mBitmap.get(paintView.drawatlayer)).drawBitmap(map, m, null);
	        		paintView.mBitmap.get(paintView.drawatlayer).setDensity(density);
		        	
		    		paintview.MODE =2;
		    	}		       
		      // The angle restarts at 0 after each switch, so the next turn adds to the baked
		      // result.
		      paintview.angle_layertransf=0;
		    }//end else
	         }});
		 
	   
		//Link touch screen to draw
	  paintview.setOnTouchListener(new View.OnTouchListener() {
			 @Override
			public boolean onTouch(View v, MotionEvent event) {
			WrapMotionEvent wpevent = WrapMotionEvent.wrap(event); 
			multiEvent(wpevent);
	return false;}
	});	 
		
	//last tools button
	ImageButton lastool_bt=(ImageButton)findViewById(R.id.lasttools_bt);
	// Shows the recent-colors and recent-tools panels and hides the sketch bar under them.
	lastool_bt.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
        	Toast.makeText(CanvasPage.this,"Last Tools", Toast.LENGTH_SHORT).show();
        	setlasttoolvisb(true);
   		    bt_setting.setVisibility(View.VISIBLE);
        	sketchbar.setVisibility(View.INVISIBLE);
   	    }
    });
		
	//pencil button
	ImageButton pencil_bt=(ImageButton)findViewById(R.id.sketch_pen);		 
	// The first tap switches to the remembered sketch style. A tap while a pencil is already
	// active opens the Pencil settings screen.
	pencil_bt.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
        	savebrush(3);
        		if(paintView.pen_style>=60 && !GlobalParam.isRubber)
        			startActivity(new Intent(CanvasPage.this,Pencil.class));
        		else {
        			GlobalParam.isRubber=false;
        		paintView.pen_style=sketchstyle;   
        		 // Pencil styles 62, 64, 65 and 66 are rebuilt through brushcol with the current
        		 // color. 61 and 63 skip this.
        		 if(paintView.pen_style==62 ||paintView.pen_style==64||paintView.pen_style==65||paintView.pen_style==66)
      			   paintview.brushcol(GlobalParam.clr1,paintView.pen_style);
			
			 	// Loads the stored size, opacity and gap for the new style, then pushes them into
			 	// the paint before the size label and recent-tools list update.
			 	saveoropenbrushsetting(false);
			 	paintView.mPaint.setColor(GlobalParam.clr1);
			 	paintView.mPaint.setAlpha(GlobalParam.alpha);
			 	paintView.mPaint.setStrokeWidth(GlobalParam.penSize);
			 	setsizechiffer();
    			savelastbrush();
        		}
        	toolbar_invs();
        	setbgselected();
       		bt_setting.setVisibility(View.VISIBLE);
   	    }
    });

		//Link up brush
		ImageButton pen_norm=(ImageButton)findViewById(R.id.pen_normal);	
		pen_norm.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	                 	
	        	   // The brush button switches to the remembered brush when an abstract tool,
	        	   // pencil, style 1 or the eraser is active. If a brush or smudge is already
	        	   // active, it opens the Brush settings instead.
	        	   if(paintView.pen_style>=48 ||paintView.pen_style==1 ||GlobalParam.isRubber){
		        		   savebrush(1);
	        		   GlobalParam.isRubber=false;
		        	   paintView.pen_style=penstyle;	
		        	   paintview.brushcol(GlobalParam.clr1,paintView.pen_style);
			   	       saveoropenbrushsetting(false);
				 	   paintView.mPaint.setColor(GlobalParam.clr1);
			         	paintView.mPaint.setAlpha(GlobalParam.alpha);
					 	paintView.mPaint.setStrokeWidth(GlobalParam.penSize);
					 	setsizechiffer();
		        	  	savelastbrush();
	            	  } else {
	            			// From a smudge style, the smudge family is left unsaved and pen_style
	            			// is set to the remembered smudgestyle before the settings screen
	            			// opens.
	            			if(paintView.pen_style<=2 && paintView.pen_style!=1) { savebrush(-1); paintView.pen_style=smudgestyle; }
	            		     startActivity(new Intent(getApplicationContext(),
	            		     Brush.class));
	            		}
	        	          toolbar_invs();
	   	        	      setbgselected();
	        		      bt_setting.setVisibility(View.VISIBLE);

	        		      }});
		 
     	//Link rubber button
		ImageButton rubberpen=(ImageButton)findViewById(R.id.rubberpen);
		// The first tap turns the eraser on and keeps pen_style as it is. A tap while already
		// erasing opens the Eraser settings.
		rubberpen.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	savebrush(0);
		             	if(GlobalParam.isRubber ) 
		        	startActivity(new Intent(getApplicationContext(),Eraser.class));
		        	      else {  
		        	    	  GlobalParam.isRubber =true;
		        	    	  setsizechiffer();
		        	      } 
		        	   toolbar_invs();	
		   	           setbgselected();
		        		bt_setting.setVisibility(View.VISIBLE);	        		
		        		
		        		}});

//link up drawtools
		final ImageButton reg_bt=(ImageButton)findViewById(R.id.regsize_bt);
		final ImageButton shapes_bt=(ImageButton)findViewById(R.id.shapes_bt);
		ImageButton verticalSym_bt=(ImageButton)findViewById(R.id.verticalSym_bt);
		// Sets symmetry mode 1. For abstract styles (48–59) it is turned straight back off with a
		// notice, while the mode number stays stored.
		verticalSym_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	paintview.symetriSet=1;
		        	paintview.isSymetric=true;
		        	shapes_bt.setImageResource(R.drawable.symetry_button_blue);
		        	symmetrySeleted();
		        	// The inner repeat of the range test always holds here, so the notice shows
		        	// whenever symmetry is refused.
		        	if(paintView.pen_style>lastartpen && paintView.pen_style<firstsketch){
		        		paintview.isSymetric=false;
		        		if(paintView.pen_style>lastartpen && paintView.pen_style<firstsketch)
		        			Toast.makeText(CanvasPage.this,"Symetry is disable for abstract tools", Toast.LENGTH_SHORT).show();
		        	}
		        	bt_setting.setVisibility(View.VISIBLE);
		        	toolbar_invs();
		        	((LinearLayout)findViewById(R.id.symetrysetLout)).setVisibility(View.INVISIBLE);
		        }});
		ImageButton horientalSym_bt=(ImageButton)findViewById(R.id.orientalSym_bt);
		// Same flow as the vertical button, with symmetry mode 2.
		horientalSym_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	paintview.symetriSet=2;
		        	paintview.isSymetric=true;
		        	shapes_bt.setImageResource(R.drawable.symetry_button_blue);
		        	symmetrySeleted();
		        	if(paintView.pen_style>lastartpen && paintView.pen_style<firstsketch){
		        		paintview.isSymetric=false;
		        		if(paintView.pen_style>lastartpen && paintView.pen_style<firstsketch)
		        			Toast.makeText(CanvasPage.this,"Symetry is disable for abstract tools", Toast.LENGTH_SHORT).show();
		        	}
		        	bt_setting.setVisibility(View.VISIBLE);
		        	toolbar_invs();
		        	((LinearLayout)findViewById(R.id.symetrysetLout)).setVisibility(View.INVISIBLE);
		        }});
		ImageButton diagSym_bt=(ImageButton)findViewById(R.id.diagSym_bt);
		// Same flow, with symmetry mode 3.
		diagSym_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	paintview.symetriSet=3;
		        	paintview.isSymetric=true;
		        	shapes_bt.setImageResource(R.drawable.symetry_button_blue);
		        	symmetrySeleted();
		        	if(paintView.pen_style>lastartpen && paintView.pen_style<firstsketch){
		        		paintview.isSymetric=false;
		        		if(paintView.pen_style>lastartpen && paintView.pen_style<firstsketch)
		        			Toast.makeText(CanvasPage.this,"Symetry is disable for abstract tools", Toast.LENGTH_SHORT).show();
		        	}
		        	toolbar_invs();
		        	bt_setting.setVisibility(View.VISIBLE);
		        	((LinearLayout)findViewById(R.id.symetrysetLout)).setVisibility(View.INVISIBLE);
		        }});
		ImageButton clearSym_bt=(ImageButton)findViewById(R.id.clearSym_bt);
		// Turns symmetry off. The shapes icon stays highlighted if a shape other than the free
		// curve is still selected.
		clearSym_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	paintview.isSymetric=false;
		        	if(paintview.shape_style==0) shapes_bt.setImageResource(R.drawable.symetry_button);
		        	else shapes_bt.setImageResource(R.drawable.symetry_button_blue);
		        	((LinearLayout)findViewById(R.id.symetrysetLout)).setVisibility(View.INVISIBLE);
		        	symmetrySeleted();
		        	toolbar_invs();
		        	bt_setting.setVisibility(View.VISIBLE);
		        }});
		// Closes the symmetry and shapes panel without changing anything.
		ImageButton symback_bt=(ImageButton)findViewById(R.id.backsym_bt);
		symback_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	toolbar_invs();
		        	bt_setting.setVisibility(View.VISIBLE);
		        	((LinearLayout)findViewById(R.id.symetrysetLout)).setVisibility(View.INVISIBLE);
		        }});
		// Shape 0 is the free curve. Paint and eraser both switch to STROKE, and the eraser width
		// is taken from rubbersize.
		ImageButton curve_shape_bt=(ImageButton)findViewById(R.id.curve_shape_bt);
		curve_shape_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	paintview.shape_style=0;
		        	init_shape_button();
		        	((LinearLayout)findViewById(R.id.symetrysetLout)).setVisibility(View.INVISIBLE);
		        	if(!paintview.isSymetric) shapes_bt.setImageResource(R.drawable.symetry_button);
		        	else shapes_bt.setImageResource(R.drawable.symetry_button_blue);
		        	paintView.mPaint.setStyle(Paint.Style.STROKE);
		        	paintView.mPaint.setColor(GlobalParam.clr1);
		        	GlobalParam.mRubber.setStyle(Paint.Style.STROKE);
		        	GlobalParam.mRubber.setStrokeWidth(GlobalParam.rubbersize);
		        	paintView.mPaint.setAlpha(GlobalParam.alpha);
		        	toolbar_invs();
		        	bt_setting.setVisibility(View.VISIBLE);
		        }});
		ImageButton line_shape_bt=(ImageButton)findViewById(R.id.line_shape_bt);
		// Shapes 1–4 (line, square, round, oval) draw outlines. An abstract style is replaced with
		// the remembered brush, because shapes are drawn with a regular brush.
		line_shape_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	paintview.shape_style=1;
		        	init_shape_button();
		        	((LinearLayout)findViewById(R.id.symetrysetLout)).setVisibility(View.INVISIBLE);
		        	if(paintView.pen_style>lastartpen && paintView.pen_style<firstsketch){
		        		paintView.pen_style=penstyle;
		        		paintview.brushcol(GlobalParam.clr1,penstyle);
		        		setbgselected();
		        	}
		        	shapes_bt.setImageResource(R.drawable.symetry_button_blue);
		        	paintView.mPaint.setStyle(Paint.Style.STROKE);
		        	paintView.mPaint.setColor(GlobalParam.clr1);
		        	paintView.mPaint.setAlpha(GlobalParam.alpha);
		        	GlobalParam.mRubber.setStyle(Paint.Style.STROKE);
		        	GlobalParam.mRubber.setStrokeWidth(GlobalParam.rubbersize);
		        	toolbar_invs();
		        	bt_setting.setVisibility(View.VISIBLE);
		        }});
		// Square outline, shape 2. Same setup as the line.
		ImageButton rect_shape_bt=(ImageButton)findViewById(R.id.square_shape_bt);
		rect_shape_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	paintview.shape_style=2;
		        	init_shape_button();
		        	((LinearLayout)findViewById(R.id.symetrysetLout)).setVisibility(View.INVISIBLE);
		        	if(paintView.pen_style>lastartpen && paintView.pen_style<firstsketch){
		        		paintView.pen_style=penstyle;
		        		paintview.brushcol(GlobalParam.clr1,penstyle);
		        		setbgselected();
		        	}
		        	paintView.mPaint.setStyle(Paint.Style.STROKE);
		        	paintView.mPaint.setColor(GlobalParam.clr1);
		        	GlobalParam.mRubber.setStyle(Paint.Style.STROKE);
		        	paintView.mPaint.setAlpha(GlobalParam.alpha);
		        	GlobalParam.mRubber.setStrokeWidth(GlobalParam.rubbersize);
		        	shapes_bt.setImageResource(R.drawable.symetry_button_blue);
		        	toolbar_invs();
		        	bt_setting.setVisibility(View.VISIBLE);
		        }});
		// Round outline, shape 3.
		ImageButton round_shape_bt=(ImageButton)findViewById(R.id.rond_shape_bt);
		round_shape_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	paintview.shape_style=3;
		        	init_shape_button();
		        	((LinearLayout)findViewById(R.id.symetrysetLout)).setVisibility(View.INVISIBLE);
		        	if(paintView.pen_style>lastartpen && paintView.pen_style<firstsketch){
		        		paintView.pen_style=penstyle;
		        		paintview.brushcol(GlobalParam.clr1,penstyle);
		        		setbgselected();
		        	}
		        	paintView.mPaint.setStyle(Paint.Style.STROKE);
		        	paintView.mPaint.setColor(GlobalParam.clr1);
		        	GlobalParam.mRubber.setStyle(Paint.Style.STROKE);
		        	paintView.mPaint.setAlpha(GlobalParam.alpha);
		        	GlobalParam.mRubber.setStrokeWidth(GlobalParam.rubbersize);
		        	shapes_bt.setImageResource(R.drawable.symetry_button_blue);
		        	toolbar_invs();
		        	bt_setting.setVisibility(View.VISIBLE);
		        }});
		// Oval outline, shape 4.
		ImageButton oval_shape_bt=(ImageButton)findViewById(R.id.oval_shape_bt);
		oval_shape_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	paintview.shape_style=4;
		        	init_shape_button();
		        	((LinearLayout)findViewById(R.id.symetrysetLout)).setVisibility(View.INVISIBLE);
		        	if(paintView.pen_style>lastartpen && paintView.pen_style<firstsketch){
		        		paintView.pen_style=penstyle;
		        		paintview.brushcol(GlobalParam.clr1,penstyle);
		        		setbgselected();
		        	}
		        	paintView.mPaint.setStyle(Paint.Style.STROKE);
		        	paintView.mPaint.setColor(GlobalParam.clr1);
		        	GlobalParam.mRubber.setStyle(Paint.Style.STROKE);
		        	paintView.mPaint.setAlpha(GlobalParam.alpha);
		        	GlobalParam.mRubber.setStrokeWidth(GlobalParam.rubbersize);
		        	shapes_bt.setImageResource(R.drawable.symetry_button_blue);
		        	toolbar_invs();
		        	bt_setting.setVisibility(View.VISIBLE);
		        }});
		// Filled shapes 5–7 use FILL_AND_STROKE and take their alpha from opac_fillshapes instead
		// of GlobalParam.alpha. The size slider then adjusts that opacity.
		final ImageButton rect_fillshape_bt=(ImageButton)findViewById(R.id.square_fillshape_bt);
		rect_fillshape_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	paintview.shape_style=5;
		        	init_shape_button();
		        	((LinearLayout)findViewById(R.id.symetrysetLout)).setVisibility(View.INVISIBLE);
		        	if(paintView.pen_style>lastartpen && paintView.pen_style<firstsketch){
		        		paintView.pen_style=penstyle;
		        		paintview.brushcol(GlobalParam.clr1,penstyle);
		        		setbgselected();
		        	}
		        	paintView.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		        	paintView.mPaint.setColor(GlobalParam.clr1);
		        	GlobalParam.mRubber.setStyle(Paint.Style.FILL_AND_STROKE);
		        	paintView.mPaint.setAlpha(paintview.opac_fillshapes);
		        	shapes_bt.setImageResource(R.drawable.symetry_button_blue);
		        	toolbar_invs();
		        	bt_setting.setVisibility(View.VISIBLE);
		        }});
		// Filled round, shape 6.
		final ImageButton round_fillshape_bt=(ImageButton)findViewById(R.id.rond_fillshape_bt);
		round_fillshape_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	paintview.shape_style=6;
		        	init_shape_button();
		        	((LinearLayout)findViewById(R.id.symetrysetLout)).setVisibility(View.INVISIBLE);
		        	if(paintView.pen_style>lastartpen && paintView.pen_style<firstsketch){
		        		paintView.pen_style=penstyle;
		        		paintview.brushcol(GlobalParam.clr1,penstyle);
		        		setbgselected();
		        	}
		        	paintView.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		        	paintView.mPaint.setColor(GlobalParam.clr1);
		        	GlobalParam.mRubber.setStyle(Paint.Style.FILL_AND_STROKE);
		        	paintView.mPaint.setAlpha(paintview.opac_fillshapes);
		        	shapes_bt.setImageResource(R.drawable.symetry_button_blue);
		        	toolbar_invs();
		        	bt_setting.setVisibility(View.VISIBLE);
		        }});
		// Filled oval, shape 7.
		final ImageButton oval_fillshape_bt=(ImageButton)findViewById(R.id.oval_fillshape_bt);
		oval_fillshape_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	paintview.shape_style=7;
		        	init_shape_button();
		        	((LinearLayout)findViewById(R.id.symetrysetLout)).setVisibility(View.INVISIBLE);
		        	if(paintView.pen_style>lastartpen && paintView.pen_style<firstsketch){
		        		paintView.pen_style=penstyle;
		        		paintview.brushcol(GlobalParam.clr1,penstyle);
		        		setbgselected();
		        	}
		        	paintView.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		        	paintView.mPaint.setColor(GlobalParam.clr1);
		        	paintView.mPaint.setAlpha(paintview.opac_fillshapes);
		        	GlobalParam.mRubber.setStyle(Paint.Style.FILL_AND_STROKE);
		        	shapes_bt.setImageResource(R.drawable.symetry_button_blue);
		        	toolbar_invs();
		        	bt_setting.setVisibility(View.VISIBLE);
		        }});
		// Opens the combined symmetry and shapes panel with the current choices highlighted. The
		// filled shapes are hidden while the eraser is active.
		shapes_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	LinearLayout symetryLout=(LinearLayout)findViewById(R.id.symetrysetLout);
		        	symetryLout.setVisibility(View.VISIBLE);
		        	symetryLout.bringToFront();
		        	symmetrySeleted();
		        	init_shape_button();
		        	reg_bt.setVisibility(View.INVISIBLE);
		        	//no filled shapes for the eraser
		        	if(GlobalParam.isRubber){
		        		rect_fillshape_bt.setVisibility(View.INVISIBLE);
		        		round_fillshape_bt.setVisibility(View.INVISIBLE);
		        		oval_fillshape_bt.setVisibility(View.INVISIBLE);
		        	}
		        	else{
		        		rect_fillshape_bt.setVisibility(View.VISIBLE);
		        		round_fillshape_bt.setVisibility(View.VISIBLE);
		        		oval_fillshape_bt.setVisibility(View.VISIBLE);
		        	}
		        }});

		 //abstract tools
		 ImageButton bt_rand=(ImageButton)findViewById(R.id.pen_rand);
		 // Selecting an abstract tool turns off the eraser, symmetry and shapes, because abstract
		 // styles accept none of them. It saves the other family styles and opens the random-brush
		 // screen.
		 bt_rand.setOnClickListener(new OnClickListener() {
			        public void onClick(View v) {
			        	     GlobalParam.isRubber =false;
			        	paintview.isSymetric=false;
			        	     paintview.shape_style=0;
			        	     shapes_bt.setImageResource(R.drawable.symetry_button); 
			        	   	 init_shape_button();
			        	 	savebrush(2);
          		    	    paintView.pen_style=abstractstyle;	
			        		startActivity(new Intent(getApplicationContext(),RandomBrush.class));
			        	    toolbar_invs();	
			        	    setbgselected();
			 		        bt_setting.setVisibility(View.VISIBLE);

			        		}});
		 
		 
		 //Link up choose the color box
		 bt_color.setImageDrawable(setDrawbleLastcol(GlobalParam.clr1, 28, 255,true));
	     bt_color.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {    
	        		startActivity(new Intent(getApplicationContext(),colPalette.class));
	    	        toolbar_invs();
	         		bt_setting.setVisibility(View.VISIBLE);

		}});
	     
	 //hide sketch bar
	    ImageView hidebar_bt=(ImageView)findViewById(R.id.hidesketchbar_bt);
	    // The sketch bar and its show button swap visibility. multiEvent and closebar reopen the
	    // bar only while the show button is hidden.
	    hidebar_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	sketchbar.setVisibility(View.INVISIBLE);
		    	    ImageView showbar_bt=(ImageView)findViewById(R.id.showsketchbar_bt);
		    	    showbar_bt.setVisibility(View.VISIBLE);
	        		}});
	    
	    ImageView showbar_bt=(ImageView)findViewById(R.id.showsketchbar_bt);
	    showbar_bt.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	sketchbar.setVisibility(View.VISIBLE);
		        	v.setVisibility(View.INVISIBLE);
	        		}});
	    
	 	// Launching layers
		 ImageButton bt_layers=(ImageButton)findViewById(R.id.layers_bt);
		 // Opening layers marks the painting as changed, because layer edits happen on that
		 // screen.
		 bt_layers.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) { 
		    	startActivity(new Intent(getApplicationContext(),layers.class));
		        toolbar_invs();
		        bt_setting.setVisibility(View.VISIBLE);
		     ((Button)findViewById(R.id.activemulti_bt)).setVisibility(View.INVISIBLE);
		    	 zoomseek.setVisibility(View.INVISIBLE);
		    	 TextView zoomtext=(TextView)findViewById(R.id.zoomtext);
        		   zoomtext.setText("100%"); 
		        isSave=true;
		        }});
		 
	  //Zooming the screen using the active zoom tab
	    ImageButton zoom_bt=(ImageButton)findViewById(R.id.zoom_bt);
	     // Opens the zoom bar with labels for the current case. During a transform the 100% button
	     // reads "Cancel" and the multitouch button "Turn".
	     zoom_bt.setOnClickListener(new OnClickListener() {
	        	public void onClick(View v) {
	        		Button c100button;
	        		if( paintView.isLayerTransf){
	        		      c100button=(Button)findViewById(R.id.zoom_100pc_bt);
	        		      c100button.setText("Cancel");
	    		          Button activemulti_bt= (Button)findViewById(R.id.activemulti_bt);	
		    		      activemulti_bt.setText("Turn");
	        		}
	        		else { 
	        			c100button=(Button)findViewById(R.id.activemulti_bt);
		      	        if(GlobalParam.multitouch_setting)    c100button.setText("Disable Multitouch");
		      	        else 		      	    	  
		      	    	 c100button.setText("Enable Multitouch");
	        		}
	        		activeZoom(true);
					iszoombaropen=true;
	    	   }});
	 // set the Prev and next color page
	   prevcolpage_bt=(ImageButton)findViewById(R.id.prevcolpage_bt);
	   // Pages run from 1 to 4. The arrows refresh only the colors (false), so the tool icons are
	   // not reloaded.
	   prevcolpage_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(lastcolpage>1)	lastcolpage--;
				setlasttoolvisb(false);}});
           ImageView nextcolpage_bt=(ImageView)findViewById(R.id.nextcolpage_bt);
           nextcolpage_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(lastcolpage<4)	lastcolpage++;
				setlasttoolvisb(false);}});

          //Link bts to last colors
		   int i;
		   // Binds views named lastcol1 to lastcol14 by resource name, so the layout must define
		   // each id.
		   for( i=0;i<lastbrushsum*2;i++){
		  final String imbVar= new StringBuilder("lastcol").append(String.valueOf(i+1)) .toString();
		   lastclr[i]=(ImageView)findViewById(getResources().getIdentifier(imbVar, "id", getPackageName()));
          lastclr[i]. setOnClickListener(new OnClickListener() {
		       public void onClick(View v) { 
		    	  int i;
		    	  // Finds the slot index of the tapped view by id. The loop variable outside the
		    	  // listener is not captured.
		    	  for( i=0;i<lastbrushsum*2;i++){
	    	   if( v.getId()==lastclr[i].getId())   break; }
		       // Slot 0 of page 1 is the newest color. For example, 20 colors on page 2 with slot
		       // 5 gives 20-14-5-1 = 0, the oldest. Slots past the list are ignored by the range
		       // test.
		       int pos=GlobalParam.lastcolor.size()-lastbrushsum*2*(lastcolpage-1)-i-1;
			  if(pos<GlobalParam.lastcolor.size() && pos >=0){
				 GlobalParam.clr1=GlobalParam.lastcolor.get(pos);   
				 paintView.mPaint.setColor(GlobalParam.clr1);
		         bt_color.setImageDrawable(setDrawbleLastcol(GlobalParam.clr1, 28, 255,true));
			     paintView.mPaint.setAlpha(GlobalParam.alpha);
		         paintview.brushcol(GlobalParam.clr1,paintView.pen_style);
		         //add at last position
		         GlobalParam.lastcolor.remove(pos);
		         GlobalParam.lastcolor.add(GlobalParam.clr1);		    	
		         paintview.isBarvisible=false;
	            closebar();
    	        if(((ImageView)findViewById(R.id.hidesketchbar_bt)).getVisibility()==View.INVISIBLE)
    	        	sketchbar.setVisibility(View.VISIBLE);
			    }//END FOR IF POS SIZE       
          }});
          // A long press loads the color and opens ColorPickerDialog on it. The result comes back
          // through colorChanged.
          lastclr[i]. setOnLongClickListener(new OnLongClickListener()
 		  {
	       @Override
	       public boolean onLongClick(View  v) {
	    	int i;
 		    for( i=0;i<lastbrushsum*2;i++){
	    	   if( v.getId()==lastclr[i].getId())   break; }

 			   int pos=GlobalParam.lastcolor.size()-lastbrushsum*2*(lastcolpage-1)-i-1;
			   if(pos<GlobalParam.lastcolor.size() && pos >=0){
	    		   GlobalParam.clr1=GlobalParam.lastcolor.get(pos); 
	    		   paintView.mPaint.setColor(GlobalParam.clr1);
			       paintview.isBarvisible=false;
	    		   closebar();
	    	       GlobalParam.satpos=-1000;
			       GlobalParam.valuepos=-1000;
			       ColorPickerDialog clrdialog = new ColorPickerDialog(CanvasPage.this, CanvasPage.this, GlobalParam.clr1);
	               EditText h_edit=new EditText(CanvasPage.this);
	               clrdialog.setView(h_edit);
	    	       clrdialog.show();
    	        if(((ImageView)findViewById(R.id.hidesketchbar_bt)).getVisibility()==View.INVISIBLE)
    	        	sketchbar.setVisibility(View.VISIBLE);
			    }//END FOR IF POS SIZE	               
    	       // Returns false, so the normal click listener also runs after the long press.
    	       return false;
    	       }});
          } 
          //clear last colors button
		   Button clearlastcol_bt=(Button) findViewById(R.id.clearlastcol_bt);
		   // Asks for confirmation before clearing, then redraws the swatches, which all become
		   // placeholders.
		   clearlastcol_bt.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					  AlertDialog.Builder builder = new AlertDialog.Builder(CanvasPage.this);
	                   builder.setMessage("Clear all last colors?");
	                   builder.setPositiveButton("Clear", new DialogInterface.OnClickListener(){
	                	   public void onClick(DialogInterface dialog, int whichButton) {
	                     GlobalParam.lastcolor.clear();
	                     setlasttoolvisb(false);
			      	     dialog.cancel();
			      	     dialog.dismiss();
	                   }});
	                   builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
	                   public void onClick(DialogInterface dialog, int whichButton) {
	                   dialog.cancel();
	                   dialog.dismiss();
	                     }});
	                    AlertDialog alert = builder.create();
	                   alert.show();      	   

				}});
            
		   //Link tools bts
		   for( i=0;i<lastbrushsum;i++){
			   // Binds views lastbrush1 to lastbrush7. Slot 0 shows the most recent tool.
			   final String imbVar= new StringBuilder("lastbrush").append(String.valueOf(i+1)) .toString();
			   lastbrush[i]=(ImageView)findViewById(getResources().getIdentifier(imbVar, "id", getPackageName()));
	       lastbrush[i].setOnClickListener(new OnClickListener() {
			       public void onClick(View v) { 
			    	   int i;
			    	   for( i=0;i<lastbrushsum;i++){
		    	   if( v.getId()==lastbrush[i].getId())   break; }
					     if(i>=0 && i<GlobalParam.lastbrush.size() ){						     
								// Stores the outgoing brush's or pencil's current settings before
								// switching, so they are not lost.
								if(paintView.pen_style>=4 && paintView.pen_style<=lastartpen ||paintView.pen_style>60) saveoropenbrushsetting(true);

							     // Slot i maps to the list from the end: slot 0 is the last entry.
							     int style=GlobalParam.lastbrush.get(GlobalParam.lastbrush.size()-i-1);		    	   
							     // The outgoing style becomes its family's remembered style.
							     if(paintView.pen_style>=4 && paintView.pen_style<=lastartpen) penstyle=paintView.pen_style;
				                 else if(paintView.pen_style>60) sketchstyle=paintView.pen_style;
				                 paintView.pen_style=style;			                 
                                 if(style>=4 && style<=lastartpen ||style>60) saveoropenbrushsetting(false);
                               paintview.brushcol(GlobalParam.clr1,paintView.pen_style);
				                 setsizechiffer();
				              	paintView.mPaint.setColor(GlobalParam.clr1);
				             	paintView.mPaint.setAlpha(GlobalParam.alpha);
							 	paintView.mPaint.setStrokeWidth(GlobalParam.penSize);
					            paintview.isBarvisible=false;
					            // The chosen tool moves to the end of the list, the same recency
					            // rule as the colors.
					            GlobalParam.lastbrush.remove(GlobalParam.lastbrush.size()-i-1);
						        GlobalParam.lastbrush.add(paintView.pen_style);		    	
 				                closebar();
	       			            GlobalParam.isRubber=false;
				 	    	    if(((ImageView)findViewById(R.id.hidesketchbar_bt)).getVisibility()==View.INVISIBLE)
				    	        	sketchbar.setVisibility(View.VISIBLE);
			    	           setbgselected();
			    	 }//END FOR IF POS SIZE
			    }});
		   // A long press switches to the tool and opens its settings screen: Pencil for styles
		   // above 60, Brush otherwise.
		   lastbrush[i].setOnLongClickListener(new OnLongClickListener()
		      {
			          @Override
			          public boolean onLongClick(View  v) 
		        {
			    	   GlobalParam.isRubber=false;
			    	   int i;
			    	   for( i=0;i<lastbrushsum;i++){
	 		    	   if( v.getId()==lastbrush[i].getId())   break; }
					     if(i>=0 && i<GlobalParam.lastbrush.size()){						     

						     paintView.pen_style=GlobalParam.lastbrush.get(GlobalParam.lastbrush.size()-i-1);
					            if(paintView.pen_style>60) startActivity(new Intent(CanvasPage.this,Pencil.class));
					            else 				   startActivity(new Intent(CanvasPage.this,Brush.class));
			                paintview.isBarvisible=false;
			                closebar();
		 	    	           if(((ImageView)findViewById(R.id.hidesketchbar_bt)).getVisibility()==View.INVISIBLE)
		    	        	  sketchbar.setVisibility(View.VISIBLE);
			    	 }//END FOR IF POS SIZE
       		              return false;
       	   }});
		   }
		   //Initialize shapes text view
		   shapestext=(TextView)findViewById(R.id.shapes_textview);
		   //Link to slide regsize_bt
		   reg_bt.setOnTouchListener(new OnTouchListener() {
			 @Override
			 public boolean onTouch(View v, MotionEvent event) {
				// Active for brushes, pencils and smudge, but not style 1 or the abstract tools.
				// The eraser is accepted in every case.
				if( (paintView.pen_style<=lastartpen||paintView.pen_style>=firstsketch)
						&&  paintView.pen_style!=1||GlobalParam.isRubber ){
				    ImageView prevubrush=  (ImageView)findViewById(R.id.brushprevu);
				    TextView regtext=  (TextView)findViewById(R.id.regtext);
				    ImageButton reg_bt=(ImageButton)findViewById(R.id.regsize_bt);
				    LinearLayout brushlayout=(LinearLayout)findViewById(R.id.brushes_lay);
				    String regstr=null;
				    float p;
// On press the brush panel hides, the preview appears and the start point is noted for both drag
// deltas and tap detection.
if(event.getAction()== MotionEvent.ACTION_DOWN){
    brushlayout.setVisibility(View.INVISIBLE);
	reg_bt.setVisibility(View.INVISIBLE);
	prevubrush.setVisibility(View.VISIBLE);
    // When the brush color equals the default preview background, the other background color is
    // used so the swatch stays visible.
    if(GlobalParam.clr1==0xFFFCFCFC) prevubrush.setBackgroundColor(0xFF878787);
	  else prevubrush.setBackgroundColor(0xFFFCFCFC);
	regtext.setVisibility(View.VISIBLE);
	regtext.bringToFront();
	startpt.set(event.getX(), event.getY()); 
	regstartx=event.getX();
	regstarty=event.getY();
		   
}
if( event.getAction()== MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_MOVE ){
				    // With a filled shape selected, the vertical drag sets the fill opacity
				    // instead of the brush alpha.
				    if(paintview.shape_style>=5 && !GlobalParam.isRubber  ){
				    // Opacity changes by half the upward distance, clamped to 1–255. For example,
				    // 40 px up adds 20.
				    if ( Math.abs(event.getY()-startpt.y)>= Math.abs(event.getX()-startpt.x) )
				    paintview.opac_fillshapes=  Math.max(1, (Math.min(255, (int) (paintview.opac_fillshapes + (startpt.y-event.getY())/2 ) )));				    	
                    if(event.getAction()== MotionEvent.ACTION_MOVE) ;
				    prevubrush.setAlpha(255);
				    prevubrush.setImageDrawable(setDrawbleLastcol((GlobalParam.clr1), 10,paintview.opac_fillshapes,true));
				    regtext.setText(new StringBuilder("\n Opacity: ").append(String.valueOf(paintview.opac_fillshapes)).append("\n").toString());
				    paintView.mPaint.setAlpha(paintview.opac_fillshapes);
				    } else {
					    if ( Math.abs(event.getY()-startpt.y)>= Math.abs(event.getX()-startpt.x) )
				     GlobalParam.alpha =  Math.max(1, (Math.min(255, (int) (GlobalParam.alpha + (startpt.y-event.getY())/2 ) )));
					// During a move regstr is a blank line. On the press it holds the usage hint,
					// so the hint shows only at the start.
					if(event.getAction()== MotionEvent.ACTION_MOVE) regstr="\n";
			 if(!GlobalParam.isRubber){
			if(paintView.pen_style>2){
			float pensize=GlobalParam.penSize;
			if(event.getAction()== MotionEvent.ACTION_DOWN) regstr="\n Drag finger left-right to adjust brush size \n Drag finger up-down to adjust brush opacity";
			// Round-dot styles (4, 5, 8, 61, 63) preview a circle whose diameter is the size times
			// the zoom. Style 5 shows and labels half the size.
			if( paintView.pen_style==4||paintView.pen_style==5||paintView.pen_style==8||paintView.pen_style==63||paintView.pen_style==61) {
			 prevubrush.setAlpha(255);
			 if ( Math.abs(event.getY()-startpt.y)<= Math.abs(event.getX()-startpt.x) )
			 GlobalParam.penSize=  Math.max(1, (Math.min(31, (GlobalParam.penSize+((event.getX()-startpt.x)/8)))));
			 if(paintView.pen_style==5) {
				 prevubrush.setImageDrawable(setDrawbleLastcol(GlobalParam.clr1, (int)(Math.max(1,GlobalParam.penSize/2)*paintview.orgW), GlobalParam.alpha,true));
                 regtext.setText(new StringBuilder("\n   Size: ").append(String.valueOf(Math.max(1, (int) (GlobalParam.penSize/2)))).append(" Opacity: ").append(String.valueOf(GlobalParam.alpha)).append("   ").append(regstr).toString());
                }
			 else { prevubrush.setImageDrawable(setDrawbleLastcol(GlobalParam.clr1, (int)Math.max(1,GlobalParam.penSize*paintview.orgW), GlobalParam.alpha,true));
                regtext.setText(new StringBuilder("\n   Size: ").append(String.valueOf((int) GlobalParam.penSize)).append(" Opacity: ").append(String.valueOf(GlobalParam.alpha)).append("   ").append(regstr).toString());
			 }//end drawable
			} else{
			// Bitmap-tip brushes scale their tip image by penSize/p, with p 20 for images wider
			// than 50 px and 15 otherwise. The preview is only rebuilt above size 2.
			if( paintView.img.getWidth()>50){p=20;} else p=15;
			if ( Math.abs(event.getY()-startpt.y)<= Math.abs(event.getX()-startpt.x) )
			GlobalParam.penSize=  Math.max(1, (Math.min(31, (GlobalParam.penSize+(event.getX()-startpt.x)/8))));
			if( GlobalParam.penSize>2 ){
			Matrix matrix = new Matrix();
			 matrix.preScale( GlobalParam.penSize/p,  GlobalParam.penSize/p);
			 Bitmap map = Bitmap.createBitmap(paintView.img, 0, 0,
			 paintView.img.getWidth(), paintView.img.getHeight(), matrix, true);			 
			 map.setDensity(paintView.mBitmap.get(0).getDensity());
			 prevubrush .setImageBitmap(map);
			 prevubrush.setAlpha(GlobalParam.alpha);}
			// The label shows the real tip width. For example, size 10 with a 60 px tip gives
			// 10/20*60 = 30.
			regtext.setText(new StringBuilder("\n   Size: ").append(String.valueOf( (int) (( GlobalParam.penSize/p)*paintView.img.getWidth()))).append(" Opacity: ").append(String.valueOf(GlobalParam.alpha)).append("   ").append(regstr).toString());
			}
			// The gap scales with the relative size change. For example, size 10 to 12 with repeat
			// 3 gives 3 + 2/12 ≈ 3.17, floored at 1.
			if( paintView.pen_style!=4 &&  paintView.pen_style!=8)
			paintView.repeat= Math.max(1,(paintView.repeat+ ((GlobalParam.penSize-pensize) / (Math.max(GlobalParam.penSize, pensize)))));
			} else if( paintView.pen_style<=0 ||  paintView.pen_style==2){
			if(event.getAction()== MotionEvent.ACTION_DOWN) regstr="\n\n Drag finger left-right to adjust smudge size \n";
			prevubrush.setAlpha(255);
			if ( Math.abs(event.getY()-startpt.y)<= Math.abs(event.getX()-startpt.x) )
			GlobalParam.smudgesize= (int) Math.max(0, (Math.min(31, (GlobalParam.smudgesize +((event.getX()-startpt.x)/6) ))));
			prevubrush.setImageDrawable(setDrawbleLastcol(0xFFFF0000, (int) Math.max(1,GlobalParam.smudgesize*2*paintview.orgW), 255,true));
			regtext.setText(new StringBuilder("\n\n   Smudge Size: ").append(String.valueOf(GlobalParam.smudgesize)).append("   ").append(regstr).toString());
			}
			}
			else{//eraser
			if(event.getAction()== MotionEvent.ACTION_DOWN) regstr="\n\n Drag finger left-right to adjust eraser size \n";
			 float rubbersize=GlobalParam.rubbersize;
			 prevubrush.setAlpha(255);
			 if ( Math.abs(event.getY()-startpt.y)<= Math.abs(event.getX()-startpt.x) )
			 {GlobalParam.rubbersize= (int) Math.max(1, (Math.min(41, (GlobalParam.rubbersize +((event.getX()-startpt.x)/6) ))));
			 paintView.repeatEraser =  Math.max(1,(paintView.repeatEraser+ ((GlobalParam.rubbersize-rubbersize) / (Math.max(GlobalParam.rubbersize, rubbersize)))));}
			 prevubrush.setImageDrawable(setDrawbleLastcol(0xFF888888, (int) Math.max(1,GlobalParam.rubbersize*2*paintview.orgW), 255,true));
			 regtext.setText(new StringBuilder("\n   Eraser Size: ").append(String.valueOf(GlobalParam.rubbersize)).append("   ").append(regstr).toString());
			 }//end of rubber
				    } 
				    //END BRUSH PREVIEW REG
				
			     startpt.set(event.getX(), event.getY()); 
		}// end down or move
                 
		if( event.getAction()== MotionEvent.ACTION_UP)
			{
				    // The brush panel reopens on release only if the recent-tools panel is not
				    // showing.
				    if(((LinearLayout)findViewById(R.id.lastclr_lay)).getVisibility()==View.INVISIBLE) 
						{ brushlayout.setVisibility(View.VISIBLE);
		        		brushlayout.bringToFront();}
                    reg_bt.setVisibility(View.VISIBLE);
				 	prevubrush.setVisibility(View.INVISIBLE);
				 	prevubrush.setImageBitmap(null);
				 	regtext.setVisibility(View.INVISIBLE);
				 	// Shapes below 5 take the brush alpha and width into the paint. Filled shapes
				 	// keep their own opacity and do not store brush settings.
				 	if(paintview.shape_style<5) {
					 	paintView.mPaint.setAlpha(GlobalParam.alpha);
					 	paintView.mPaint.setStrokeWidth(GlobalParam.penSize);}
				    else paintView.mPaint.setAlpha(paintview.opac_fillshapes);

				 	closebar();
				 	bt_setting.setVisibility(View.VISIBLE);
				if(paintview.shape_style<5)
			           {saveoropenbrushsetting(true);
      	               setsizechiffer();
				    }  
				 // A release at exactly the press point counts as a tap and shows how to use the
				 // slider.
				 if((event.getX()== regstartx)&&(event.getY()== regstarty)){
						 Toast.makeText(CanvasPage.this,"Tap this button and drag to ajust size and opacity", Toast.LENGTH_LONG).show();
				}
			 }//end reg button up
				}
		return false;
			 }});
		 
		 
	    layertransfbar=(SeekBar)findViewById(R.id.layertransitnbar);
        layertransfbar.setProgress(95);
        layertransfbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
		       @Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The progress maps directly to a scale. For example, 95 gives (95+5)/100 = 1.0,
				// the 100% starting value.
				float z= (float)( progress+5)/100	;
                TextView zoomtext=(TextView)findViewById(R.id.zoomtext);
               	zoomtext.setText(new StringBuilder(String.valueOf((int) (z*100))).append("%").toString());
				TextView multizoomtext=(TextView)findViewById(R.id.multizoomtext);
				multizoomtext.setText(new StringBuilder(String.valueOf((int) (z*100))).append("%").toString());
				  paintview.isScroll=true;
				  paintview.zoom(z ); }
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// Hides the settings button while the layer scale is being dragged.
					bt_setting.setVisibility(View.INVISIBLE);		 
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
	      });
	
	// Launching animations
	ImageView slow_bt=(ImageView)findViewById(R.id.slow_bt);
	// Playback speed is the sleep in ms between frames: 300 slow, 100 medium, 0 fast. A running
	// playback just takes the new speed.
	slow_bt.setOnClickListener(new OnClickListener() {
        public void onClick(View v) { 
        	paintview.duration=300;
        	setanimbarbg();
        	((LinearLayout)findViewById(R.id.animtn_layout)) .setVisibility(View.INVISIBLE);
        	((LinearLayout)findViewById(R.id.milleAds_layout)) .setVisibility(View.INVISIBLE);
		    if(!paintview.isRunning) startAnim();
	       }});
	ImageView medium_bt=(ImageView)findViewById(R.id.medium_bt);
	medium_bt.setOnClickListener(new OnClickListener() {
        public void onClick(View v) { 
        	paintview.duration=100;
        	setanimbarbg();
        	((LinearLayout)findViewById(R.id.animtn_layout)) .setVisibility(View.INVISIBLE);
        	((LinearLayout)findViewById(R.id.milleAds_layout)) .setVisibility(View.INVISIBLE);
			 if(!paintview.isRunning) startAnim();
	       }});
	
	ImageView fast_bt=(ImageView)findViewById(R.id.fast_bt);
	fast_bt.setOnClickListener(new OnClickListener() {
        public void onClick(View v) { 
        	paintview.duration=0;
        	setanimbarbg();
        	((LinearLayout)findViewById(R.id.animtn_layout)) .setVisibility(View.INVISIBLE);
        	((LinearLayout)findViewById(R.id.milleAds_layout)) .setVisibility(View.INVISIBLE);
			 if( !paintview.isRunning) startAnim();
	       }});
	
	//Link up going back to gallery
	ImageView gallery_bt=(ImageView)findViewById(R.id.backtogallery_bt);
	// Returns to the gallery and leaves playback mode. savepaintingbackgallery asks about saving
	// first if needed.
	gallery_bt.setOnClickListener(new OnClickListener() {
        public void onClick(View v) { 
        	savepaintingbackgallery();
			 paintView.isPlayAnimMode=false;
        	}});
	// Restores the grid chosen before re-creation. The image is scaled to 85% of the screen and
	// shown at alpha 80, and the decoded source is recycled once the scaled copy exists.
	if(gridmodel>0){
    	ImageView layerImg1=(ImageView)findViewById(R.id.layer1Img);
        Bitmap map = null;
		switch (gridmodel) {
		case 1:  map=BitmapFactory.decodeResource(getResources(), R.drawable.compo_grid);
				 break;
		case 2:  map=BitmapFactory.decodeResource(getResources(), R.drawable.rectangle_grid);
		 break;
		case 3:  map=BitmapFactory.decodeResource(getResources(), R.drawable.square_grid);
		 break;		 
		default: break;}
		layerImg1.setImageBitmap(Bitmap.createScaledBitmap(map, (int)(GlobalParam.ScreenW*0.85f), (int)(GlobalParam.ScreenH*0.85f), false));
		if(map!=null) map.recycle();
		layerImg1.setAlpha(80);	
	  }//end grid
	// The eraser paint is reset from GlobalParam on every creation, so changes made on other
	// screens apply.
	paintView.mPaint.setStrokeWidth(GlobalParam.penSize);
	GlobalParam.mRubber.setColor(GlobalParam.clr_bg);
	GlobalParam.mRubber.setAlpha(GlobalParam.opacityrubber);
	GlobalParam.mRubber.setStrokeWidth(GlobalParam.rubbersize);
	// Rebuilds the brush for styles above 4 with the current paint color. Styles of 100 and up are
	// replaced by 63 before the brush settings load.
	if(paintView.pen_style>4) paintview.brushcol(paintView.mPaint.getColor(),paintView.pen_style);
	if(paintView.pen_style>=100) paintView.pen_style=63;
	saveoropenbrushsetting(false);
	setsizechiffer();
	setbgselected();
	if(GlobalParam.multitouch_setting) ((Button)findViewById(R.id.activemulti_bt)).setText("Disable multitouch");
	else ((Button)findViewById(R.id.activemulti_bt)).setText("Enable multitouch");
 //Generate a last time to the animation loop
 if( paintView.isPlayAnimMode ){
	  toolbar_invs();

	  findViewById(R.id.sketch_bar).setVisibility(View.INVISIBLE);
 	  bt_setting.setVisibility(View.INVISIBLE);
 	  setanimbarbg();
 startAnim(); 
 isSave=false;
}

 
	  }
	

	/**
	 * No menu is built during playback, but returning true still allows the menu call.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
	       super.onCreateOptionsMenu(menu);
	       if( !paintView.isPlayAnimMode ){
	       menu.add(0, 5, 0, "Save a copy").setIcon(R.drawable.save_button);	
	       menu.add(0, 1, 0, "New Canvas").setIcon(R.drawable.new_canvas);	
	       menu.add(0, 18, 0, "Playback").setIcon(R.drawable.playback_button);
	       menu.add(0, 21, 0, "My Gallery").setIcon(R.drawable.my_gallery_button);
	  	   menu.add(0, 17, 0, "Blog").setIcon(R.drawable.magicdoodle);
	  	   menu.add(0, 20, 0, "info").setIcon(R.drawable.infos_button);
	   SubMenu gridmenu = menu.addSubMenu("Grid").setIcon(R.drawable.grid_button);
	   gridmenu.add(0, 11, 0, "Compo Grid");
	   gridmenu.add(0, 12, 0, "Rectangle Grid");
	   gridmenu.add(0, 13, 0, "Square Grid");
	   gridmenu.add(0, 14, 0, "Remove grid");
	   
       menu.add(0, 22, 0, "PREMIUM VERSION");
	       }
				
		       return true;
		   }
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
		   // The grid cases draw into layer1Img. Item 14 clears it and gridmodel records the
		   // choice for onCreate.
		   ImageView layerImg1=(ImageView)findViewById(R.id.layer1Img);
			switch (item.getItemId()) {
			// New canvas: playback mode is dropped and the save prompt decides whether to save
			// before going to the canvas-size screen.
			case 1: paintView.isPlayAnimMode=false;
				    setAlertDiagSave();
				    break;
			 // Eyedrop mode shows a 30 px rounded outline over the current color as the pick
			 // indicator. The pick ends through colorpickerback.
			 case 2: paintView.isEyedrop=true;				    
				        ImageView eyedropImg=(ImageView)findViewById(R.id.eyedrop);
				         eyedropImg.setBackgroundColor(paintView.mPaint.getColor());
				         float[] outerRadii = new float[] {  4, 4, 4, 4, 4,  4, 4, 4 };
				         RectF insetRectangle = new RectF(2,  2, 2,  2);
				         float[] insetRadii = new float[] {  4,  4, 4, 4, 4,  4, 4, 4 };
				         ShapeDrawable eyedropcols = new  ShapeDrawable(new RoundRectShape(outerRadii,insetRectangle,insetRadii));
				         eyedropcols.setIntrinsicWidth(30);
				         eyedropcols.setIntrinsicHeight(30);
				         eyedropcols.getPaint().setColor(0xFF000000);
				         eyedropImg.setImageDrawable(eyedropcols);
				         eyedropImg.setVisibility(View.VISIBLE);
					     toolbar_invs();
					     break;
			 case 3: paintview.rotaion_screen();
				 // Saving a copy needs at least one history path. Otherwise a notice is shown.
				 case 5: if(paintView.histpath.size()>0) saveacopy();
				         else Toast.makeText(CanvasPage.this,"no painting and video\n    to save and play", Toast.LENGTH_LONG).show();
			break;
				 case 8: activeZoom(true);
				         iszoombaropen=true;
				         break;
                // Each grid item decodes its image, scales it to 85% of the screen, recycles the
                // source and records gridmodel.
                case 11: Bitmap map=BitmapFactory.decodeResource(getResources(), R.drawable.compo_grid);
                   	     layerImg1.setImageBitmap(Bitmap.createScaledBitmap(map, (int)(GlobalParam.ScreenW*0.85f), (int)(GlobalParam.ScreenH*0.85f), false));
                         map.recycle();
                   		 gridmodel=1;
                   		 layerImg1.setAlpha(80);	
			    		 break;
			    case 12: Bitmap map2=BitmapFactory.decodeResource(getResources(), R.drawable.rectangle_grid);
                   	     layerImg1.setImageBitmap(Bitmap.createScaledBitmap(map2, (int)(GlobalParam.ScreenW*0.85f), (int)(GlobalParam.ScreenH*0.85f), false));
                         map2.recycle();
                   		 gridmodel=2;
                   		 layerImg1.setAlpha(80);	
			    		 break;
			    case 13: Bitmap map3=BitmapFactory.decodeResource(getResources(), R.drawable.square_grid);
                   	     layerImg1.setImageBitmap(Bitmap.createScaledBitmap(map3, (int)(GlobalParam.ScreenW*0.85f), (int)(GlobalParam.ScreenH*0.85f), false));
                         map3.recycle();
                   		 gridmodel=3;
                   		 layerImg1.setAlpha(80);	
			    		 break;
			    case 14: layerImg1.setImageBitmap(null);
				 		 gridmodel=0;
			             break;
			    case 15: startActivity(new Intent(getApplicationContext(),layers.class));
				         break;
			    // A brush style (4–47) is remembered before the random-brush screen opens, so the
			    // brush button can return to it.
			    case 16: if(paintView.pen_style>3  && paintView.pen_style<48)  
			    	         penstyle=paintView.pen_style;
				         startActivity(new Intent(getApplicationContext(),RandomBrush.class));
				         break;
				case 17://visit the blog
					// Opens the blog address in the browser through ACTION_VIEW.
					String url = "http://www.paint-blog.example/";
				    Uri uri = Uri.parse(url);
				    Intent i = new Intent(Intent.ACTION_VIEW,uri);
				    startActivity(i);
				         break;
				 case 18://play animation
					 // Playback needs history. The thread only posts back to the main thread, so
					 // the save runs on the UI thread after the progress dialog appears.
					 if(paintView.histpath.size()>0){
			         pd = ProgressDialog.show(CanvasPage.this,"Saving painting and video", "Please Wait... Can take few minutes", true,false);	
			         (new Thread(new Runnable() {
				         @Override
				         public void run() {
				         try {
				             synchronized (this) {
				             }
				 	        }
			         catch (Exception e) {
						}
		          handler.post(new Runnable() {
		          public void  run()  {
		            closebar();
	                toolbar_invs();
			        sketchbar.setVisibility(View.INVISIBLE);
	 	            bt_setting.setVisibility(View.INVISIBLE);
	 	            setanimbarbg();
	 	           // Saves to the current row first if there are unsaved changes, then clears mMap
	 	           // and no_img so the replay starts from an empty frame list.
	 	           if(isSave)    saveImgdb(false);
	   	           pd.cancel();
	   	           pd.dismiss();
				     isSave=false;
						  paintView.mMap.clear();
						  paintView.no_img=0;
					 startAnim();
					   LinearLayout layout = (LinearLayout)findViewById(R.id.milleAds_layout);
						layout.setVisibility(View.VISIBLE);
						 // The banner view is added to the layout only once, because after the
						 // first time it already has a parent. A new ad is requested on each
						 // playback.
						 if(adView.getParent()==null) layout.addView(adView);
						   adView.loadAd(new AdRequest());
		  }});
        }})).start();
        }
else Toast.makeText(CanvasPage.this,"no painting and video\n    to save and play", Toast.LENGTH_LONG).show();
    	     break;
			 case 20: startActivity(new Intent(this,howtouse.class));
			 break;
				case 21: savepaintingbackgallery();
		         break;
				// Item 22 shows an info dialog whose positive button opens a store search through
				// ACTION_VIEW.
				case 22: String text ="\n\n"
						+ "Ads free and more features: 30 more preset art brushes, edit your painting, unlimited saved paintings...\n\n"
						+ "More information, videos, features and tips on:\n"
						+ "www.paint-blog.example\n\n\n";
				  AlertDialog.Builder builder =new AlertDialog.Builder(this);
				  builder.setTitle("Magic Doodle Premium").setMessage(text)
				  .setPositiveButton("get it", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int whichButton) {
					                //User clicked Yes
					                //get App
				    String url2 = "http://market.android.com/search?q=com.example.paintpremium";
				    Uri uri2 = Uri.parse(url2);
				    Intent i2 = new Intent(Intent.ACTION_VIEW,uri2);
				    startActivity(i2);
				    } })
				  .setNegativeButton("back", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int whichButton) {
				                    //User clicked No
				    	      dialog.cancel();
			      	    	  dialog.dismiss();
				   		    }  });
				    builder.create().show();
			       break;
				default: break;
			     }
			    return super.onOptionsItemSelected(item);
	 }
	
	 /**
	  * Clears the changed flag, then saves a new row (true) through the main thread while the
	  * progress dialog shows.
	  */
	 private void saveacopy(){
		 isSave=false;
		 pd = ProgressDialog.show(CanvasPage.this,"Saving painting and video", "Please Wait... Can take few minutes", true,false);	
		 (new Thread(new Runnable() {
			 @Override
			 public void run() {
			 try {
				 synchronized (this) {
				 }
		}catch (Exception e) {
		 }
		 handler.post(new Runnable() {
			 @Override							
			 public void  run() {
			 saveImgdb(true);
			 pd.cancel();
			 pd.dismiss();
			 }});
			 }})).start();
				}
	 
/**
 * Writes every layer as a PNG. With isremove true each layer gets a new path; otherwise the paths
 * in filename are written over.
 */
public void saveImgInCard(boolean isremove) {
    	try{
    	for(int i=0;i<paintView.mBitmap.size();i++){
    	if(isremove){
	    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
               // Names are <millis>_<layer number>.png, so each save makes separate files. For
               // example, layer index 1 gives …_2.png.
               filename[i]=new StringBuilder(MyDrawings.DATABASE_PATH).append(DIRLAYERS).append("/").append(System.currentTimeMillis()).append("_").append(String.valueOf(i+1)).append(".png").toString();
	    	}
	    	else {
	    		File f =getFilesDir(); 
	    	    filename[i]=new StringBuilder(f.getAbsolutePath()).append("/").append(System.currentTimeMillis()).append("_").append(String.valueOf(i+1)).append(".png").toString();
	    	}
    	}
    	 FileOutputStream fout=new FileOutputStream(filename[i]);
    	 try{
    	  paintView.mBitmap.get(i).compress(Bitmap.CompressFormat.PNG, 100, fout);
    	 fout.flush();
    	 }finally{
    	 // The stream is closed in finally even when compression fails. Any error ends the loop,
    	 // so later layers are not written.
    	 fout.close();	 }
    	} 	   
        } catch(Exception e){
    	e.printStackTrace();
    	}
    }

	/**
	 * Saves the painting. It merges the layers into one PNG, writes the layer files and trace
	 * files, then inserts a new row (copy, or nothing being edited) or updates the edited row.
	 */
	public void saveImgdb(boolean IsSaveCopy){
  	 int i,cmb;
	 SQLiteDatabase db;
	 // The database file is on external storage when mounted, otherwise the app's private database
	 // is used.
	 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	  db=SQLiteDatabase.openOrCreateDatabase(MyDrawings.DATABASE_FILENAME, null);
	 else
		db=openOrCreateDatabase(MyDrawings.DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.CREATE_IF_NECESSARY,null);
	 if(db!=null){

   	// The merge is done at zoom 1, and the zoom in use is given back afterwards.
   	float z=paintview.orgW;
   	paintview.zoom(1);
  //merge all layers into one picture
  Bitmap tmp=Bitmap.createBitmap(paintView.mBitmap.get(0).getWidth(),paintView.mBitmap.get(0).getHeight(), Bitmap.Config.ARGB_8888);
  Canvas converter=new Canvas(tmp) ;	 
  Paint mPaint2=new Paint() ;
  for (i=0;i<paintView.mBitmap.size();i++){
		mPaint2.setAlpha(layeralp.get(i));
		converter.drawBitmap(paintView.mBitmap.get(i),0, 0,mPaint2);}
		converter.save(Canvas.ALL_SAVE_FLAG);
		converter.restore();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
  // PNG is lossless, so the quality value 100 has no effect. The merged bitmap is recycled once
  // its bytes are in os.
  tmp.compress(Bitmap.CompressFormat.PNG, 100, os);
  if(tmp!=null) tmp.recycle();
   // No_Edit below 0 means the painting has no row yet. Copies always take a new row and a new
   // trace name.
   if(IsSaveCopy ||   GlobalParam.No_Edit<0){
	   String tracetable=saveanim(db,null,IsSaveCopy);
	    ContentValues values = new ContentValues();
	    values.put("lysSum", paintView.mBitmap.size());
	    // Layer files get new names before the row records their paths.
	    saveImgInCard(true);
	   for(i=0;i<paintView.mBitmap.size();i++) {
		values.put("opac"+String.valueOf(i+1), layeralp.get(i));
	    values.put("layer"+String.valueOf(i+1), filename[i]);
        }//loop
	// Put after the loop, so when a trace name exists it takes the layer4 column.
	if(tracetable!=null)	values.put("layer4",tracetable);

	   values.put("mBitmap",os.toByteArray());
	  
   try{
        // insert returns -1 on failure. For a non-copy that makes No_Edit -1, so the next save
        // tries an insert again.
        long row=db.insert(MyDrawings.TABLE_PICTURE_NAME, null, values); 
        // The drawing itself (not a copy) is now that row, so a later save updates it.
        if(!IsSaveCopy) GlobalParam.No_Edit=(int) row;
         Toast.makeText(CanvasPage.this,"Saved successfully!", Toast.LENGTH_SHORT).show();
        }catch(Exception e){
     	  e.printStackTrace(); 	
        }
    db.close();
	  }
   //if Edit mode
   else {
	   	//update layer
	     ContentValues values = new ContentValues(); 
		String headtraces=null;
		String [] colname={"mBitmap","layer1","layer2","layer3","layer4","id","lysSum","opac1","opac2","opac3"};
		// Edit mode reads the existing row to find its layer files and trace name.
		Cursor cs=db.query(MyDrawings.TABLE_PICTURE_NAME, colname, "id=?", new String[]{GlobalParam.No_Edit.toString()}, null, null, null);
		cs.moveToFirst();
    headtraces=cs.getString(cs.getColumnIndex("layer4"));
    cmb= cs.getInt(cs.getColumnIndex("lysSum"));
    //Deleting the previous old file layer
	for(i=0;i<cmb;i++){
	    filename[i]=cs.getString(cs.getColumnIndex("layer"+String.valueOf(i+1)));
	    try{
		   File file=new File(filename[i]);
		   if(file.exists()) file.delete();
		   }catch(Exception e){
	       e.printStackTrace();
	   }}//loop
	cs.close();
	  saveImgInCard(true);
	 values.put("lysSum", paintView.mBitmap.size());
	   for(i=0;i<paintView.mBitmap.size();i++) {
	   values.put("opac"+String.valueOf(i+1), layeralp.get(i));
		 values.put("layer"+String.valueOf(i+1), filename[i]);
        }//loop
	try{
	// A stored trace name means saveanim appends to those files from No_rowtoEdit. Without one, or
	// after an error, a new trace is started.
	if(headtraces!="" && headtraces.length()!=0 && headtraces!=" ")
		headtraces=saveanim(db,headtraces,IsSaveCopy);
	else{
		headtraces=saveanim(db,null,IsSaveCopy);
	}
	}catch(Exception e){
		headtraces=saveanim(db,null,IsSaveCopy);
		e.printStackTrace();
	}
	
	if(headtraces!=null)
		   values.put("layer4",headtraces);
	   values.put("mBitmap",os.toByteArray());
	db.update(MyDrawings.TABLE_PICTURE_NAME, values, "id=?", new String[]{GlobalParam.No_Edit.toString()});
	 Toast.makeText(CanvasPage.this,"Saved successfully!", Toast.LENGTH_SHORT).show();
	db.close();
  }
   // Returns to the zoom that was in use before the merge.
   paintview.zoom(z);
	}//end db
	}
	
	/**
	 * Offers a save as a new row followed by closing the screen. Cancel keeps drawing.
	 */
	private void lowMemoryDiag(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your memory level is low, please save your painting and clear your memory!")
             .setPositiveButton("SAVE AND EXIT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	//save and exit
            	pd = ProgressDialog.show(CanvasPage.this,"Saving painting and video", "Please Wait... Can take few minutes", true,false);	
				 (new Thread(new Runnable() {
					 @Override
					 public void run() {
					 try {
						 synchronized (this) {
						 }
				}catch (Exception e) {
				 }
				 handler.post(new Runnable() {
					 @Override							
					 public void  run() {
					 saveImgdb(true);
					 pd.dismiss();
					 finish();
                }});																
		}})).start();
            					   dialog.cancel();
		      	    	  dialog.dismiss();
                        }
                    });
           builder.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
            	   dialog.cancel();
		      	    	  dialog.dismiss();
               }
           });
           AlertDialog alert = builder.create();
           alert.show();
  }
	
/**
 * Leads to the canvas-size screen. With unsaved changes it asks to save (overwrite), discard or
 * cancel, and both save and discard reset the playback and edit flags and the background color
 * first.
 */
private void setAlertDiagSave(){
	if(isSave){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Save (overwrite) painting and video?        ")
                 .setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
				pd = ProgressDialog.show(CanvasPage.this,"Saving painting and video", "Please Wait... Can take few minutes", true,false);	
				 (new Thread(new Runnable() {
					 @Override
					 public void run() {
					 try {
						 synchronized (this) {
						 }
				}catch (Exception e) {
				 }
				 handler.post(new Runnable() {
					 @Override							
					 public void  run() {
					 saveImgdb(false);
					 pd.dismiss();
					 clearanim();
					 paintview.isRunning=false;
					 paintview.isPlayback=false;
	               	 GlobalParam.isBlindMode=false;
	                 paintview.isUndo=false;
					 GlobalParam.loadImg=false;
	                 // No_Edit -1 and clr_bg -1 make the next canvas start as a new, unsaved
	                 // painting.
	                 GlobalParam.No_Edit=-1;
               		 GlobalParam.clr_bg=-1;
		      		 pd.cancel();
		      		 pd.dismiss();
		      		 finish();
		      		 startActivity(new Intent(CanvasPage.this,CanvasSize.class));
								}});
																
																
		}})).start();
						   dialog.cancel();
                           dialog.dismiss();
                        }
                    });

                   builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        dialog.dismiss();
                       clearanim();
                    	paintview.isRunning=false;
                    	paintview.isPlayback=false;
                    	GlobalParam.isBlindMode=false;
                     	paintview.isUndo=false;
       				   GlobalParam.loadImg=false;
                       GlobalParam.No_Edit=-1;
                		GlobalParam.clr_bg=-1;
                        finish();
		      		    startActivity(new Intent(CanvasPage.this,CanvasSize.class));}
                        });
                   builder.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                    	 dialog.cancel();
                         dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
	}
    else{
         clearanim();
    	 paintview.isRunning=false;
    	 paintview.isPlayback=false;
    	 GlobalParam.isBlindMode=false;
    	 paintview.isUndo=false;
         GlobalParam.loadImg=false;
         GlobalParam.No_Edit=-1;
         GlobalParam.clr_bg=-1;
         finish();
  	     startActivity(new Intent(CanvasPage.this,CanvasSize.class));
    }
}

/**
 * Keeps the recent-tools list (brushes 4–47, pencils 61–66) most-recent-last with no duplicates.
 * If the current style is already last, nothing changes.
 */
private void savelastbrush(){
	if((paintView.pen_style>=4 &&paintView.pen_style<=47 || paintView.pen_style>60 && paintView.pen_style<=66) && !GlobalParam.isRubber ){
	  if(GlobalParam.lastbrush.size()>=1  ){
    	if(paintView.pen_style!=GlobalParam.lastbrush.get( GlobalParam.lastbrush.size()-1) ){
    		int i;
		    // A style already in the list is removed so that the add below moves it to the end.
		    for( i=0;i<GlobalParam.lastbrush.size();i++){
    		//first remove since it has already existed!
    			if(GlobalParam.lastbrush.get(i)==paintView.pen_style){
    				GlobalParam.lastbrush.remove(i);		
		break;}}
		    // Only a style that was not in the list grows it. Above lastbrushsum+1 (8) entries the
		    // oldest is dropped; for example, 9 entries become 8 before the add.
		    if(i==GlobalParam.lastbrush.size()){
	     	  if(GlobalParam.lastbrush.size()>CanvasPage.lastbrushsum+1)     	    
		   		 GlobalParam.lastbrush.remove(0);    	    }
    	  	   GlobalParam.lastbrush.add(paintView.pen_style);
    	    }  
    }//size>=1
	  else GlobalParam.lastbrush.add(paintView.pen_style);
  }
	}

//Save brush
private void savebrush(int painttool){
// Stores the current style as its family's remembered style, except for the family the caller is
// about to enter (1 brush, 2 abstract, 3 sketch, -1 smudge). The eraser's 0 skips none.
if( paintView.pen_style<48  && (paintView.pen_style>=4 && painttool!=1) ) penstyle=paintView.pen_style;
if( paintView.pen_style>=48 && (paintView.pen_style<firstsketch) && painttool!=2)  abstractstyle=paintView.pen_style;
if( (paintView.pen_style>=firstsketch) && painttool!=3)  sketchstyle=paintView.pen_style;
if( paintView.pen_style<=0 && painttool!=-1) smudgestyle=paintView.pen_style;
}

/**
 * Highlights the button of the active family: the eraser button while erasing, otherwise brush
 * (4–47 and smudge), abstract (48–59) or pencil (60 and up). Style 1 highlights none.
 */
private void setbgselected(){
ImageButton pen_norm=(ImageButton)findViewById(R.id.pen_normal);
ImageButton eraser=(ImageButton)findViewById(R.id.rubberpen);
ImageButton abstract_tool =(ImageButton)findViewById(R.id.pen_rand);
final ImageButton sketch=(ImageButton)findViewById(R.id.sketch_pen); 	
if(GlobalParam.isRubber == false){
if(paintView.pen_style>=4 && paintView.pen_style<48){
	pen_norm.setImageResource(R.drawable.brush_button_blue);
	eraser.setImageResource(R.drawable.eraser_sketching);
	abstract_tool.setImageResource(R.drawable.abstract_art_button);
	sketch.setBackgroundResource(R.drawable.pencil_button);
}
else if(paintView.pen_style>=48 && paintView.pen_style<60){
	pen_norm.setImageResource(R.drawable.brush_button);
	eraser.setImageResource(R.drawable.eraser_sketching);
	abstract_tool.setImageResource(R.drawable.abstract_art_button_blue);
	sketch.setBackgroundResource(R.drawable.pencil_button);
	}
else if(paintView.pen_style==1){
	pen_norm.setImageResource(R.drawable.brush_button);
	eraser.setImageResource(R.drawable.eraser_sketching);
	abstract_tool.setImageResource(R.drawable.abstract_art_button);
	sketch.setBackgroundResource(R.drawable.pencil_button);
	}
else if(paintView.pen_style>0  && paintView.pen_style!=2){
	 if(paintView.pen_style>=60){
		pen_norm.setImageResource(R.drawable.brush_button);
		eraser.setImageResource(R.drawable.eraser_sketching);
		abstract_tool.setImageResource(R.drawable.abstract_art_button);
		sketch.setBackgroundResource(R.drawable.pencil_button_blue);}
	}
else{// for smudge button
 pen_norm.setImageResource(R.drawable.brush_button_blue);
eraser.setImageResource(R.drawable.eraser_sketching);
abstract_tool.setImageResource(R.drawable.abstract_art_button);
sketch.setBackgroundResource(R.drawable.pencil_button);
	}
}
else{
	pen_norm.setImageResource(R.drawable.brush_button);
	eraser.setImageResource(R.drawable.eraser_sketching_blue);
	abstract_tool.setImageResource(R.drawable.abstract_art_button);
	sketch.setBackgroundResource(R.drawable.pencil_button);
}
}


/**
 * With multitouch on and no bar requested (pinch), only the floating percentage shows. Otherwise
 * the full zoom bar opens. Either way zoom mode turns on and both labels and the seek bar are
 * synced to orgW.
 */
private void activeZoom(boolean isopenbar){
          if( GlobalParam.multitouch_setting && !isopenbar) {
          ((TextView)findViewById(R.id.multizoomtext)).setVisibility(View.VISIBLE);
          TextView multizoomtext=(TextView)findViewById(R.id.multizoomtext);
            multizoomtext.bringToFront();
          }
    	   else if(!GlobalParam.multitouch_setting || isopenbar){ 
		   LinearLayout zoomlayout=(LinearLayout)findViewById(R.id.zoomlayout);
		   zoomlayout.setVisibility(View.VISIBLE);
	       Button activemulti_bt= (Button)findViewById(R.id.activemulti_bt);
		   activemulti_bt.setVisibility(View.VISIBLE);
		   bt_setting.setVisibility(View.INVISIBLE);
    	   }
	   paintview.isZoom=true;
	   TextView zoomtext=(TextView)findViewById(R.id.zoomtext);
	   zoomtext.setText(new StringBuilder(String.valueOf((int) (paintview.orgW*100))).append("%").toString());
	   TextView multizoomtext=(TextView)findViewById(R.id.multizoomtext);
 	   multizoomtext.setText(new StringBuilder(String.valueOf((int) (paintview.orgW*100))).append("%").toString());
	  (  (SeekBar)findViewById(R.id.zoombar)).setProgress((int) (paintview.orgW*100-50)) ;
      toolbar_invs();
    // The plain zoom bar and the layer-scale bar are never shown together. Which one appears
    // depends on whether a layer transform is active.
    if(!paintView.isLayerTransf ){
		  (  (SeekBar)findViewById(R.id.layertransitnbar)).setVisibility(View.INVISIBLE);
		  zoomseek.setVisibility(View.VISIBLE);}
      else{ 
    	 ( (SeekBar)findViewById(R.id.layertransitnbar)) .setVisibility(View.VISIBLE);
    	 zoomseek.setVisibility(View.INVISIBLE);}
}
	
/**
 * Handles the UI side of canvas touches. In eyedrop mode it refreshes the picked-color indicator,
 * then it dispatches on the action for closing panels, pinch/pan gestures, corner long-press and
 * playback overlays.
 */
private void multiEvent(WrapMotionEvent event) {
 if( !paintView.isPlayAnimMode ){
if( paintView.isEyedrop) {
			      ImageView eyedropImg=(ImageView)findViewById(R.id.eyedrop);
			         eyedropImg.setBackgroundColor(paintView.mPaint.getColor());
			         float[] outerRadii = new float[] {  4, 4, 4, 4, 4,  4, 4, 4 };
			         RectF insetRectangle = new RectF(2,  2, 2,  2);
			         float[] insetRadii = new float[] {  4,  4, 4, 4, 4,  4, 4, 4 };
			         ShapeDrawable eyedropcols = new  ShapeDrawable(new RoundRectShape(outerRadii,insetRectangle,insetRadii));
			         eyedropcols.setIntrinsicWidth(30);
			         eyedropcols.setIntrinsicHeight(30);
			         eyedropcols.getPaint().setColor(0xFF000000);
			         eyedropImg.setImageDrawable(eyedropcols);
			         eyedropImg.setVisibility(View.VISIBLE);
            if(!paintView.isLayerTransf )  bt_setting.setVisibility(View.VISIBLE);
            if(paintview.isZoom && !GlobalParam.multitouch_setting ){
    			activeZoom(true);
    			iszoombaropen=true;
    		}
    	}
	}
	 switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
    // Any stroke start enables undo, marks the painting changed and closes open panels.
    if(!paintView.isPlayAnimMode && !paintView.isEyedrop ){
		bt_cancel.setEnabled(true);
	    bt_cancel.setBackgroundResource(R.drawable.cancel_button);
		setbgselected();
		if(paintview.isBarvisible) {
			    startpt.set(event.getX(), event.getY()); 
			    }
		isSave=true;
	    closebar();
    	if(!paintView.isLayerTransf ) bt_setting.setVisibility(View.VISIBLE);}
	  // Resets the multitouch event count so the next two-finger move captures a new pinch
	  // baseline.
	  counter=0;
	  break;
	case MotionEvent.ACTION_MOVE:
        if(!paintView.isPlayAnimMode ){
	     // Two-finger gestures count only with multitouch enabled. The first such move records the
	     // distance, zoom, pointer positions and zoom centre that later events compare against.
	     if(event.getPointerCount()>1 && GlobalParam.multitouch_setting){
	      if(counter == 0){	
	        	 midPoint(event);
	             oldDis =  spacing(event);
	             newDis=oldDis;
	             zoomsize=paintview.orgW;
	             startpt.set(event.getX(0), event.getY(0));
                 oldpt1.set(event.getX(0), event.getY(0));
                 oldpt2.set(event.getX(1), event.getY(1));
	             activeZoom(false);
	             iszoombaropen=false;
	             regstartx0=event.getX(0);
	 		     regstarty0=event.getY(0);
	 		     regstartx=event.getX(1);
	 		     regstarty=event.getY(1);
	           }
	        counter++;
	         detectGesturesMode(event);
	      }
	    
        // The sketch bar hides while the finger is within 1.5 bar heights of the top, so it does
        // not cover the stroke.
        if(!paintView.isPlayAnimMode && event.getY()<sketchbar.getHeight()*1.5f) sketchbar.setVisibility(View.INVISIBLE);
        }
    	break;
	case MotionEvent.ACTION_UP:
        if(!paintView.isPlayAnimMode){
        if(((ImageView)findViewById(R.id.showsketchbar_bt)).getVisibility()==View.INVISIBLE) sketchbar.setVisibility(View.VISIBLE);
	    // Corner zone size for the long-press shortcut: 100 px, or 150 px on screens taller than
	    // 805 px.
	    int ofset=100;
	    if(GlobalParam.ScreenH>805) ofset=150;
        if(!paintView.isEyedrop && paintview.isZoom){
        // A long press in zoom mode opens the zoom bar with the labels for the current mode.
        if(paintview.islongpress)	{
        	if( paintView.isLayerTransf  ){
          Button c100button=(Button)findViewById(R.id.zoom_100pc_bt);
          c100button.setText("Cancel");	
          Button activemulti_bt= (Button)findViewById(R.id.activemulti_bt);	
          activemulti_bt.setText("Turn");
          iszoombaropen=true;
		    	  }
    	   else{ 
    		   Button c100button=(Button)findViewById(R.id.activemulti_bt);
		  	   if(GlobalParam.multitouch_setting)    c100button.setText("Disable Multitouch");
		   	   else 	  	    	    	    	 c100button.setText("Enable Multitouch");
    	   }
    	    activeZoom(true);
    	    iszoombaropen=true;
    	   }
          // After a double tap in zoom mode the seek bar and labels are resynced to the zoom the
          // view set.
          if( paintview.isdoubleclick){
          SeekBar zoombar= (SeekBar)findViewById(R.id.zoombar);			    	 
          zoombar.setProgress((int) (paintview.orgW*100-50));
        	 TextView zoomtext=(TextView)findViewById(R.id.zoomtext);
  		     zoomtext.setText(new StringBuilder(String.valueOf((int) (paintview.orgW*100))).append("%").toString());
  			TextView multizoomtext=(TextView)findViewById(R.id.multizoomtext);
  			multizoomtext.setText(new StringBuilder(String.valueOf((int) (paintview.orgW*100))).append("%").toString());
           paintview.isdoubleclick=false;}}
        // A long press in the bottom-left corner zone, outside zoom mode, opens the recent colors
        // and tools.
        if( !paintView.isEyedrop && event.getX()<ofset && !paintview.isZoom && event.getY()>GlobalParam.ScreenH-ofset && paintview.islongpress){
             setlasttoolvisb(true);
    	}
     // At the end of a pinch with no bar open, zoom mode ends and any zoom above ZOOMMAX is pulled
     // back to it.
     if(GlobalParam.multitouch_setting && !iszoombaropen  ) {
            paintview.isZoom=false;
    	    ((TextView)findViewById(R.id.multizoomtext)).setVisibility(View.INVISIBLE);
    	    if(paintview.orgW>paintView.ZOOMMAX ) {	
    	    paintview.isScroll=true;
    	    paintview.zoom(paintView.ZOOMMAX); }}
        }
        else { if(paintview.isRunning && paintView.isPlayAnimMode ){
        	LinearLayout animbar= (LinearLayout)findViewById(R.id.animtn_layout);
        	LinearLayout adsbar= (LinearLayout)findViewById(R.id.milleAds_layout);
        	if(animbar.getVisibility()==View.VISIBLE) {
        		 animbar.setVisibility(View.INVISIBLE);
        		 adsbar.setVisibility(View.INVISIBLE);
        	}
        	else {animbar.setVisibility(View.VISIBLE);
        		   adsbar.setVisibility(View.VISIBLE);
        		}
        }
        }
        // The system memory state is checked on every release, and the save-and-exit dialog is
        // offered when it is low.
        ActivityManager.MemoryInfo minf = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(minf);
        if(minf.lowMemory) lowMemoryDiag();
  	    break;
	default: break;
	}
	
}

/**
 * Sorts each two-finger move into pinch zoom (MODE 0), pan (MODE 1) or, in turn mode (MODE 3),
 * rotation. It returns the current finger distance, which also becomes newDis.
 */
private float detectGesturesMode(WrapMotionEvent event) {
   float dis = spacing(event);
    if( paintview.MODE!=3){
 // A pinch needs the fingers to move in opposite directions on x or y since the last event and the
 // distance to change by more than 25 px.
 if(((event.getX(0)-oldpt1.x)*(event.getX(1)-oldpt2.x)<0 
  || (event.getY(0)-oldpt1.y)*(event.getY(1)-oldpt2.y)<0) && Math.abs(dis-newDis)>25)  {
                paintview.MODE=0;
  float zm;
  float pas=500;
  if(paintView.isLayerTransf) pas=2000;
  // Above zoom 2, 140 px of spread adds 1. Nearer 1 the step is finer (500, or 2000 during a
  // transform). For example, zoomsize 1 and +70 px gives 1.5 at first, then 70/500+1 = 1.14.
  zm=((dis-oldDis)/140)+zoomsize;
  if(zm<=2) zm=((dis-oldDis)/pas)+zoomsize;
  // Zoom values in each band from 12 to just under 15.9 are snapped to one fixed value per band.
  if(zm>=12 && zm<13) zm=12.09f;
  else if(zm>=13 && zm<14) zm=13.38f;
  else if(zm>=14 && zm<15) zm=14.11f;
  else if(zm>=15 && zm<15.9f) zm=15.04f;
  // The result is clamped to ZOOMMIN..ZOOMMAX before being applied.
  if(zm<=paintView.ZOOMMAX && zm>=paintView.ZOOMMIN){
  paintview.isScroll=true;
  paintview.zoom( zm);}
  else if (zm<paintView.ZOOMMIN){
	  paintview.isScroll=true;
	  paintview.zoom(paintView.ZOOMMIN);
  }
  else  {paintview.isScroll=true;
          if(zm>paintView.ZOOMMAX) paintview.zoom(paintView.ZOOMMAX);
  }
  TextView multizoomtext=(TextView)findViewById(R.id.multizoomtext);
  multizoomtext.setText(new StringBuilder(String.valueOf((int) (paintview.orgW*100))).append("%").toString());
  ((SeekBar)findViewById(R.id.zoombar)).setProgress((int) (paintview.orgW*100-50));
  TextView zoomtext=(TextView)findViewById(R.id.zoomtext);
  zoomtext.setText(new StringBuilder(String.valueOf((int) (paintview.orgW*100))).append("%").toString());
}
 
 else if (Math.abs(dis-newDis)<15)  {
          paintview.MODE=1;
      paintView.scrollX+=startpt.x-event.getX(0) ;
     paintView.scrollY+=startpt.y-event.getY(0) ;   paintview.invalidate();

 }//end mode one finger
 }//end if mode!=3 finger
 else{
	 TextView multizoomtext=(TextView)findViewById(R.id.multizoomtext);
	 multizoomtext.setText(new StringBuilder(String.valueOf((int) (paintview.orgW*100))).append("%").append("\n\n").append(String.valueOf(angle(event,1))).append(",  ").append(String.valueOf(angle(event,0))).toString());
	 // In turn mode half of pointer 0's angle from its start point is added to the layer angle on
	 // each event. The pivot is the midpoint of the two start points.
	 paintview.angle_layertransf+=angle(event,0)/2;
	 paintview.layerturn_point.set((regstartx0+regstartx)/2,(regstarty0+regstarty)/2);
	  paintview.invalidate();
 }
 // Stores this event's positions and distance as the baseline for the next event.
 oldpt1.set(event.getX(0), event.getY(0));
 oldpt2.set(event.getX(1), event.getY(1));
 newDis = dis ;
 startpt.set(event.getX(0), event.getY(0)); 
return dis;
}

/**
 * Returns, in degrees, the atan of the slope from the pointer's start point to where it is now:
 * regstartx0/y0 for pointer 0, regstartx/y for pointer 1. For example, a move of (+10,+10) gives
 * 45 and (+10,-10) gives -45.
 */
private float angle(WrapMotionEvent e ,int pId){
float x,y,alp=0;
if(pId==0){
	x=regstartx0;
	y=regstarty0;
}
else {
	 x=regstartx;
	 y=regstarty;
}
if(Math.abs(e.getX(pId)-x)!=0)	
 alp=(float) (180*Math.atan((e.getY(pId)-y)/(e.getX(pId)-x))/Math.PI);
else if(!(e.getX(pId)>=x)) alp=180;
return alp;
}


/**
 * Euclidean distance between the two pointers. For example, (0,0) and (30,40) give 50.
 */
private float spacing(WrapMotionEvent event) {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
}

/**
 * The zoom centre is the finger midpoint in bitmap coordinates. For example, fingers at (100,0)
 * and (300,0) with scroll 0 and orgW 2 give zoomX 100.
 */
private void midPoint(WrapMotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    paintview.zoomX=(int) ((x / 2 +paintView.scrollX)/paintview.orgW);
    paintview.zoomY=(int) ((y / 2 +paintView.scrollY)/paintview.orgW);
}

	/**
	 * Enabling creates activezoom.txt in the files dir and disabling deletes it, so the setting is
	 * kept between runs. Cancel changes nothing.
	 */
	private void activemultidig(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Activate multitouch for pinch to zoom");
        builder.setMessage("Require parameters to activate multitouch:\n\n"
               + " - android 2.0 and above\n\n"
	           + "- capacitive screen\n\n\n"
		       + "Otherwise, the multitouch does not work. Please check out your OS and screen.")
               .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	GlobalParam.multitouch_setting=true;
            	File file = getFilesDir();
			    File newfile = new File(file,"activezoom.txt");
			    try{
			    	newfile.createNewFile();
			    }catch(Exception e){
			    	e.printStackTrace();
			    }
			    	((Button)findViewById(R.id.activemulti_bt)).setText("Disable multitouch");
			    	LinearLayout zoomlayout=(LinearLayout)findViewById(R.id.zoomlayout);
	            	zoomlayout.setVisibility(View.INVISIBLE);
	            	bt_setting.setVisibility(View.VISIBLE);
	            	paintview.isZoom=false;
				    dialog.cancel();
        	    	dialog.dismiss();
                        }
                    });
        builder.setNegativeButton("Disable", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	GlobalParam.multitouch_setting=false;
            	File file = getFilesDir();
			    File newfile = new File(file,"activezoom.txt");
			    try{
			    if(newfile.exists())
			    newfile.delete();
			    }catch(Exception e){
			    	e.printStackTrace();
			    }
	    		 	((Button)findViewById(R.id.activemulti_bt)).setText("Enable multitouch");
        	     dialog.cancel();
        	     dialog.dismiss();
               }
           });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
         	dialog.cancel();
		    dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
	}

	//round drawable for colors and brush size preview
	private ShapeDrawable setDrawbleLastcol(int col,int size,int opac,boolean reg) {
		ShapeDrawable eyedropcols = new  ShapeDrawable(new ArcShape(0, 360));
		eyedropcols.setIntrinsicWidth(size);
	    eyedropcols.setIntrinsicHeight(size);
	    eyedropcols.getPaint().setColor(col);
	    eyedropcols.getPaint().setAlpha(opac);
	    if(reg && (paintView.pen_style==8 || GlobalParam.isRubber)){
	    	BlurMaskFilter blur;
	    	if(!GlobalParam.isRubber)
             blur =new BlurMaskFilter(16, BlurMaskFilter.Blur.NORMAL);
	    	else  blur =new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
	    	eyedropcols.getPaint().setMaskFilter(blur);
	    }
		return eyedropcols;
	    }
	
	/**
	 * Empty-slot placeholder: a 45 px rounded outline in a translucent dark color.
	 */
	private ShapeDrawable setDrawbleLastbrush() {
		float[] outerRadii = new float[] {  4, 4, 4, 4, 4,  4, 4, 4 };
		RectF insetRectangle = new RectF(2,  2, 2,  2);
		float[] insetRadii = new float[] {  4,  4, 4, 4, 4,  4, 4, 4 };
		ShapeDrawable eyedropcols = new  ShapeDrawable(new RoundRectShape(outerRadii,insetRectangle,insetRadii));
		eyedropcols.setIntrinsicWidth(45);
		eyedropcols.setIntrinsicHeight(45);
		eyedropcols.getPaint().setColor(0x88111111);
	    return eyedropcols;
	}
	
	/**
	 * Fills the 14 color slots of the current page, using placeholders past the end of the list,
	 * and shows or hides the page arrows. With fresh_lastbrush it also draws the recent tools,
	 * newest first, and opens both panels.
	 */
	private void setlasttoolvisb(boolean fresh_lastbrush) {
  		     	  int i;
  		   for( i=0;i< CanvasPage.lastbrushsum*2;i++){
  		     int pos=GlobalParam.lastcolor.size()-(lastcolpage-1)*2*CanvasPage.lastbrushsum-i-1 ;
  			   if(pos<GlobalParam.lastcolor.size() && pos >=0)
  		    	  lastclr[i].setImageDrawable(setDrawbleLastcol(GlobalParam.lastcolor.get(pos), 25, 255,false));
  		     else lastclr[i].setImageDrawable(setDrawbleLastbrush()); }
  		   // Pages run from 1 to 4. The next and previous arrows hide at the ends, matching the
  		   // limits the arrows' own clicks enforce.
  		   if( lastcolpage==4)((ImageView)findViewById(R.id.nextcolpage_bt)).setVisibility(View.INVISIBLE);
  		   else ((ImageView)findViewById(R.id.nextcolpage_bt)).setVisibility(View.VISIBLE);
  		   if( lastcolpage==1)prevcolpage_bt.setVisibility(View.INVISIBLE);
  		   else prevcolpage_bt.setVisibility(View.VISIBLE);
  		   ((TextView)findViewById(R.id.lastcoltext)).setText(new StringBuilder("colors ").append(String.valueOf(lastcolpage)).toString());
  		  
  		   // Tool icons are reloaded only on a full open. Paging the colors passes false and
  		   // leaves them alone.
  		   if(fresh_lastbrush){
  		    //Draw last tools
  		   for(i=0;i<GlobalParam.lastbrush.size();i++)
   		    getlastpenimg(GlobalParam.lastbrush.get(GlobalParam.lastbrush.size()-i-1),i );
  		  for(i=GlobalParam.lastbrush.size();i<CanvasPage.lastbrushsum;i++)
  		      lastbrush[i].setImageDrawable(setDrawbleLastbrush());
  		    LinearLayout lastclr_lay=(LinearLayout)findViewById(R.id.lastclr_lay);
  	        LinearLayout lastbrush_lay=(LinearLayout)findViewById(R.id.lasbrush_lay);
  	        lastclr_lay.setVisibility(View.VISIBLE);
  	        lastbrush_lay.setVisibility(View.VISIBLE);
			toolbar_invs();
			paintview.isBarvisible=true;
       		( (ImageView) findViewById(R.id.regsize_bt)) .setVisibility(View.VISIBLE);
  		   }
	}

	/**
	 * Goes to the gallery. With unsaved changes it asks to save (overwrite the row), discard or
	 * cancel, and both save and discard clear the history and edit state first.
	 */
	private void savepaintingbackgallery(){
	   paintView.isPlayAnimMode=false;
		if(isSave){
			AlertDialog.Builder buildergallery = new AlertDialog.Builder(this);
            buildergallery.setMessage("Save (overwrite) painting and video?           ")
                 .setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	pd = ProgressDialog.show(CanvasPage.this,"Saving painting and video", "Please Wait... Can take few minutes", true,false);	
    				 (new Thread(new Runnable() {
    					 @Override
    					 public void run() {
    					 try {
    						 synchronized (this) {
    						 }
    				}catch (Exception e) {
    				 }
    				 handler.post(new Runnable() {
    					 @Override							
    					 public void  run() {
    					saveImgdb(false);
    					startActivity(new Intent(CanvasPage.this,MyDrawings.class));
  					      clearanim();
  					      paintview.isRunning=false;
      					  paintview.isPlayback=false;
      	                  GlobalParam.isBlindMode=false;
      	                  paintview.isUndo=false;
  					 	  GlobalParam.loadImg=false;
  					 	  GlobalParam.No_Edit=-1;
                    	  pd.cancel();
                    	  pd.dismiss();
                    	  finish();
                     }});																								}})).start();
                       dialog.cancel();
                       dialog.dismiss();

                   }
               });

               buildergallery.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    dialog.dismiss();
                    clearanim();
	                paintview.isRunning=false;
	                paintview.isPlayback=false;
	                GlobalParam.isBlindMode=false;
	                paintview.isUndo=false;
	                GlobalParam.loadImg=false;
	                GlobalParam.No_Edit=-1;
                    startActivity(new Intent(CanvasPage.this,MyDrawings.class));
                    finish();}
                    });
 			       buildergallery.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int which) {
			    	 dialog.cancel();
			    	 dialog.dismiss();
			    }
			});
			AlertDialog alertgallery = buildergallery.create();
			alertgallery.show();
			}
		    else { 		    	
    		// With nothing to save it only clears the history and opens the gallery behind a short
    		// progress dialog.
    		pd = ProgressDialog.show(CanvasPage.this,"Open Gallery", "Please Wait...", true,false);   
            (new Thread(new Runnable() {
	         @Override
	         public void run() {
			 try {
			 synchronized (this) { }
			}catch (Exception e) { }
            handler.post(new Runnable() {
				 @Override							
				 public void  run() {
				clearanim();
				startActivity(new Intent(CanvasPage.this,MyDrawings.class));
                pd.dismiss();
    			pd.cancel();
    			finish();
            }});}})).start();  
   }   
}
	
	 /**
	  * Loads the icon for a brush (4–47) or pencil (61–66) style and draws it at 40×40 in the
	  * given recent-tools slot. Other styles, and slots outside 0..lastbrushsum-1, leave the slot
	  * unchanged.
	  */
	 private void getlastpenimg(int style,int No){
    	Bitmap map=null;
		 switch (style) {
		case 4:  map=BitmapFactory.decodeResource(getResources(), R.drawable.flat_fill);
				 break;
		case 5:  map=BitmapFactory.decodeResource(getResources(), R.drawable.ismallrond_brush);
				break;
		case 6:  map=BitmapFactory.decodeResource(getResources(), R.drawable.iround_brush);
		 		break;
		case 7:  map=BitmapFactory.decodeResource(getResources(), R.drawable.isquare_brush);
				break;
		case 8:  map=BitmapFactory.decodeResource(getResources(), R.drawable.iair_brush);
		 		break;
		case 9:  map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_1);
		 		break;		 		
		case 10: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_2);
		 		 break;		 		
		case 11: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_3);
		 		break;		 		
		case 12: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_4);
		 		break;		 		
		case 13: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_5);
		 		break;		 		
		case 14: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_6);
		 		break;		 		
		case 15: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_7);
		 		break;		 		
		case 16: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_8);
		 		break;		 		
		case 17: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_9);
		 		break;		 		
		case 18: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_10);
		 		break;		 		
		case 19: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_11);
		 		break;		 		
		case 20: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_12);
		 		break;		 		
		case 21: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_13);
		 		break;		 		
		case 22: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_14);
		 		break;		 		
		case 23: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_15);
		 		break;		 		
		case 24: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_16);
		 		break;		 		
		case 25: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_17);
		 		break;		 		
		case 26: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_18);
		 		break;		 		
		case 27: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_19);
		 		break;		 		
		case 28: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_20);
		 		break;		 		
		case 29: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_21);
		 		break;		 		
		case 30: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_22);
		 		break;		 		
		case 31: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_23);
		 		break;		 		
		case 32: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_24);
		 		break;		 		
		case 33: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_25);
		 		break;		 		
		case 34: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_26);
		 		break;		 		
		case 35: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_27);
		 		break;		 		
		case 36: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_28);
		 		break;		 		
		case 37: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_29);
		 		break;		 		
		case 38: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_30);
		 		break;		 		
		case 39: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_31);
		 		break;		 		
		case 40: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_31_antislash);
		 		break;		 		
		case 41: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_32);
		 		break;		 		
		case 42: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_33);
		 		break;		 		
		case 43: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_34);
		 		break;		 		
		case 44: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihatch_35);
		 		break;		 		
		case 45: map=BitmapFactory.decodeResource(getResources(), R.drawable.isolid_brush);
		 		break;
		case 46: map=BitmapFactory.decodeResource(getResources(), R.drawable.ieraser_11);
		 		break;
		case 47: map=BitmapFactory.decodeResource(getResources(), R.drawable.ieraser_12);
		 		break;

		case 61: map=BitmapFactory.decodeResource(getResources(), R.drawable.ih_pencil);
		 		 break;

		case 62: map=BitmapFactory.decodeResource(getResources(), R.drawable.ihb_pencil);
 		 		 break;

		case 63: map=BitmapFactory.decodeResource(getResources(), R.drawable.ib_pencil);
			break;

		case 64: map=BitmapFactory.decodeResource(getResources(), R.drawable.icharcoal);
			break;

		case 65: map=BitmapFactory.decodeResource(getResources(), R.drawable.iinkpen);
			break;

		case 66: map=BitmapFactory.decodeResource(getResources(), R.drawable.iairbrush);
			break;

		default:map=null;
		}
if(map!=null){
		 if(No>=0 && No< CanvasPage.lastbrushsum ){
		lastbrush[No].setImageBitmap(null);
		lastbrush[No].setImageBitmap(Bitmap.createScaledBitmap(map, 40, 40, true));
		map.recycle();}
		 
}
}

	/**
	 * Hides every side panel and releases the swatch and tool images. setlasttoolvisb rebuilds
	 * them the next time the panels open.
	 */
	private void closebar(){
		toolbar_invs();
		((LinearLayout)findViewById(R.id.lastclr_lay)).setVisibility(View.INVISIBLE);
    	((LinearLayout)findViewById(R.id.lasbrush_lay)).setVisibility(View.INVISIBLE);
		((ImageView)findViewById(R.id.regsize_bt)).setVisibility(View.INVISIBLE);
		for(int j=0;j<CanvasPage.lastbrushsum;j++)
			lastbrush[j].setImageBitmap(null);
		for(int j=0;j<CanvasPage.lastbrushsum*2;j++) lastclr[j].setImageDrawable(null);
   	if(((ImageView)findViewById(R.id.showsketchbar_bt)).getVisibility()==View.INVISIBLE &&  !paintView.isPlayAnimMode) sketchbar.setVisibility(View.VISIBLE);	
	}
	
	/**
	 * Rewrites the recent colors and tools into LastToolsTable. The table is dropped and
	 * recreated, then max(colors, 7) rows are added with -1 or 0 in unused columns.
	 */
	private void savelasttool(){
		try{
		SQLiteDatabase db=openOrCreateDatabase(magicdoodle.brushdb,SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.CREATE_IF_NECESSARY,null);
		db.execSQL("DROP TABLE LastToolsTable;");
		db.execSQL("CREATE TABLE LastToolsTable (id INTEGER PRIMARY KEY AUTOINCREMENT , LastCols INTEGER, LastBrushes INTEGER);");
		ContentValues values = new ContentValues();     
		try{
		  for(int i=0;i<Math.max(GlobalParam.lastcolor.size(),lastbrushsum);i++){				 
		      if(i<GlobalParam.lastcolor.size()) values.put("LastCols",GlobalParam.lastcolor.get(i));
		      else values.put("LastCols",-1);
		      // With more than lastbrushsum tools the oldest is skipped by reading from index i+1.
		      // For example, 8 tools store entries 1 to 7.
		      if(GlobalParam.lastbrush.size()>lastbrushsum) {
		    	  if(i<GlobalParam.lastbrush.size()-1) values.put("LastBrushes",GlobalParam.lastbrush.get(i+1));
		    	  else values.put("LastBrushes",0);
		      }
		      else if(i<GlobalParam.lastbrush.size()) values.put("LastBrushes",GlobalParam.lastbrush.get(i));
		        else values.put("LastBrushes",0);
	                 db.insert("LastToolsTable", null, values); 
	                 values.clear();}
	        }catch(Exception e){
	     	e.printStackTrace();
	        }
	   db.close();
		}catch(Exception e){
	     	e.printStackTrace();
	        }
	}
	
	/**
	 * Saves or loads the size, opacity and gap of the current style in tbl_brush. Brush rows have
	 * id pen_style-3 and pencils above 60 subtract Pencil.decalageNoPencil; for example, style 5
	 * is id 2.
	 */
	private void saveoropenbrushsetting(boolean save){
		String BRUSH_TABLE ="tbl_brush";
		String[] colnames_brush={"brushsize","opacity","gap","id"};
	    SQLiteDatabase db = null;
	    Integer No_brush=paintView.pen_style-3;
	   if(paintView.pen_style>60) No_brush=paintView.pen_style-Pencil.decalageNoPencil;
		try{
		 db=openOrCreateDatabase(magicdoodle.brushdb,SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.CREATE_IF_NECESSARY,null);
		}catch(Exception e){
	    	e.printStackTrace();
	    }
	 try{
		
	    Cursor cs=db.query(BRUSH_TABLE,colnames_brush,null, null, null, null, null);
		if(cs.getCount()>0)
	    {	if(save){
	    	  ContentValues values = new ContentValues(); 
	    	  values.put("opacity", GlobalParam.alpha);
	    	  values.put("brushsize", GlobalParam.penSize);
	    	  // Gap is neither saved nor adjusted for styles 4 and 8, matching the size and
	    	  // opacity slider.
	    	  if(paintView.pen_style!=4&&paintView.pen_style!=8)
	    	  values.put("gap", paintView.repeat);
		      try{
	    	  db.update(BRUSH_TABLE, values, "id=?", new String[]{No_brush.toString()});
		      }catch(Exception e){
	    	    e.printStackTrace();
	    	    Toast.makeText(CanvasPage.this,"save brush setting failed", Toast.LENGTH_SHORT).show();
		      }
	    	  values.clear();
	    	}
	    	else {
	    		// Loading reads by cursor position No_brush-1, so it depends on the rows being
	    		// stored in id order starting at 1. An out-of-range position loads nothing.
	    		if(cs.moveToPosition(No_brush-1)){
	    		GlobalParam.alpha=cs.getInt(cs.getColumnIndex("opacity"));
	    		GlobalParam.penSize=cs.getFloat(cs.getColumnIndex("brushsize"));
	    		paintView.repeat=cs.getFloat(cs.getColumnIndex("gap"));
	    		paintView.mPaint.setAlpha(GlobalParam.alpha);}
	    	}
	    } 
		cs.close();}
	 catch(Exception e){
	   	e.printStackTrace();
	  }
	db.close();
	}

	/**
	 * Clears all three speed buttons, then highlights the one matching the current frame delay.
	 */
	private void setanimbarbg(){
		((ImageView)findViewById(R.id.slow_bt)).setBackgroundColor(0);
    	((ImageView)findViewById(R.id.medium_bt)).setBackgroundColor(0);
    	((ImageView)findViewById(R.id.fast_bt)).setBackgroundColor(0);
	 switch (paintview.duration) {
	  case 0:((ImageView)findViewById(R.id.fast_bt)).setBackgroundColor(0xFF8CEEF9);
	             break;
	  case 100:((ImageView)findViewById(R.id.medium_bt)).setBackgroundColor(0xFF8CEEF9);
	   	         break;
	  case 300:((ImageView)findViewById(R.id.slow_bt)).setBackgroundColor(0xFF8CEEF9);
		   	         break;
	  default: break;
     }
	}
	    
	/**
	 * Starts playback. It turns on the playback, blind and undo flags, resets the frame counter
	 * and zoom, and runs a loop that steps one frame, sleeps for the delay and posts a redraw
	 * until the flags turn off.
	 */
	private void startAnim(){	
		paintview.isPlayback=true;
		GlobalParam.isBlindMode=true;
		paintview.isUndo=true;
    	paintview.isRunning=true;
    	if( ! paintView.isPlayAnimMode){
        paintview.zoom(1);}
        paintview.Noframe=0;
        paintview.zoom(1);
        paintView.isPlayAnimMode=true;
        ((ImageView)findViewById(R.id.backtogallery_bt)).setVisibility(View.INVISIBLE);
		// The loop keeps the view it was started on, as onDestroy drops the paintview field.
		final paintView animview=paintview;
		Thread mAnim = new Thread(new Runnable() {
				public void run() {
						while(animview.isRunning){
                        try{
                        animview.updatemovie();
						try {
							Thread.sleep(animview.duration);
							} catch (Exception e) {
							e.printStackTrace();
							}
                      }
						catch(Exception e){
							e.printStackTrace();
							}
	                       handler.post(new Runnable() {
			                @Override							
			                public void  run() {
				                  animview.invalidate();
				                  // Playback ends once the frame counter passes No_img, the last
				                  // history entry. The flags are cleared and the gallery, speed
				                  // and ad bars come back.
				                  if(animview.Noframe>=paintView.No_img+1)  
				                  {
		             		      animview.isRunning=false;
		   						  animview.isPlayback=false;
		   		                  GlobalParam.isBlindMode=false;
		   		                  animview.isUndo=false;
		   		                  ((ImageView)findViewById(R.id.backtogallery_bt)).setVisibility(View.VISIBLE);
		   		                  ((LinearLayout)findViewById(R.id.animtn_layout)) .setVisibility(View.VISIBLE);
		   		                  ((LinearLayout)findViewById(R.id.milleAds_layout)) .setVisibility(View.VISIBLE);
				                }}});
				}}})
			   ;
		mAnim.start();
		if(!paintview.isRunning) mAnim.stop();
	}

	/**
	 * Clears all eight parallel history lists together, so they stay the same length, and resets
	 * the history cursor.
	 */
	static void clearanim(){
		  paintView.histpenstyle.clear();
          paintView.histNolayer.clear();
          paintView.histcol.clear();
          paintView.histalpha.clear();
          paintView.histgap.clear();
          paintView.histpensize.clear();
          paintView.histpath.clear();
          paintView.histsymtry.clear();
		  paintView.No_img=0;}
	
	/**
	 * Trace names are "MD" plus the uptime in milliseconds, which tells separate saves apart.
	 */
	private  String creattracetable(SQLiteDatabase db){
		//name of the trace files
		String pathtablename= new StringBuilder("MD").append(String.valueOf((SystemClock.uptimeMillis()))).	toString();
	    return pathtablename;
	}
	
	/**
	 * Writes the history from begin to No_img to two files in append mode. <name>P.txt gets seven
	 * lines per entry (style, gap, size, alpha, color, symmetry, layer) and <name>.txt gets the
	 * path's points with -1.0 after each path.
	 */
	private String saveanim(SQLiteDatabase db,String tablename,boolean IsSaveCopy){
	if(tablename==null || IsSaveCopy) tablename=creattracetable(db);
	String pathfilename = null, pathfilename2 = null;
  try{ 
	   String path; 
	  if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			  pathfilename= new StringBuilder(MyDrawings.DATABASE_PATH).append(TRACES).append("/").append(tablename).append(".txt").toString();	
			  pathfilename2= new StringBuilder(MyDrawings.DATABASE_PATH).append(TRACES).append("/").append(tablename).append("P.txt").toString();	
			  path= new StringBuilder(MyDrawings.DATABASE_PATH).append(TRACES).toString();
		}
		else {
			  File f =getFilesDir();
			  pathfilename= new StringBuilder(f.getAbsolutePath()).append("/").append(TRACES).append("/").append(tablename).append(".txt").toString();
			  pathfilename2= new StringBuilder(f.getAbsolutePath()).append("/").append(TRACES).append("/").append(tablename).append("P.txt").toString();	
			  path= new StringBuilder(f.getAbsolutePath()).append("/").append(TRACES).toString();
		}
	    File file = new File(path);
	    if(!file.exists())
	    file.mkdirs();
	  }catch(Exception e){
			e.printStackTrace();
		}
// Append mode, so saving an edit adds only new entries after the trace already stored under that
// name.
try (FileWriter writer = new FileWriter(pathfilename,true);
	FileWriter writer2= new FileWriter(pathfilename2,true)) {
	float pts[] = new float[9];
	int begin=0;
	if(!IsSaveCopy) begin=paintview.No_rowtoEdit;
	if(tablename!=null)
	for(int i=begin;i<=paintView.No_img;i++){
		writer2.write(String.valueOf(paintView.histpenstyle.get(i)));writer2.write("\n");
		writer2.write(String.valueOf(paintView.histgap.get(i)));writer2.write("\n");
		writer2.write(String.valueOf(paintView.histpensize.get(i)));writer2.write("\n");
		writer2.write(String.valueOf(paintView.histalpha.get(i)));writer2.write("\n");
		writer2.write(String.valueOf(paintView.histcol.get(i)));writer2.write("\n");
		writer2.write(String.valueOf(paintView.histsymtry.get(i)));writer2.write("\n");
		writer2.write(String.valueOf(paintView.histNolayer.get(i)));writer2.write("\n");

		Matrix m =new Matrix();
		PathMeasure meas =new PathMeasure(paintView.histpath.get(i), false);
		float length = meas.getLength();
	    
//sample the path every 4 pixels
for (float dis = 0; dis < length; dis += 4) {
	 meas.getMatrix(dis, m,PathMeasure.POSITION_MATRIX_FLAG+PathMeasure.TANGENT_MATRIX_FLAG );
     m.getValues(pts);
		    writer.write(String.valueOf( pts[2]));writer.write("\n");
		 	writer.write(String.valueOf( pts[5]));writer.write("\n");    
	}
if(length%4!=0){
	 meas.getMatrix(length, m,PathMeasure.POSITION_MATRIX_FLAG+PathMeasure.TANGENT_MATRIX_FLAG ); 
     m.getValues(pts); 
     writer.write(String.valueOf( pts[2]));writer.write("\n");
	 writer.write(String.valueOf( pts[5]));writer.write("\n");   
}
	 writer.write(String.valueOf( -1.0f));writer.write("\n");
	}
// The drawing's trace now holds its history up to No_img, so the next save appends after it.
if(!IsSaveCopy) paintview.No_rowtoEdit=paintView.No_img+1;
} catch (IOException e) {
e.printStackTrace();
}
return tablename;
}

/**
 * Updates the size label for the active tool: pencil, brush, smudge or eraser. Bitmap-tip brushes
 * and pencils show the tip width with the same p rule as the slider.
 */
private void setsizechiffer() {
  if(!GlobalParam.isRubber){
	 if(paintView.pen_style==61 ||paintView.pen_style==63) pensize_text.setText(String.valueOf((int) GlobalParam.penSize));
	 else if(paintView.pen_style==62 ||paintView.pen_style==64||paintView.pen_style==65||paintView.pen_style==66){
if(paintView.img!=null){
float p=20;
if( paintView.img.getWidth()<=50) p=15;
pensize_text.setText(String.valueOf((int) (( GlobalParam.penSize/p)*paintView.img.getWidth())));
}
	 }
	 else if(paintView.pen_style<48 && paintView.pen_style>2){
if(paintView.pen_style==4||paintView.pen_style==8) brushsize_text.setText(new StringBuilder(" ").append(String.valueOf((int) GlobalParam.penSize)).append(" ").toString());
	 else if(paintView.pen_style==5 ) brushsize_text.setText(new StringBuilder(" ").append(String.valueOf((int) Math.max(GlobalParam.penSize/2, 1))).append(" ").toString());	 
      else if(paintView.img!=null){
  	  float p;
    	if( paintView.img.getWidth()>50) {p=20;} else p=15;
    	brushsize_text.setText(String.valueOf((int) (( GlobalParam.penSize/p)*paintView.img.getWidth())));}
	}
	 else  if(paintView.pen_style<=2 && paintView.pen_style!=1)
		 brushsize_text.setText(String.valueOf(GlobalParam.smudgesize));
   }
	else {
   erasersize_text.setText(String.valueOf(GlobalParam.rubbersize));
	}
 }
/**
 * Undo and redo act on press and swap the icon back on release. Each step moves No_img and no_img
 * together and lets the view rebuild, and each button enables the other.
 */
private  void touchbt(final ImageButton bt_cancel,final ImageButton bt_redo,final int resprels,final int resprels_blue,final int restchedorels,final int restchedorels_blue){

	//undo button
		bt_cancel. setOnTouchListener(new OnTouchListener(){
			 @Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
						bt_cancel.setBackgroundResource(resprels_blue);
						 // Undo moves both history counters back one step. The button is disabled
						 // once no_img reaches 0, which has no snapshot before it.
						 if(paintView.no_img>0)
			  			  {
	            	      paintView.No_img--;
						  paintView.no_img--;
			   	 		  paintview.cancel(true);
			   	 		bt_cancel.setAlpha(255);
	                  if (paintView.no_img<=0) {
			            bt_cancel.setEnabled(false);
		             	}
	                  }
						 else bt_cancel.setEnabled(false);
			 	 		   // Redo becomes available after any undo press, even one that found
			 	 		   // nothing to undo.
			 	 		   bt_redo.setEnabled(true);
			 	 			bt_redo.setAlpha(255);
			            bt_redo.setBackgroundResource(restchedorels);}
				if (event.getAction() ==MotionEvent.ACTION_UP) {
			           bt_cancel.setBackgroundResource(resprels);
				}
              return false;
		      }});
	//redo button
		 bt_redo.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 if (event.getAction() == MotionEvent.ACTION_DOWN) {
					         bt_redo.setBackgroundResource(restchedorels_blue);
		                    	 // Redo works only while No_img is before the last history entry
		                    	 // and is disabled on reaching it.
		                    	 if( paintView.No_img<paintView.histpenstyle.size()-1) {
						         paintView.No_img++;
		    	 				 paintView.no_img++;
		    	 				 paintview.cancel(false);
		                	 if(paintView.No_img==paintView.histpenstyle.size()-1)
		                		 bt_redo.setEnabled(false);
		                 	 }
		            	     else  bt_redo.setEnabled(false);
                               bt_cancel.setEnabled(true);
		            	       bt_cancel.setAlpha(255);
		            	       bt_cancel.setBackgroundResource(resprels);
				                 }
		            	 if (event.getAction() == MotionEvent.ACTION_UP) {
		            	 bt_redo.setBackgroundResource(restchedorels);}
			return false;}});
 
}

/**
 * Resets all eight shape icons to normal and then highlights the selected shape_style (0–7).
 */
void init_shape_button(){
  (( ImageButton) findViewById(R.id.curve_shape_bt)) . setImageResource (R.drawable.shapes_button_curve);
  (( ImageButton) findViewById(R.id.line_shape_bt)) . setImageResource (R.drawable.shapes_button_line);
  (( ImageButton) findViewById(R.id.square_shape_bt)) . setImageResource (R.drawable.shapes_button_square);
  (( ImageButton) findViewById(R.id.rond_shape_bt)) . setImageResource (R.drawable.shapes_button_round);
  (( ImageButton) findViewById(R.id.oval_shape_bt)) . setImageResource (R.drawable.shapes_button_oval);
  ((ImageButton) findViewById(R.id.square_fillshape_bt)). setImageResource(R.drawable.shapes_squarefill);
  ((ImageButton) findViewById(R.id.rond_fillshape_bt)). setImageResource(R.drawable.shapes_roundfill);
  ((ImageButton) findViewById(R.id.oval_fillshape_bt)). setImageResource(R.drawable.shapes_ovalfill);
if( paintview.shape_style==0) (( ImageButton) findViewById(R.id.curve_shape_bt)) . setImageResource (R.drawable.shapes_button_curve_blue);
else if( paintview.shape_style==1) (( ImageButton) findViewById(R.id.line_shape_bt)) . setImageResource (R.drawable.shapes_button_line_blue);
else if( paintview.shape_style==2) (( ImageButton) findViewById(R.id.square_shape_bt)) . setImageResource (R.drawable.shapes_button_square_blue);
else if( paintview.shape_style==3) (( ImageButton) findViewById(R.id.rond_shape_bt)) . setImageResource (R.drawable.shapes_button_round_blue);
else if( paintview.shape_style==4) (( ImageButton) findViewById(R.id.oval_shape_bt)) . setImageResource (R.drawable.shapes_button_oval_blue);
else if( paintview.shape_style==5) ((ImageButton) findViewById(R.id.square_fillshape_bt)). setImageResource(R.drawable.shapes_squarefill_blue);
else if( paintview.shape_style==6) ((ImageButton) findViewById(R.id.rond_fillshape_bt)). setImageResource(R.drawable.shapes_roundfill_blue);
else if( paintview.shape_style==7) ((ImageButton) findViewById(R.id.oval_fillshape_bt)). setImageResource(R.drawable.shapes_ovalfill_blue);
}

/**
 * Resets the symmetry icons, then highlights "none" when symmetry is off or the button for modes
 * 1–3.
 */
void symmetrySeleted(){
	 ((ImageButton) findViewById(R.id.verticalSym_bt)) . setBackgroundResource (R.drawable.symmetry_vertical);
	 ((ImageButton) findViewById(R.id.orientalSym_bt)) . setBackgroundResource (R.drawable.symmetry_horizontal);
	 ((ImageButton) findViewById(R.id.diagSym_bt)) . setBackgroundResource (R.drawable.symmetry_diagonal);
	 ((ImageButton) findViewById(R.id.clearSym_bt)) . setBackgroundResource (R.drawable.symmetry_cancel);
 if(!paintview.isSymetric)  ((ImageButton) findViewById(R.id.clearSym_bt)).  setBackgroundResource (R.drawable.symmetry_cancel_blue);
 else if (paintview.symetriSet==1) ((ImageButton) findViewById(R.id.verticalSym_bt)) . setBackgroundResource (R.drawable.symmetry_vertical_blue);
 else if (paintview.symetriSet==2) ((ImageButton) findViewById(R.id.orientalSym_bt)) . setBackgroundResource (R.drawable.symmetry_horizontal_blue);
 else if (paintview.symetriSet==3) ((ImageButton) findViewById(R.id.diagSym_bt)) . setBackgroundResource (R.drawable.symmetry_diagonal_blue);
}

/**
 * Hides the brush panel, the shapes panel and the size slider, and clears the long-press and
 * bar-open flags that other handlers test.
 */
private void toolbar_invs(){
LinearLayout brushlayout=(LinearLayout)findViewById(R.id.brushes_lay);
((LinearLayout) findViewById(R.id.symetrysetLout)).setVisibility(View.INVISIBLE);
paintview.islongpress=false;
paintview.isBarvisible=false;
brushlayout.setVisibility(View.INVISIBLE);
((ImageView) findViewById(R.id.regsize_bt)).setVisibility(View.INVISIBLE);
}

/**
 * Ends eyedrop mode. Styles above 4 are rebuilt with the picked color, which becomes clr1 and the
 * color button's swatch.
 */
private void colorpickerback(){
	  if(paintView.isEyedrop)   {   
 if(paintView.pen_style>4) paintview.brushcol(paintView.mPaint.getColor(),paintView.pen_style);
paintView.isEyedrop=false;}
 ImageView eyedropImg= (ImageView)findViewById(R.id.eyedrop);
 eyedropImg.setVisibility(View.INVISIBLE);
 GlobalParam.clr1=paintView.mPaint.getColor();
 bt_color.setImageDrawable(setDrawbleLastcol(GlobalParam.clr1, 28, 255,true));
}

/**
 * Back stores the recent tools and stops playback, then follows the same save-or-discard prompt as
 * the other exits, finishing the activity afterwards. Other keys go to the default handling.
 */
@Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       boolean handled;
       if (keyCode ==KeyEvent.KEYCODE_BACK) {       	   
    	   savelasttool();
       	   paintView.isPlayAnimMode=false;
       	   paintview.isRunning=false;
    	if(isSave){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Save (overwrite) painting and video?           ");
             builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	pd = ProgressDialog.show(CanvasPage.this,"Saving painting and video", "Please Wait... Can take few minutes", true,false);				   
				 (new Thread(new Runnable() {
					 @Override
					 public void run() {
					 try {
						 synchronized (this) {
						 }
				}catch (Exception e) {
				 }
				 handler.post(new Runnable() {
					 @Override							
					 public void  run() {
					saveImgdb(false);
	             	    pd.cancel();
	             	    pd.dismiss();
                   	    clearanim();
						finish();
				}});
				}})).start();
					   dialog.cancel();
				       dialog.dismiss();
                    }
                });
               builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int whichButton) {
        	   dialog.cancel();
		       dialog.dismiss();
        	   clearanim();
		       finish();
		       }});
           builder.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
            	   dialog.cancel();
		      	   dialog.dismiss();
               }
           });
           AlertDialog alert = builder.create();
           alert.show();
    	}
    else{
    	clearanim();
        finish();
  	    }
           handled = true;
       } 
       else handled = super.onKeyDown(keyCode, event);
       return handled;
   }

	/**
	 * Releases the static layer bitmaps, layer alphas and frame state so a new canvas starts
	 * empty, drops the view reference and destroys the banner view.
	 */
	@Override
	protected void onDestroy() {
	super.onDestroy();
	paintView.mBitmap.clear();
	layeralp.clear();
	paintView.mMap.clear();
	paintView.No_layer.clear();
	paintView.no_img=0;
	paintView.No_img=0;
	paintview.mCanvas=null;
	paintview=null;
	MyDrawings.isOldTable=false;
     if (adView != null) {
     adView.destroy();
    		  }
	}
}
