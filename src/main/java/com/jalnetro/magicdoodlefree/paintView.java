/*
 * Implements a zoomable, layered painting surface as an Android View. Each layer is a bitmap in
 * the static mBitmap list; onDraw composites the layers bottom-up, shifted by scrollX/scrollY, and
 * zooming changes bitmap density rather than pixel size. Touches go from onTouchEvent and a
 * GestureDetector into numricPenCatchDown, numericPenCatchMove and numericPenCatchUp, which build
 * the stroke in layer coordinates ((screen + scroll) / orgW) plus a screen-space preview.
 * brushmove then dispatches the stroke to routines that walk it with PathMeasure and stamp onto
 * cvlayers, the canvas bound to layer drawatlayer. On release, savehistoperatn appends the stroke
 * to the parallel hist* vectors and cancel_fonc snapshots the edited layer into mMap; undo replays
 * records through PlayBack while isBlindMode is set, and redo replays one. setInit, reached from
 * onSizeChanged, must run before drawing because it creates the layer bitmaps, drawingImg and
 * mCanvas.
 */
package com.jalnetro.magicdoodlefree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.Vector;

/**
 * The layers, history, pen and scroll are static fields, so every instance of this view shares
 * them with each other and with the CanvasPage code that reads them.
 */
@SuppressWarnings("deprecation")
public class paintView extends View {

	
	/**
	 * Scratch bitmap the size of the canvas: setInit creates it and binds mCanvas to it, onDown
	 * rebinds mCanvas to it on each press, and rotaion_screen turns it with the layers.
	 */
	public Bitmap drawingImg;

	/**
	 * Layer stack with the bottom layer at index 0; onDraw paints in index order, so a higher
	 * index covers a lower one. CanvasPage.layeralp holds each layer's opacity at the same index,
	 * so every insert or removal here is paired with one there.
	 */
	static Vector<Bitmap> mBitmap = new Vector<Bitmap>();
	/**
	 * Quick-undo snapshots of single layers, parallel to No_layer, which holds the index of the
	 * layer each snapshot came from; cancel_fonc drops the oldest once four are held, so at most
	 * four are kept.
	 */
	static Vector<Bitmap> mMap = new Vector<Bitmap>();
	static Vector<Integer> No_layer = new Vector<Integer>();
	/**
	 * Index of the layer being edited; onDown clamps it into range and binds cvlayers to that
	 * layer before a stroke starts.
	 */
	static int drawatlayer = 0;
	public int SUMIMG = 4; 

	/**
	 * Index of the newest record in the hist* vectors; records after it are undone ones that redo
	 * can replay and that removeundo discards before any new record is appended.
	 */
	static int No_img = 0;
	/**
	 * Density of the current layer bitmap as read in setInit, 1 until then; zoom divides it by the
	 * zoom factor to get each layer's display density, and stroke widths for pens 4 and 8 are
	 * derived from it.
	 */
	static int dsy = 1;
	/**
	 * Used only to composite layers in onDraw; its alpha is set to each layer's opacity just
	 * before that layer is drawn.
	 */
	static Paint drawBitmap_pen = new Paint();
	/**
	 * Shared stroke paint. onDown, PlayBack and the brush routines rewrite its colour, alpha,
	 * style, width, mask filter and shader, and several routines put alpha back or clear the
	 * shader afterwards so the next stroke starts from known settings.
	 */
	public static Paint mPaint;
	/**
	 * Tool code that brushmove dispatches on: values of 0 and below smudge; 5, 6 and 60 draw dots;
	 * 7, 9 to 47, 62, 65 and 66 stamp a bitmap head; 48 to 54 are the splatter and random tools;
	 * 61 and 63 go to the pencils and 64 to drawcharcoal1. Pens 4 and 8 are drawn as whole paths
	 * on release, and 50 as a gradient-filled path.
	 */
	public static int pen_style = 63;
	/**
	 * Scroll offset in screen pixels. A screen point maps to the layer point (screen + scroll) /
	 * orgW, so at orgW 2 with scrollX 100 a touch at x 300 lands on layer column 200.
	 */
	static float scrollX = 0;	
	static float scrollY = 0;	
	/**
	 * cvlayers is the canvas every brush routine draws through, so it must be bound to
	 * mBitmap.get(drawatlayer) before drawing; onDown, cancel, setInit and PlayBack (for strokes)
	 * each bind it.
	 */
	public Canvas mCanvas, cvlayers;
	static boolean isEyedrop = false;
	/**
	 * Source image of the current brush head, decoded and recoloured by brushcol; brushmove scales
	 * and rotates it into brushhead, and drawsmallBrush reads its width for style 6.
	 */
	public static Bitmap img = null;
	/**
	 * Distance in layer pixels between stamps for bitmap heads and small dots. It is stored per
	 * record in histgap and PlayBack writes it back, so during a replay it also carries the -1
	 * drop marker for splatters and the rotation angle of style 54 stamps.
	 */
	public static float repeat = 2.9f;
	/**
	 * Step in layer pixels between eraser stamps, stored in histgap for eraser records.
	 */
	public static float repeatEraser = 3f;
	/**
	 * Zoom bounds. setInit may raise ZOOMMAX in 0.01 steps until dsy divides by it with almost no
	 * remainder, and regzoom clamps every requested zoom to this range.
	 */
	static float ZOOMMAX = 16.04f, ZOOMMIN = 0.5f;
	static boolean isLayerTransf = false;
	static boolean isPlayAnimMode = false;
	// Vector pour les historiques
	static Vector<Path> histpath = new Vector<Path>();
	/**
	 * History as parallel vectors: PlayBack reads entry i from each, so every record must add one
	 * value to each. Layer effects reuse the slots: a move (-1600) keeps its offsets in
	 * histpensize and histgap and a density in histalpha, and a swap (-1900) keeps the second
	 * layer index in histalpha.
	 */
	static Vector<Integer> histcol = new Vector<Integer>(), histpenstyle = new Vector<Integer>(),histNolayer= new Vector<Integer>();
	static Vector<Float> histpensize = new Vector<Float>(), histgap = new Vector<Float>();
	static Vector<Integer> histalpha = new Vector<Integer>();
	static Vector<Integer> histsymtry = new Vector<Integer>();
	/**
	 * Index of the newest snapshot in mMap; cancel_fonc sets it to the last index, and the
	 * long-press undo steps it back before calling cancel.
	 */
	static int no_img = 0;

	
	
	/**
	 * Last accepted touch position in screen pixels; ACTION_MOVE updates it only after a move of
	 * at least 4 pixels.
	 */
	private float lastX, lastY;
	/**
	 * mPath collects the freehand stroke in layer coordinates for drawing and history. mPath_sym
	 * holds the mirrored stroke under symmetry; for shapes it holds the shape itself in layer
	 * coordinates, which is what gets drawn and recorded.
	 */
	private Path mPath,mPath_sym; 
	/**
	 * Previews that onDraw paints over the layers while a line pen or shape is dragged; path2 is
	 * in screen coordinates. path_sym2 is the mirrored freehand preview, but for symmetric shapes
	 * it holds the mirrored shape in layer coordinates.
	 */
	private Path path2, path_sym2;

	
	/**
	 * Receives every event after onTouchEvent's own switch; ACTION_DOWN has no case there, so
	 * strokes start only through this detector's onDown.
	 */
	private GestureDetector mGestures = null;


	// point de départ pour les formes géométriques
	private float startX = 0, startY = 0; 
	/**
	 * While set, drags scroll the canvas and double taps zoom in instead of drawing; a long press
	 * in the bottom-right corner toggles it.
	 */
	public boolean isZoom = false;
	/**
	 * Current zoom factor, assigned only at the end of zoom; at 1 one layer pixel covers one
	 * screen pixel.
	 */
	public float orgW = 1;
	public float oldorgW = 1;
	/**
	 * Set by a corner long press so the following ACTION_UP does not commit a stroke; any move of
	 * 4 pixels or more clears it again.
	 */
	boolean islongpress = false;
	public float zoomX, zoomY;
	public boolean isSymetric = false;
	public int symetriSet = 0;
	public boolean isBarvisible = false; // on verifie si la bar d'outil est visible
	/**
	 * Counts ACTION_MOVE events in the current stroke: 0 after onDown, so 1 on the first move, and
	 * PlayBack sets it to 1. brushmove rebuilds the brush head when it is 1, style 64 rotates its
	 * head by it, and style 60 picks its dot size from it modulo 12.
	 */
	public int smudgeX = 0; 
	public boolean isScroll = false;
	/**
	 * Width and height of the first layer, or of the view before layers exist; zoom centres on
	 * them and a layer added by PlayBack takes this size.
	 */
	private int scrW = 1, scrH = 1;

	/**
	 * Tool chosen by all_random_down for random style 52: 0 or 1 splatter and 2 draws outlined
	 * circles. savehistoperatn stores the concrete style (48, 49 or 51) in place of 52.
	 */
	private int rand_tool = 0; 
	public boolean isdoubleclick = false; 

	private float beginX = 0, beginY = 0; 
	/**
	 * Largest distance in layer pixels from the stroke start reached by a style 50 stroke; onDown
	 * resets it, and it becomes the gradient radius on release.
	 */
	private float maxdis = 50;
	/**
	 * Scaled and rotated copy of img that drawbrush and drawcharcoal1 stamp; ACTION_UP clears it
	 * after a commit so the next stroke rebuilds it.
	 */
	private Bitmap brushhead = null; 
	/**
	 * Distance along the current path up to which stamps are already drawn. mPath keeps growing
	 * through a stroke and each move measures it again from the start, so each brush routine
	 * starts at dispath and then moves it past the measured length, drawing only the newly added
	 * part.
	 */
	float dispath = 0; 
	private Paint smudgePen;
	/**
	 * Touch mode: 2 draws, while 3 and 4 make onDraw move or rotate the current layer; ACTION_UP
	 * returns any value below 3 to 2.
	 */
	public int MODE = 2; 
	public float angle_layertransf = 0; 
	public boolean isPlayback = false; // on met à vrai pendant le playback
	/**
	 * Pivot for rotating the current layer during a layer transform, taken from each press in
	 * onDown.
	 */
	public PointF layerturn_point ;
	// Undo Redo
	public boolean isUndo = false;
	final int flags = 3;
	AnimationDrawable pbanimatn = new AnimationDrawable();
	int duration = 100;
	boolean isRunning = true; 		
	/**
	 * Shape tool: 0 freehand, 1 line, 2 rectangle, 3 circle, 4 oval; 5, 6 and 7 are the rectangle,
	 * circle and oval variants that use opac_fillshapes as their alpha.
	 */
	int shape_style = 0;
	int opac_fillshapes = 125;
	
	/**
	 * setInit1 only adds null layer entries here; the layer bitmaps are created later, when the
	 * first onSizeChanged calls setInit. Any exception from this setup goes to Fake and is
	 * dropped.
	 */
	@SuppressWarnings("static-access")
	public paintView(Context context, AttributeSet attrs) {
		super(context, attrs);

		try{
			setInit1();
			layerturn_point = new PointF();

			smudgePen = new Paint();
			smudgePen.setAntiAlias(true);

		}catch(Exception e){Fake(e);}

		// evenement du scroller.
		mGestures = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
			
			// Starts a stroke on the press: it clamps drawatlayer, binds both canvases, resets the
			// per-stroke counters and sets the paint style and mask filter for the current tool.
			// It does nothing while the toolbar is shown (unless the eyedropper is on) or during
			// animation play, and returning true lets the detector go on to scroll, long press and
			// double tap.
			public boolean onDown(MotionEvent e){
				
				if(mBitmap.size()>0 ){
					if(drawatlayer > mBitmap.size()-1){
						drawatlayer = mBitmap.size()-1;
					}
					if(!isBarvisible||(isBarvisible &&isEyedrop)){ //barre d'outil non visible ou eyedrop
						if(!isPlayAnimMode){
							if (isLayerTransf){
								layerturn_point.set(e.getX(), e.getY());
							}
							
							if(drawatlayer >= 0 && drawatlayer < mBitmap.size())
								cvlayers.setBitmap(mBitmap.get(drawatlayer));
							else
								if(mBitmap.size()>0){
									drawatlayer = 0;
									cvlayers.setBitmap(mBitmap.get(drawatlayer));
								}

							mCanvas.setBitmap(drawingImg);
							smudgeX = 0;

							if(!isEyedrop && !isLayerTransf){
								lastX = e.getX();
								lastY = e.getY();
								// Splatter and random tools (48 to 59) paint at full alpha; with
								// the switch-colour option they also get a fresh random colour for
								// each stroke.
								if(GlobalParam.isSwitchClr&&(pen_style>=48 && pen_style<60) ){
									setSwitchClr();
								}else
									if(pen_style>=48 && pen_style<60){
										mPaint.setAlpha(255);
										GlobalParam.alpha = 255;
									}


								if(pen_style == 52) all_random_down();
								dispath = 0;

								if(shape_style<5){
									// Line pens and shapes are drawn as outlines and keep their
									// start point in layer coordinates, except while zooming or
									// erasing; every other tool fills its stamps.
									if((shape_style>0||(pen_style==4 ||pen_style==8||pen_style==50||pen_style==51||(rand_tool>=2 && pen_style==52) ))&& !isZoom && !GlobalParam.isRubber){ //formes géo. ou traits
										mPaint.setStyle(Paint.Style.STROKE);
										beginX = (e.getX() +scrollX)/orgW;
										beginY = (e.getY() + scrollY)/orgW;
										maxdis = 0;

									}else
									{// dessin libre ou empreinte tampon
										mPaint.setStyle(Paint.Style.FILL);
									}
								}


								// Only pen 8 keeps a blur mask during the stroke; clearing it here
								// keeps a blur left by an earlier stroke or replay off the other
								// tools.
								if(pen_style ==8 ){	
									BlurMaskFilter blur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
									mPaint.setMaskFilter(blur);
								}
								else
									mPaint.setMaskFilter(null);
								

								if(!isZoom){
									numricPenCatchDown(e);

								}

								// eyedrop
							}else
								if(!isZoom && isEyedrop && !isLayerTransf && mBitmap!=null){
									// Samples only when the mapped point lies on the layer, since
									// getPixel rejects coordinates outside the bitmap; the picked
									// colour becomes both the paint colour and GlobalParam.clr1.
									if(((e.getX()+scrollX)/orgW<mBitmap.get(drawatlayer).getWidth() && (e.getX()+scrollX)/orgW>=0 &&  (scrollY + e.getY() )/orgW<mBitmap.get(drawatlayer).getHeight()&& (scrollY + e.getY() )/orgW>=0 )){
										mPaint.setColor(mBitmap.get(drawatlayer).getPixel((int)((scrollX+e.getX())/orgW),(int) ((scrollY + e.getY() )/orgW) )); // Pour un Color Finder, choisir la couleur.
										GlobalParam.clr1 = mPaint.getColor();
									}
								}


						}
					}
				}
				return true; 
			}


			// Drags scroll only while zoomed or transforming a layer, and only in drawing mode;
			// each distance is added to the scroll and the sum is truncated to whole pixels.
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){

				if(mBitmap.size()>0 && (!isBarvisible || (isBarvisible && isEyedrop ) || ( isBarvisible && isZoom)) ){
					if(isZoom || isLayerTransf){	
						
						if( !isPlayAnimMode && MODE==2 ){
							scrollX = (int)(scrollX + distanceX );	
							scrollY= (int)(scrollY + distanceY );
							
							invalidate();
						}
					}	
				}

				return true; 
			}



			public void onLongPress(MotionEvent e){ // appui long : remplissage, Undo, Zoom & Move, Last Tools.
				
				// taille du carré dans les coins de l'écran
				int offset = 100;
				// The corner squares grow from 100 to 150 pixels on screens taller than 805
				// pixels. With the fill tool (style 1), a long press anywhere fills at the layer
				// point under the finger instead of testing corners.
				if(GlobalParam.ScreenH > 805) offset = 150;

				if(!isPlayAnimMode){
					if(pen_style == 1){// flood fill
						islongpress = false;
						fille_col((int)((e.getX() + scrollX)/orgW),(int) ((e.getY() + scrollY)/orgW));
					}else
						if(e.getX()> GlobalParam.ScreenW-offset && e.getY()>GlobalParam.ScreenH-offset ){ // Zoom en bas à droite
							// islongpress makes the ACTION_UP that ends this press skip committing
							// a stroke.
							islongpress = true;
							if(!isZoom ){
								isZoom = true;
								Toast.makeText(getContext(), "Zoom & Move", Toast.LENGTH_SHORT).show();		
							}
							else isZoom = false;
						}
						else
							if( e.getX() < offset && e.getY() < offset ){ //Undo en haut à gauche
								islongpress = true;

								// The long-press undo in the top-left corner steps both history
								// counters back before restoring, as the cancel button does. Snapshot
								// 0 has nothing before it, so there the cancel button is disabled.
								if(no_img>0){
									// No_img steps back to the previous record, so the next
									// stroke's removeundo discards the undone one; no_img selects
									// the snapshot that cancel restores.
									No_img--; no_img--;
									cancel(true);
									Toast.makeText(getContext(), "Undo", Toast.LENGTH_SHORT).show();									
									CanvasPage.bt_redo.setEnabled(true);
									CanvasPage.bt_redo.setAlpha(255);
									CanvasPage.bt_redo.setBackgroundResource(R.drawable.redo_button);
									if(no_img==0){
										CanvasPage.bt_cancel.setEnabled(false);
										CanvasPage.bt_cancel.setAlpha(50);
										CanvasPage.bt_cancel.setBackgroundResource(R.drawable.cancel_button_blue);
									}
								}
								else{
									CanvasPage.bt_cancel.setEnabled(false);
									CanvasPage.bt_cancel.setAlpha(50);
									CanvasPage.bt_cancel.setBackgroundResource(R.drawable.cancel_button_blue);
								}

							}
							else
								if(e.getX()< offset && e.getY()> GlobalParam.ScreenH-offset){ // Last Tools en bas à gauche
									islongpress = true;
									if(!isZoom ){
										Toast.makeText(getContext(), "Last Tools", Toast.LENGTH_SHORT).show();
									}
								}
				}
				super.onLongPress(e);
			}

			// Each double tap while zoomed adds 1.5 to the zoom and centres the tapped layer
			// point: at orgW 1, with a tap on layer x 300 and scrW 1080, scrollX becomes 300 × 2.5
			// - 540 = 210. regzoom may then nudge the factor, and zoom recentres on zoomX and
			// zoomY unless isScroll is set.
			public boolean onDoubleTap(MotionEvent e) {
				if(isZoom && orgW <= ZOOMMAX && !isPlayAnimMode){
					isdoubleclick = true;
					zoomX = (int)((scrollX+e.getX())/orgW);
					zoomY = (int)((scrollY + e.getY() )/orgW);
					if(orgW <ZOOMMAX) { scrollX =-(scrW/2  - zoomX*(orgW+1.5f)); scrollY = -( scrH/2  - zoomY*(orgW+1.5f)); regzoom(orgW+1.5f);}

				}
				return super.onDoubleTap(e);
			}
		});

	}//end  PaintView constructor




	//Changement de taille du screen
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// Sizes come from the first layer when it exists; on the first call that entry is still
		// the null left by setInit1, so the view size is used.
		int curW = 0;
		if (mBitmap.get(0)!=null) curW = mBitmap.get(0).getWidth();
		int curH = 0;
		if (mBitmap.get(0)!=null) curH = mBitmap.get(0).getHeight();

		if ( curW == 0 ){ curW = w;}	
		if ( curH == 0 ){ curH = h;} 
		
		scrW = curW; scrH = curH;

		if(GlobalParam.curW!=0&& GlobalParam.curH!=0){
			// A canvas size set in GlobalParam is centred in the view: for a 1080-wide view and an
			// 800-wide canvas, scrollX = -(1080 - 800) / 2 = -140, which onDraw turns into a
			// 140-pixel left margin.
			scrollX = -(curW-GlobalParam.curW)/2.0f;
			scrollY = -(curH-GlobalParam.curH)/2.0f;					
			setInit(GlobalParam.curW, GlobalParam.curH);
		}else{				
			scrollX=0;
			scrollY=0;
			// A loaded image makes the first layer's size the canvas size, centred the same way.
			if(GlobalParam.loadImg){// on load une image
				GlobalParam.curW = mBitmap.firstElement().getWidth();
				GlobalParam.curH = mBitmap.firstElement().getHeight();
				scrollX = -(curW-GlobalParam.curW)/2.0f;
				scrollY = -(curH-GlobalParam.curH)/2.0f;					
				setInit(GlobalParam.curW, GlobalParam.curH);
			}else
				{setInit(curW, curH);} // nouvelle canvas.			
		}

		// centre du zoom
		zoomX = mBitmap.firstElement().getWidth()/2;
		// Zoom centres on the middle of the canvas. A canvas wider than the view is zoomed out to
		// fit the screen width, and one taller than scrH is zoomed out to fit that height.
		zoomY = mBitmap.firstElement().getHeight()/2;

		if( mBitmap.get(0).getWidth() > scrW ){
			zoom((float)GlobalParam.ScreenW/(float)(mBitmap.get(0).getWidth()));
		}
		if( mBitmap.get(0).getHeight() > scrH ){
			zoom((float)scrH/(float)(mBitmap.get(0).getHeight()));
		}	
	}

	/**
	 * Composites the layers bottom-up at the negated scroll, then paints the screen-space preview
	 * paths on top. The previews never touch a layer; numericPenCatchUp commits the real stroke.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// hors mode LAYER TRANSFORM = MOVE and TURN.
		if(!isLayerTransf){
			for( int i = 0; i < mBitmap.size(); i++){
				drawBitmap_pen.setAlpha(CanvasPage.layeralp.get(i)); // on rend la transparence d'un layer
				canvas.drawBitmap(mBitmap.get(i), -scrollX, -scrollY, drawBitmap_pen); // on dessine le layer, décalé par le scroll
			}
		}else{// en LAYER TRANSFORM = MOVE and TURN.
			// During a layer transform only the current layer is scrolled, and in MODE 3 or 4 also
			// rotated about layerturn_point; every other layer stays at the origin.
			for( int i = 0; i < mBitmap.size(); i++){
				drawBitmap_pen.setAlpha(CanvasPage.layeralp.get(i));
				if(i == drawatlayer){
					if( MODE==3||MODE==4){ //  move ou rotation
						canvas.save();
						canvas.rotate(angle_layertransf, layerturn_point.x, layerturn_point.y);
						canvas.drawBitmap(mBitmap.get(i), -scrollX, -scrollY, drawBitmap_pen);
						canvas.restore();
					}	
					else	canvas.drawBitmap(mBitmap.get(i), -scrollX, -scrollY, drawBitmap_pen);
				}else
					canvas.drawBitmap(mBitmap.get(i), 0, 0, drawBitmap_pen);
			}
		}

		// shapes, traits, symetrie
		if((pen_style==8 || pen_style==4 ||pen_style==50||shape_style>0)&& !isZoom && !islongpress && !GlobalParam.isRubber && !isLayerTransf  ){
			// Previews are skipped while zooming, after a corner long press, with the eraser on or
			// during a transform; a shape drawn with the eraser is previewed with the eraser paint
			// below instead.
			if(shape_style>0){
				canvas.drawPath(path2, mPaint); // pour les formes geo
			}else{
				//symetrie
				canvas.drawPath(path2, mPaint);
				if(isSymetric)
					canvas.drawPath(path_sym2, mPaint);
			}
		}

		// formes geo en gomme

		if(shape_style >0 && GlobalParam.isRubber){
			canvas.drawPath(path2, GlobalParam.mRubber);
		}


	}
	

	//// fonction #1///////
	// methode pour effacer le layer en cours d'edition
	public void clear(){
		// Erases only the current layer, then redraws through zoom with isScroll set so the scroll
		// stays put, and stores the cleared layer as the newest quick-undo snapshot.
		if(mBitmap!=null){
			mBitmap.get(drawatlayer).eraseColor(Color.TRANSPARENT);
			if(orgW>1) isScroll = true;
			zoom(orgW);
			if(!GlobalParam.isBlindMode)
				invalidate();
		    cancel_fonc(mBitmap.get(drawatlayer),drawatlayer);	



		}
	}

	
	////fonction #2 / / /
	// methode de "Undo" 
	public void cancel(boolean isUndo){

				// Restores the layer recorded for snapshot no_img, scaled back to that layer's
				// current size, since setInit stores its first snapshot at half size. An undo
				// restores the layer the undone step changed, from that layer's newest snapshot
				// before it; with none left in the list the layer stays as it is.
				int k = no_img;
				// Example: No_layer is [1, 0, 1] and no_img is 1 after the long-press decrement.
				// Undone snapshot 2 came from layer 1, so k steps from 1 (layer 0) to 0 (layer 1),
				// and snapshot 0 is scaled onto layer 1.
				if(isUndo && no_img + 1 < No_layer.size()) while(k >= 0 && !No_layer.get(k).equals(No_layer.get(no_img + 1))) k--;
				if(k >= 0 && k < mMap.size()){
					mBitmap.set( No_layer.get(k), Bitmap.createScaledBitmap(mMap.get(k), mBitmap.get(No_layer.get(k)).getWidth(),mBitmap.get(No_layer.get(k)).getHeight(), true));
					if(mBitmap!=null){
						if(orgW>1) isScroll = true;
						zoom(orgW);
						mCanvas.setBitmap(drawingImg);
						cvlayers.setBitmap(mBitmap.get(drawatlayer));
						invalidate();
					}
				}


			// Whether or not a snapshot was restored, the current layer is rebound and redrawn at
			// the present zoom with the scroll kept.
			if(drawatlayer >= 0 && drawatlayer < mBitmap.size() && mBitmap.get(drawatlayer)!= null){

				isScroll = true;
				zoom(orgW);  // on update le screen
				mCanvas.setBitmap(drawingImg);
				cvlayers.setBitmap(mBitmap.get(drawatlayer));
				invalidate();

			}

	}

	
	//// fonction #3 / / /
	// methode de zoom de l'affichage : on ne modifie pas la taille de la canevas, seulement la densité et le scroll.
	public void zoom(float z){

		// Unless isScroll is set, the scroll is recomputed so that layer point zoomX, zoomY sits
		// at the centre of scrW by scrH: with zoomX 400, z 2 and scrW 1080, scrollX = 800 - 540 =
		// 260. At z 1 the whole canvas is centred instead.
		if(z!=1 && !isScroll){

			scrollX =-(scrW/2 - zoomX*z);
			scrollY = -( scrH/2  - zoomY*z);

		}else if( z == 1 && !isScroll){
			scrollX = (mBitmap.get(0).getWidth()-  scrW)/2.0f;  
			scrollY = ( mBitmap.get(0).getHeight()- scrH)/2.0f;
		}

		float yushu=0;
		if(mBitmap!=null){
			// Zoom works through bitmap density: drawBitmap scales a bitmap by the canvas density
			// over the bitmap's density, so density dsy / z draws it z times larger (dsy 320 and z
			// 2 give 160). The int cast truncates, and a remainder of dsy modulo z above 5 rounds
			// the density up by one.
			yushu= dsy%z; 		
			if(!isLayerTransf){
				for(int i = 0; i < mBitmap.size(); i++ ){
					if(yushu>5)
						mBitmap.get(i).setDensity( (int)(dsy/z)+1);
					else
						mBitmap.get(i).setDensity( (int)(dsy/z));



				}
			}
			else{
				// During a layer transform only the current layer's density changes, and
				// degalerzoom keeps the truncation offset that the brush routines add to stamp
				// positions.
				mBitmap.get(drawatlayer).setDensity( (int)(dsy/z) );  // modifier la densité sur un layer
				degalerzoom = - z*yushu;
			}

			// mettre à jour le screen
			invalidate();
			// orgW changes only after the densities are set, and a pending isScroll is used up by
			// this call.
			orgW = z;
			if(isScroll) isScroll = false;

		}
	}
	/**
	 * Offset from the last zoom made during a layer transform, -z × (dsy mod z); drawsmallBrush,
	 * drawbrush, drawcharcoal1 and both pencils add it to stamp positions. It stays 0 until such a
	 * zoom.
	 */
	private float degalerzoom = 0; 


	
	// fonction #4
	// methode pour la creation d'une nouvelle canevas (New)
	public void newcanvas() {
			// Resets the canvas to a white bottom layer and one transparent layer, both fully
			// opaque. A lone layer gains a second one, and when exactly three layers exist the
			// third is removed.
			mBitmap.get(0).eraseColor(Color.WHITE);
			CanvasPage.layeralp.set(0, 255);
			if(mBitmap.size()==1){
				mBitmap.add(Bitmap.createBitmap(mBitmap.get(0).getWidth(), mBitmap.get(0).getHeight(),Bitmap.Config.ARGB_8888));
				CanvasPage.layeralp.add(255);	
			}
			else if(mBitmap.size()>=2){
				mBitmap.get(1).eraseColor(Color.TRANSPARENT);
				CanvasPage.layeralp.set(1, 255);
			}

			if(mBitmap.size()==3){
				mBitmap.remove(2); 
				CanvasPage.layeralp.remove(2);
			}
		
		
	}
	

	///fonction #5 / / /
	// methode de touch 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without layers nothing is drawn, but the event still reaches the gesture detector below.
		if(mBitmap.size()>0){
			switch(event.getAction()){
			///////////////
			case MotionEvent.ACTION_UP:// When touch released.
				// A stroke is committed only in plain drawing mode: not after a corner long press,
				// and not while zooming, transforming, picking a colour, showing the toolbar or
				// playing an animation. cancel_fonc then stores the finished layer as the newest
				// snapshot.
				if(!isEyedrop && !isZoom && !islongpress&& !isLayerTransf&& !isBarvisible && MODE==2 && !isPlayAnimMode){
					if(GlobalParam.isBlindMode)
						invalidate();
					numericPenCatchUp(event);
					brushhead = null; 
					
					cancel_fonc(mBitmap.get(drawatlayer),drawatlayer);
				}
				
				else if(MODE < 3) MODE = 2;
				break;
				///////////////////
			case MotionEvent.ACTION_MOVE:// le tactile se déplace sur l'écran en restant appuyé
				if(!isZoom  && !isLayerTransf && !isPlayAnimMode && (!isBarvisible||(isBarvisible &&isEyedrop ) ||( isBarvisible && isZoom))){

					if(!isEyedrop){
						float dx = Math.abs(event.getX()-lastX); 
						float dy = Math.abs(event.getY()-lastY);
						smudgeX++;

						// Moves under 4 pixels on both axes are ignored and lastX, lastY stay put,
						// so the next larger move spans the whole distance.
						if(dx >= 4 || dy >= 4){
							islongpress = false;
							int style = pen_style; 
							if(GlobalParam.isRubber)
								style = GlobalParam.rubberstyle;
							// Width in layer pixels. Pens 4 and 8 use dsy × penSize / layer
							// density, which is about penSize × orgW (penSize 10, dsy 320, density
							// 160 gives 20). Styles 50 and 51, and style 52 with tool 2, get about
							// a one-pixel line scaled by zoom.
							if( (pen_style!=50 && pen_style!=51 )&&(rand_tool!=2||(rand_tool==2 && pen_style!=52)) ){
								
								if(pen_style==4||pen_style==8){
									mPaint.setStrokeWidth(dsy * GlobalParam.penSize / mBitmap.get(drawatlayer).getDensity());
								}
								else{
									mPaint.setStrokeWidth(GlobalParam.penSize*(orgW));
								}
							}else{
								
								mPaint.setStrokeWidth((float)( 1* dsy) / (float) mBitmap.get(drawatlayer).getDensity());
							}

							// The midpoint of the previous and current points ends each curve
							// segment, with the previous point as control, so the stroke bends
							// smoothly instead of joining touch points at corners.
							numericPenCatchMove( (event.getX() + lastX)/2, (event.getY() + lastY)/2); 
							brushmove(style, mPath); 

							lastX = event.getX();
							lastY = event.getY();
						}
					}


					// eyedrop : prendre la couleur sous le doigt
					else{
						islongpress = false;  
						if(mBitmap!=null && (( event.getX()+scrollX)/orgW<mBitmap.get(drawatlayer).getWidth() && ( event.getX()+scrollX)/orgW>=0 && (scrollY + event.getY() )/orgW<mBitmap.get(drawatlayer).getHeight()&& (scrollY + event.getY() )/orgW>=0 )) //Seulement sur la canevas (pas a l'exterieur)
							mPaint.setColor(mBitmap.get(drawatlayer).getPixel((int)(( scrollX+event.getX())/orgW),(int) ((scrollY + event.getY() )/orgW)) );
					}
				}
				break;

			}
		}
		return  mGestures != null ?mGestures.onTouchEvent(event) :  super.onTouchEvent(event);

	}// end de onTouch

	/**
	 * Fills the region of the seed colour around X, Y on the current layer with a depth-first
	 * search over a grid of 3-pixel steps. Each matching point gets a 2-pixel dot, and afterwards
	 * every visited point gets a circle of radius 3 to close the gaps between grid points.
	 */
	private void fille_col( final int X, final int Y){

		// A press that maps off the layer (a zoomed-out or scrolled canvas) has nothing to fill.
		if(X < 0 || Y < 0 || X >= mBitmap.get(drawatlayer).getWidth() || Y >= mBitmap.get(drawatlayer).getHeight()) return;
		int post = 0;
		// Both point stacks are sized from half the first layer's area, so an 800 × 600 canvas
		// allocates room for 240 000 points in each.
		Point[] vector = new Point[mBitmap.get(0).getWidth()*mBitmap.get(0).getHeight()/2]; 
		Point[] vector2 = new Point[mBitmap.get(0).getWidth()*mBitmap.get(0).getHeight()/2];
		Point pt = new Point();
		pt.set(X, Y);
		vector[post] =pt;
		post++;
		int fondcol = mBitmap.get(drawatlayer).getPixel(X, Y);
		// Painting is what marks a point as done, so an area already in the opaque fill colour is
		// left as it is.
		if((mPaint.getColor() | 0xff000000) == fondcol) return;
		mPaint.setAlpha(255);
		// Grid step and border margin: points within 3 pixels of an edge are recorded but not
		// expanded, so the neighbours taken 3 pixels away never fall off the bitmap, where
		// getPixel would reject them.
		int w = 3;
		Point[] ptlist = new Point[4];
		int post2 = 0;
		int i = 0; 
		while (  post > 0 ){
			post--;	

			pt = vector[post];
			vector2[post2] = pt;
			post2++;

			// Example on an 800-wide layer: a point is expanded only if its x lies between 4 and
			// 796.
			if( pt.x < mBitmap.get(drawatlayer).getWidth() - w && pt.x>w &&  pt.y >w && pt.y < mBitmap.get(drawatlayer).getHeight()-w ){
				if(  mBitmap.get(drawatlayer).getPixel(pt.x, pt.y) ==  fondcol ){

					ptlist[0] = new Point(pt.x - w,pt.y);
					ptlist[1] = new Point(pt.x ,pt.y-w);
					ptlist[2] = new Point(pt.x + w,pt.y);
					ptlist[3] = new Point(pt.x,pt.y + w);

					for(i = 0; i < 4; i++){
						// A neighbour is pushed whenever it still has the seed colour, so one
						// point can be pushed by several neighbours before it gets painted.
						if(  mBitmap.get(drawatlayer).getPixel(ptlist[i].x, ptlist[i].y) ==  fondcol ){
							vector[post] = ptlist[i];
							post++;		
						}
					}
					cvlayers.drawCircle(pt.x, pt.y, 2, mPaint);
				}
			}	
		}	

		// Every visited point, including border points and ones already painted, is drawn again as
		// a circle of radius 3.
		for(i = 0; i< post2; i++){
			cvlayers.drawCircle(vector2[i].x, vector2[i].y, w, mPaint);
		}
		invalidate();	
		vector = null;
		vector2 = null;
		ptlist = null;
		// The fill forced alpha to 255; the user's alpha is put back here.
		mPaint.setAlpha(GlobalParam.alpha);
	}

	
	//fonction #6 / / /
	// methode pour redimensionner le layer courant
	public  Bitmap  scaleImg(float z) {
		// Returns the current layer resized by z / orgW, for example half size at orgW 2 and z 1.
		// It returns null when orgW is not positive, when z is 0, or when creating the bitmap
		// throws.
		Matrix matrix = new Matrix();
		float scaleW;
		float scaleH;
		if(orgW >0 && mBitmap!=null){
			try{
				scaleW = z/orgW;
				scaleH = z/orgW;

				if( scaleW != 0 && scaleH != 0){
					matrix.postScale(scaleW, scaleH);
					return Bitmap.createBitmap(mBitmap.get(drawatlayer), 0, 0, mBitmap.get(drawatlayer).getWidth(), mBitmap.get(drawatlayer).getHeight(),matrix, false);
				}
			}catch(Exception e){Fake(e);}
		}
		return null;

	}

	//fonction #7 /
	// methode pour le "Smudge / Doigt" d'un layer 
	private void smudge3(Path p){ 

		// A negative pen_style gets a fixed inner blur of 5, pen_style 0 gets a normal blur as
		// wide as the smudge size, and any other value gets none.
		BlurMaskFilter blur = null;
		//// smudge  aero & noise
		if(pen_style < 0){
			blur = new BlurMaskFilter(5 , BlurMaskFilter.Blur.INNER);
		}
		else
			if(pen_style == 0 ){ 
				blur = new BlurMaskFilter( GlobalParam.smudgesize  , BlurMaskFilter.Blur.NORMAL);
			}

		smudgePen.setMaskFilter(blur);
		smudgePen.setStrokeWidth( Math.min(2, GlobalParam.smudgesize));

		// Blend mode by pen_style: -2 and 0 keep the lighter of stamp and layer, -3 keeps the
		// darker, -1 draws normally over it, and any other value clears the mode.
		if(pen_style == -2 || pen_style == 0 )
			smudgePen.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		else
			if(pen_style == -3 )
				smudgePen.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
			else
				if(pen_style == -1 )
					smudgePen.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)); 

				else
					smudgePen.setXfermode(null);


		Matrix m = new Matrix();

		PathMeasure meas = new PathMeasure(p, false);

		float length = meas.getLength();
		float distance = dispath;  
		float[] pts = new float[9];
		int num = 0; 



		// Every 3 pixels, samples the layer colour under the point and redraws it there, so colour
		// is dragged along the stroke. pts[2] and pts[5] are the translation entries of the
		// PathMeasure matrix, that is, the point's x and y.
		while (distance < length) {
			meas.getMatrix(distance, m, PathMeasure.POSITION_MATRIX_FLAG
					| PathMeasure.TANGENT_MATRIX_FLAG);
			m.getValues(pts);

			// rien dessiner si on ne touche pas la canevas.
			if(pts[2] < mBitmap.get(drawatlayer).getWidth() && pts[2] > 0 && pts[5] > 0 && pts[5] < mBitmap.get(drawatlayer).getHeight()){
				smudgePen.setColor(mBitmap.get(drawatlayer).getPixel( (int) pts[2],(int)  pts[5]));
			}
			else
				smudgePen.setColor(Color.TRANSPARENT);
			float X = pts[2], Y = pts[5]; 

			if(smudgePen.getColor() != Color.TRANSPARENT ){ 
				// Each step fades the stamp by 10 alpha but never below 20: a sample with alpha
				// 255 is drawn at 215 on the fifth step (num 4).
				smudgePen.setAlpha( Math.max(20, smudgePen.getAlpha()-num*10));

				if( pen_style == 0 ){
					cvlayers.drawCircle(X, Y, GlobalParam.smudgesize/2, smudgePen);
				}
				else{ 	
					for(int x = -GlobalParam.smudgesize/2; x <= GlobalParam.smudgesize/2; x= x + 5 )
					{ 

						cvlayers.drawLine(X + x , Y + GlobalParam.smudgesize/2+4 ,X + x  , Y - GlobalParam.smudgesize/2-4,smudgePen );// vertical straight lines
						cvlayers.drawLine(X + GlobalParam.smudgesize/2+4, Y + x , X - GlobalParam.smudgesize/2-4, Y + x, smudgePen ); // horizontal straight lines

					}
				}
			}

			distance = distance  +3;
			num++;
		}// end While
		// The next call starts 1.5 pixels past the measured end of this path.
		dispath = length + 1.5f;


		if(!GlobalParam.isBlindMode) invalidate();

	}

	
	
	//fonction #8 
	// methode pour le "Splatter / Bubble" d'un layer 
	private void splatter_shapes(Path p){


		// Settings in layer pixels: satellite dots up to radius 1.5, scattered up to 15 pixels
		// away, a stamp every 1.5 pixels, and one large drop of radius up to 35 on the first step
		// when the new segment is no longer than 20 pixels.
		float MAXR = 1.5f; 
		int MAXDIS = 15;		
		int TRDDRAWCIRCLE = 20;
		int MAXCIRCLE = 35;
		float advance = 1.5f;

		Matrix m = new Matrix();
		PathMeasure meas = new PathMeasure(p, false);
		float length = meas.getLength();
		float distance = dispath;
		float[] pts = new float[9];
		float radius = 1; 
		int number= 0;

		Path path = new Path();
		// With isPlayback set and a negative repeat (the -1 gap stored for a drop), only one
		// circle of radius penSize / 2 is drawn at the path start instead of a new random spray.
		if(isPlayback && repeat <0 ){ //sur un playback
			meas.getMatrix(0, m, PathMeasure.POSITION_MATRIX_FLAG
					| PathMeasure.TANGENT_MATRIX_FLAG);
			m.getValues(pts);
			cvlayers.drawCircle(pts[2], pts[5] , GlobalParam.penSize/2, mPaint);   
		}else
			while (distance < length ) {

				meas.getMatrix(distance, m, PathMeasure.POSITION_MATRIX_FLAG
						| PathMeasure.TANGENT_MATRIX_FLAG);
				m.getValues(pts);

				// The drop radius is 35 × r1 × r2 for two random numbers, so small drops are far
				// more likely than large ones.
				if(length - dispath <= TRDDRAWCIRCLE  && number == 0 && !isPlayback){
					//taille aléatoire du cercle autour du point.
					float size = (float) ( MAXCIRCLE*Math.random() * Math.random());
					cvlayers.drawCircle(pts[2], pts[5], size, mPaint);

					// A drop of radius 5 or more becomes its own history record: style 48, gap -1,
					// and a 5-pixel path starting at the drop. removeundo runs first so the record
					// lands right after No_img.
					if(!isPlayback && size>=5){ // enregistrer le cercle dans l'historique.
						removeundo();

						histpenstyle.add(48);
						histgap.add(-1f);
						histNolayer.add(drawatlayer);
						histcol.add(mPaint.getColor());
						histalpha.add(255);
						histpensize.add(size);
						path.reset();
						path.moveTo(pts[2],pts[5]);
						path.lineTo(pts[2]+5,pts[5]+5);
						histpath.add( new Path(path) );
						histsymtry.add(0);
						No_img = histpenstyle.size()-1;
					}
				}
				cvlayers.drawCircle(pts[2], pts[5], 0.8f, mPaint);

				// Satellite positions and sizes are random, so replaying the whole stroke sprays
				// differently along the same path.
				radius = (float) Math.random()*MAXR;
				float distanceX = (float) Math.random()*MAXDIS;
				float distanceY = (float) Math.random()*MAXDIS;
				cvlayers.drawCircle(pts[2] - distanceX, pts[5]-  distanceY , radius, mPaint);
				cvlayers.drawCircle(pts[2] + distanceX, pts[5]+  distanceY , radius/2, mPaint);

				distance = distance + advance; 

				number++;
			} 

		if(radius>5)
			dispath = length + 1.5f;
		else 
			dispath = length;
		if(!GlobalParam.isBlindMode) invalidate();
	}	


	// methode pour le "Splatter" flou
	private void splatter_shapes_flux(Path p){


		// Same spray as splatter_shapes, but drops are blurred by 8 and recorded as style 49, and
		// the drop check has no isPlayback guard, so a replay with a non-negative gap draws a new
		// random drop too.
		float advance = 1.5f;
		float MAXR = 1.5f; 
		int MAXDIS = 15;		
		int TRDDRAWCIRCLE = 20;
		int MAXCIRCLE = 35;

		Matrix m = new Matrix();
		PathMeasure meas = new PathMeasure(p, false);
		float length = meas.getLength();
		float distance = dispath;
		float[] pts = new float[9];
		float radius = 1; 
		int number= 0;

		if(isPlayback && repeat <0 ){ //sur un playback
			meas.getMatrix(0, m, PathMeasure.POSITION_MATRIX_FLAG
					| PathMeasure.TANGENT_MATRIX_FLAG);
			m.getValues(pts);
			BlurMaskFilter blur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
			mPaint.setMaskFilter(blur);
			cvlayers.drawCircle(pts[2], pts[5] , GlobalParam.penSize/2, mPaint);   
			mPaint.setMaskFilter(null);
		}else
			while (distance < length ) {

				meas.getMatrix(distance, m, PathMeasure.POSITION_MATRIX_FLAG
						| PathMeasure.TANGENT_MATRIX_FLAG);
				m.getValues(pts);

				if(length - distance <= TRDDRAWCIRCLE  && number == 0){
					float size = (float) ( MAXCIRCLE*Math.random() * Math.random());
					BlurMaskFilter blur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
					mPaint.setMaskFilter(blur);
					cvlayers.drawCircle(pts[2], pts[5], size, mPaint);
					mPaint.setMaskFilter(null);

					if(!isPlayback && size>=5){ // enregistrer le cercle dans l'historique.
						removeundo();

						histpenstyle.add(49);
						histgap.add(-1f);
						histNolayer.add(drawatlayer);
						histcol.add(mPaint.getColor());
						histalpha.add(255);
						histpensize.add(size);
						Path path = new Path();
						path.moveTo(pts[2],pts[5]);
						path.lineTo(pts[2]+4,pts[5]+4);
						histpath.add( new Path(path) );
						path.reset();
						histsymtry.add(0);
						No_img = histpenstyle.size()-1;
					}
				}
				cvlayers.drawCircle(pts[2], pts[5], 0.8f, mPaint);

				radius = (float) Math.random()*MAXR;
				float distanceX = (float) Math.random()*MAXDIS;
				float distanceY = (float) Math.random()*MAXDIS;
				cvlayers.drawCircle(pts[2] - distanceX, pts[5]-  distanceY , radius, mPaint);
				cvlayers.drawCircle(pts[2] + distanceX, pts[5]+  distanceY , radius/2, mPaint);

				distance = distance + advance; 

				number++;
			} 

		if(radius>5)
			dispath = length + 1.5f;
		else 
			dispath = length;
		if(!GlobalParam.isBlindMode) invalidate();
	}	


	private void 	all_random_down( ){ 
		// Math.random() × 3 truncated gives 0, 1 or 2 with equal chance; a random colour is also
		// picked for the stroke.
		rand_tool = (int) ( Math.random() *3);

		setSwitchClr(); 
	}

	//random color
	private void setSwitchClr(){
		// Fixed palette of packed colour ints; one entry is picked uniformly at random.
		int[] clrs = {-197380, -2105377, -5131855, -7895161, -16579837, -8996, -24930, -65536, -1703936, -3407872,
				-10838, -18064, -32256, -886016, -2527744, -4170, -7297, -14592, -1855232, -4221696, -123, -170, -256,
				-1184512, -2697728, -1572959, -2556059, -4260096, -6500096, -8015360, -2949194, -5767312, -10289408,
				-11480832, -13003776, -1573148, -4063558, -8716692, -12535999, -12350142, -2818053, -7077898, -16711702,
				-14170682, -14649992, -1312001, -4788737, -14170682, -14649992, -14726324, -1970689, -8210689,
				-11974402, -12368973, -14343064, -726785, -2510337, -8257281, -11206490, -13369242, -598785, -1596929,
				-4325121, -8060750, -10944392, -8965, -24844, -65311, -3080008, -7274368, -14879, -31296, -65413,
				-3407773, -6094769};

		mPaint.setColor(clrs[(int) ( Math.random()*clrs.length)]);



		clrs = null;
	}

	

	//fonction #9 // random stroke ( only brushes)
	private void all_random_move(Path p){

		// Cases 0 and 1 both splatter, repeating it on the mirrored path under symmetry; case 2
		// draws outlined circles.
		switch(rand_tool){ 
		case 0: 
			splatter_shapes(p);
			if(isSymetric)
				splatter_shapes(mPath_sym);
			break; 
		case 1: 
			splatter_shapes(p);
			if(isSymetric)
				splatter_shapes(mPath_sym);
			break;
		case 2: 
			randStrokRond(p);
			break;
		case 3: 
			randpetitpoints(p);
			if(isSymetric )
				randpetitpoints(p);
			break;
		}

	}// END all_random_move 


	//fonction #10
	private void splatteurrond(Path p){ 

		// Stamps one splatter image per call at dispath, each as its own history record. A live
		// stamp draws a random scale of max(0.1, 3 × r1 × r2) and a random angle and stores them
		// in histpensize and histgap; with isPlayback set, they are read back from penSize and
		// repeat.
		Bitmap map = Bitmap.createBitmap(img,0,0,img.getWidth(), img.getHeight());

		if(map!= null){
			float s;
			Matrix matrix = new Matrix();

			if(!isPlayback){
				removeundo();
				s = (float) Math.max( 0.1,  ( 3*Math.random() * Math.random())) ;
				histpensize.add(s);

				float random = (float) ( Math.random()*360);
				matrix.preRotate(random );
				histgap.add(random);
			}else{
				s = GlobalParam.penSize;
				matrix.preRotate(repeat);
			}
			// Unless isUndo is set, the stamp is scaled by orgW and the centring offset below is
			// divided by orgW to match.
			if(!isUndo) 
				matrix.preScale((s)*(orgW) , (s)*(orgW)); 
			else
				matrix.preScale((s), (s));

			map   = Bitmap.createBitmap(map,0, 0, map.getWidth(), map.getHeight(),	           matrix,	           true);
		}


		float degalageX ;
		float degalageY ;
		if(!isUndo){
			degalageX= map.getWidth()/(2*orgW);
			degalageY = map.getHeight()/(2*orgW);
		} else{
			degalageX= map.getWidth()/2f;
			degalageY = map.getHeight()/2f;
		}

		Matrix m = new Matrix();
		PathMeasure meas = new PathMeasure(p, false);
		float length = meas.getLength();
		float distance = dispath;
		float[] pts = new float[9];
		meas.getMatrix(distance, m, PathMeasure.POSITION_MATRIX_FLAG
				| PathMeasure.TANGENT_MATRIX_FLAG);
		m.getValues(pts);
		cvlayers.drawBitmap(map,  pts[2]-degalageX, pts[5]-degalageY, mPaint);

		// A live stamp completes the record begun above: style, colour, layer, full alpha, a
		// 4-pixel path from the stamp point and no symmetry.
		if(!isPlayback){
			histpenstyle.add( pen_style );
			histcol.add(mPaint.getColor());	
			histNolayer.add(drawatlayer);
			histalpha.add(255);
			Path path = new Path();
			path.moveTo(pts[2],pts[5]);
			path.lineTo(pts[2]+4,pts[5]+4);
			histpath.add( new Path(path) );
			path.reset();
			histsymtry.add( 0 ); 
			No_img = histpath.size() - 1;
		}

		if(!GlobalParam.isBlindMode) invalidate();
		if(map!= null) map.recycle();

		dispath = length + 1.5f;
	}

	
	//fonction #11
	private void randpetitpoints(Path p){

		// Every 4 pixels along the new part of the path, scatters a cluster of 15 dots: the first
		// on the path, the rest within 30 pixels of it.
		Matrix m = new Matrix();
		PathMeasure meas = new PathMeasure(p, false);
		float length = meas.getLength();
		float distance = dispath;
		float[] pts = new float[9];

		int size = 15; 

		while (distance < length ) {
			float[] x = new float[size];
			float[] y = new float[size];

			meas.getMatrix(distance, m, PathMeasure.POSITION_MATRIX_FLAG
					| PathMeasure.TANGENT_MATRIX_FLAG);
			m.getValues(pts);
			x[0] = pts[2];  y[0] = pts[5]; 

			for(int i = 1; i < size; i++){
				// (-1)^(i mod 3) gives the signs +, -, + for i mod 3 = 0, 1, 2, so the offsets
				// lean toward positive values; each offset is that sign times a random fraction of
				// 30.
				x[i] = x[0] + (float) ((Math.pow(-1, i%3)*Math.random())*30 );
				y[i] = y[0] + (float) ((Math.pow(-1, i%3)*Math.random())*30);
			}

			for(int i = 0; i < size; i++){
				// Dots 0, 5 and 10 are larger, with a radius up to the random width and a blur of
				// 3; the rest stay under radius 2 with a blur of 1.
				if(i % 5 == 0){
					mPaint.setStrokeWidth((float) Math.max(  0.1,  ( 5*Math.random() )) ); 
					BlurMaskFilter blur = new BlurMaskFilter(  3 , BlurMaskFilter.Blur.NORMAL);
					mPaint.setMaskFilter(blur);
					cvlayers.drawCircle(x[i], y[i],   Math.max( (float) ( mPaint.getStrokeWidth() * Math.random() *Math.random()),0.1f), mPaint); ;

				}
				else{
					mPaint.setStrokeWidth((float) Math.max(  0.1,  ( 2*Math.random() ))  ); 
					BlurMaskFilter blur = new BlurMaskFilter(  1 , BlurMaskFilter.Blur.NORMAL);
					mPaint.setMaskFilter(blur);
					cvlayers.drawCircle(x[i], y[i], Math.max( (float) (  2 * Math.random()),0.1f), mPaint); ;

				}

			}

			if(!GlobalParam.isBlindMode) invalidate();

			// The blur is cleared after each cluster so it does not carry into later drawing with
			// mPaint.
			mPaint.setMaskFilter(null);

			x = null;
			y=null;

			distance = distance + 4;
		} 

		dispath = length + 4f;
	}

	
	//fonction #12
	public void randStrokRond(Path p){

		Matrix m = new Matrix();
		PathMeasure meas = new PathMeasure(p, false);

		float length = meas.getLength();
		float[] pts = new float[9];


		meas.getMatrix(dispath, m, PathMeasure.POSITION_MATRIX_FLAG
				| PathMeasure.TANGENT_MATRIX_FLAG);
		m.getValues(pts);

		// One circle centred where the last call ended, with a radius equal to the path added
		// since then but at least 3: dispath 20 and length 60 give radius 40.
		float R = Math.max( length - dispath , 3);  

		mPaint.setStrokeWidth(1);

		if(!isPlayback){
			cvlayers.drawCircle(pts[2], pts[5], R, mPaint);

			removeundo();
			// The record keeps the unclamped length - dispath, and a replay draws a circle of that
			// radius, read back from penSize.
			histpensize.add( length - dispath);
			histpenstyle.add( 51);
			histcol.add(mPaint.getColor());	
			histNolayer.add(drawatlayer);	
			histalpha.add(255);
			Path path = new Path();
			path.moveTo(pts[2],pts[5]);
			path.lineTo(pts[2]+4,pts[5]+4);
			histpath.add( new Path(path) );
			path.reset();
			histsymtry.add(  0 );
			histgap.add(0f);
			No_img = histpath.size() - 1;
		}
		else
			cvlayers.drawCircle(pts[2], pts[5], GlobalParam.penSize, mPaint);

		if(!GlobalParam.isBlindMode) invalidate();

		// The next circle begins 10 pixels past the end of this call's path.
		dispath = length + 10;
	}

	
	//fonction #13 fusain
	private void drawcharcoal1(Path p){
		// Pen sizes up to 2 fall back to plain dots. Larger sizes need brushhead, which brushmove
		// builds from img for style 64, and draw nothing without it.
		if(GlobalParam.penSize <= 2){
			drawsmallBrush(p, true);
		}else{
			Matrix m = new Matrix();
			PathMeasure meas = new PathMeasure(p, false);
			float length = meas.getLength(); 
			float distance = dispath;
			float[] pts = new float[9];
			PointF point = new PointF(); 
			Bitmap head2 = null;


			if(brushhead!=null){

				float degalageX = brushhead.getWidth()/2f+degalerzoom;
				float degalageY = brushhead.getHeight() /2f+degalerzoom;
				Matrix matrix;
				while (distance < length ) {

					meas.getMatrix(distance, m, PathMeasure.POSITION_MATRIX_FLAG
							| PathMeasure.TANGENT_MATRIX_FLAG);
					m.getValues(pts);

					matrix = new Matrix();
					// Each stamp is a fresh copy of the head, rotated by up to 180 degrees and,
					// when the head is wider than 5 pixels, scaled to between 0.9 and 1 on each
					// axis, so the texture varies every 4 pixels.
					if( brushhead.getWidth()>5)
						matrix.preScale((float)Math.max(0.90f, Math.random()), (float)Math.max(0.90f, Math.random())  );		         
					matrix.preRotate( (float)Math.random()*180 );
					head2   = Bitmap.createBitmap(brushhead,0, 0, brushhead.getWidth(), brushhead.getHeight(),	           matrix,	           true);	         	

					cvlayers.drawBitmap(head2, pts[2]-degalageX, pts[5] - degalageY, mPaint);

					if(isSymetric){

						point = symetricbrush(pts[2], pts[5]);
						cvlayers.drawBitmap(head2, point.x - degalageX, point.y - degalageY, mPaint);

					}

					distance = distance + 4;  
				}

				if(head2!= null) head2.recycle();	         	
				if(!GlobalParam.isBlindMode) invalidate();
				// Above pen size 5 the next call skips 1.5 pixels past the path end; smaller sizes
				// resume exactly at it.
				if(GlobalParam.penSize > 5)
					dispath = length + 1.5f;
				else dispath = length;
			}
		}

	}

	
	//fonction #14 //pencil
	private void drawpencilB(Path p){
		// Draws dots of radius at most 1 every 0.3 pixels (0.8 for shapes), each pushed off the
		// path by up to penSize / 2 with alternating sign: penSize 10 scatters them up to 5 pixels
		// either side.
		if(GlobalParam.penSize <= 2 && !GlobalParam.isRubber){
			drawsmallBrush(p, true);
		}else{
			Matrix m = new Matrix();
			PathMeasure meas = new PathMeasure(p, false);
			float length = meas.getLength(); 
			float distance = dispath;
			float[] pts = new float[9];		
			PointF point = new PointF();
			float X,Y, oldX = -1, oldY = -1 ;
			int i = 0;
			while (distance < length ) {
				if(distance == dispath)
					mPaint.setStrokeWidth(2);
				meas.getMatrix(distance, m, PathMeasure.POSITION_MATRIX_FLAG
						| PathMeasure.TANGENT_MATRIX_FLAG);
				m.getValues(pts);

				i++;
				// When the product of the x and y changes from the previous dot is negative, the y
				// offset is flipped, so the scatter follows the stroke's direction.
				if((pts[2] -oldX )*(pts[5] -oldY) >= 0)	{	
					X = pts[2] + (float) ((Math.pow(-1, i)*Math.random())*(GlobalParam.penSize/2) +degalerzoom);
					Y = pts[5] + (float) ((Math.pow(-1, i)*Math.random())*(GlobalParam.penSize/2) +degalerzoom);
				}else{
					X = pts[2] + (float) ((Math.pow(-1, i)*Math.random())*(GlobalParam.penSize/2) +degalerzoom);
					Y = pts[5] -  (float) ((Math.pow(-1, i)*Math.random())*( GlobalParam.penSize/2) +degalerzoom);
				}

				oldX = X; oldY = Y;
				cvlayers.drawCircle(X, Y, Math.min(1, GlobalParam.penSize/2), mPaint);
				if(isSymetric){
					point = symetricbrush(X, Y);
					cvlayers.drawCircle(point.x, point.y, Math.min(1, GlobalParam.penSize/2), mPaint);

				}
				if(shape_style == 0)
					distance = (float) (distance +0.3);
				else distance = (float) (distance +0.8);

			}

			if(!GlobalParam.isBlindMode) invalidate();
			if(GlobalParam.penSize > 5)
				dispath = length + 1.5f;
			else dispath = length;
		} //end else

	}

	//fonction #15  #pencil
	private void drawpencilH(Path p){
		// Works like drawpencilB but softer: a blur of 2, a step of 1 pixel, and a y flip decided
		// from path points instead of scattered dots. The first point always takes the second
		// formula, because oldX starts at -1.
		if(GlobalParam.penSize <= 2 && !GlobalParam.isRubber){
			drawsmallBrush(p, true);
		}else{
			Matrix m = new Matrix();
			PathMeasure meas = new PathMeasure(p, false);
			float length = meas.getLength(); 
			float distance = dispath;
			float[] pts = new float[9];		
			PointF point = new PointF();
			mPaint.setStrokeWidth(2); 
			BlurMaskFilter blur = new BlurMaskFilter(  2 , BlurMaskFilter.Blur.NORMAL);
			mPaint.setMaskFilter(blur);
			float X,Y, oldX = -1, oldY = -1 ; 
			int i = 0;
			while (distance < length ) {
				meas.getMatrix(distance, m, PathMeasure.POSITION_MATRIX_FLAG
						| PathMeasure.TANGENT_MATRIX_FLAG);
				m.getValues(pts);

				i++;

				if((pts[2] -oldX )*(pts[5] -oldY) < 0 && oldX!=-1 && oldY!=-1){
					X = pts[2] + (float) ((Math.pow(-1, i)*Math.random())*(GlobalParam.penSize/2)+ degalerzoom);
					Y = pts[5] +  (float) ((Math.pow(-1, i+1)*Math.random())*( GlobalParam.penSize/2)+ degalerzoom);
				}else{
					X = pts[2] + (float) ((Math.pow(-1, i)*Math.random())*(GlobalParam.penSize/2)+ degalerzoom);
					Y = pts[5] -  (float) ((Math.pow(-1, i+1)*Math.random())*( GlobalParam.penSize/2)+ degalerzoom);			
				}

				cvlayers.drawCircle(X, Y, Math.min(1, GlobalParam.penSize/2), mPaint);
				if(isSymetric){

					point = symetricbrush(X, Y);
					cvlayers.drawCircle(point.x, point.y, Math.min(1, GlobalParam.penSize/2), mPaint);

				}
				distance = distance + 1;
				oldX = pts[2]; oldY = pts[5];
			}
			if(!GlobalParam.isBlindMode) invalidate();  
			if(GlobalParam.penSize > 5)
				dispath = length + 1.5f;
			else dispath = length;
		}
	}

	
	/**
	 * Draws round dots along the path. isSmall is passed when a head or pencil tool has pen size 2
	 * or less, and it adds a dot of radius penSize / 2 at every step, on top of any style-specific
	 * dot.
	 */
	private void drawsmallBrush(Path p, boolean isSmall){
		if(pen_style==5)
			mPaint.setStrokeWidth(GlobalParam.penSize/2);
		else 		
			mPaint.setStrokeWidth(GlobalParam.penSize);


		// Step between dots: repeat for styles 5 and 6 and for small fallbacks, 1.5 for style 60,
		// 2 otherwise.
		float advance = 2;
		if(pen_style==5 || pen_style==6|| isSmall )
			advance = repeat;
		else
			if(pen_style==60)
				advance = 1.5f;

		Matrix m = new Matrix(); 
		PathMeasure meas = new PathMeasure(p, false);
		float length = meas.getLength(); 
		float distance = dispath;
		float[] pts = new float[9];		
		PointF point = new PointF();


		// Any path with length, and any shape of style 5 or above, fills its dots; only an empty
		// freehand path switches to outlines.
		if(length > 0 || shape_style >=5){ //close shapes.		
			mPaint.setStyle(Paint.Style.FILL);
		}
		else		mPaint.setStyle(Paint.Style.STROKE);

		

		while (distance < length ) {
			meas.getMatrix(distance, m, PathMeasure.POSITION_MATRIX_FLAG
					| PathMeasure.TANGENT_MATRIX_FLAG);
			m.getValues(pts);

			if(pen_style==60){
				// Style 60 varies its dot with the move count: with penSize 20 and smudgeX 14, 14
				// mod 12 = 2 gives radius 8. The count does not change inside one call, so all
				// dots of one move share a size.
				switch(smudgeX % 12){
				case 0:case 1:
					mPaint.setStrokeWidth( Math.max(0.1f, (GlobalParam.penSize/2)*0.7f));
					cvlayers.drawCircle(pts[2], pts[5], Math.max( (GlobalParam.penSize/2)*0.7f,0.1f), mPaint);
					break;
				case 2:
					mPaint.setStrokeWidth( Math.max(0.1f, (GlobalParam.penSize/2)*0.8f));
					cvlayers.drawCircle(pts[2], pts[5], Math.max( (GlobalParam.penSize/2)*0.8f,0.1f), mPaint);
					break;
				case 3:
					mPaint.setStrokeWidth( Math.max(0.1f, (GlobalParam.penSize/2)*0.7f));
					cvlayers.drawCircle(pts[2], pts[5], Math.max( (GlobalParam.penSize/2)*0.9f,0.1f), mPaint);
					break;
				case 4: case 5: case 6: case 7:
					mPaint.setStrokeWidth( Math.max(0.1f, (GlobalParam.penSize/2)*0.8f));
					cvlayers.drawCircle(pts[2], pts[5], Math.max( GlobalParam.penSize/2,0.1f), mPaint);
					break;
				case 8: case 9: case 10:
					mPaint.setStrokeWidth( Math.max(0.1f, (GlobalParam.penSize/2)*1.1f));
					cvlayers.drawCircle(pts[2], pts[5], Math.max( (GlobalParam.penSize/2)*0.9f,0.1f), mPaint);
					break;
				case 11:
					mPaint.setStrokeWidth( Math.max(0.1f, (GlobalParam.penSize/2)*0.8f));
					cvlayers.drawCircle(pts[2], pts[5], Math.max( ( GlobalParam.penSize/2)*0.6f ,0.1f), mPaint);
					break;
				}
			}
			else if(pen_style==5 || pen_style==6 || isSmall ){ //brush soft & small
				if(pen_style==5 ){
					cvlayers.drawCircle(pts[2] + degalerzoom, pts[5]+degalerzoom, Math.max( 0.5f, GlobalParam.penSize/4), mPaint);

					if(isSymetric){
						point = symetricbrush(pts[2]+degalerzoom, pts[5]+degalerzoom);

						cvlayers.drawCircle(point.x, point.y, Math.max( 0.5f, GlobalParam.penSize/4), mPaint);

					}

				}else
					if(pen_style==6 ){
						// Style 6 scales its radius by the head image width: a 30-pixel img at
						// penSize 10 gives 30 × 10 / 15 = 20, so radius 10.
						float brushsize = ((img.getWidth()*GlobalParam.penSize) /15);
						cvlayers.drawCircle(pts[2]+degalerzoom, pts[5]+degalerzoom, Math.max( 0.5f, brushsize/2), mPaint);
						if(isSymetric){

							point = symetricbrush(pts[2]+degalerzoom, pts[5]+degalerzoom);
							cvlayers.drawCircle(point.x, point.y, Math.max( 0.5f, brushsize/2), mPaint);

						}

					}
				if(isSmall){
					cvlayers.drawCircle(pts[2]+degalerzoom,  pts[5]+degalerzoom, Math.max( 0.5f, GlobalParam.penSize/2), mPaint);
					if(isSymetric){

						point = symetricbrush(pts[2]+degalerzoom, pts[5]+degalerzoom);
						cvlayers.drawCircle(point.x, point.y, Math.max( 0.5f, GlobalParam.penSize/2), mPaint);

					}
				}
			}
			distance = distance + advance;
		}//end while


		pts = null;
		if(GlobalParam.penSize > 5)
			dispath = length + 1.5f;
		else dispath = length;
		if(!GlobalParam.isBlindMode) invalidate();
	}

	
	//fonction #16
	private void drawbrush(Path p){
		if(GlobalParam.penSize <= 2 && !GlobalParam.isRubber){
			drawsmallBrush(p,true);
		}else{
			Matrix m = new Matrix();
			PathMeasure meas = new PathMeasure(p, false);
			float length = meas.getLength(); 
			float distance = dispath;
			float[] pts = new float[9];		
			PointF point = new PointF();
			// Offsets centre the head on each path point; degalerzoom shifts them after a
			// layer-transform zoom.
			float degalageX = 0, degalageY = 0; 
			if(brushhead!=null){
				degalageX= brushhead.getWidth()/2f + degalerzoom;
				degalageY = brushhead.getHeight() /2f+ degalerzoom;
			}

			while (distance < length ) {
				meas.getMatrix(distance, m, PathMeasure.POSITION_MATRIX_FLAG
						| PathMeasure.TANGENT_MATRIX_FLAG);
				m.getValues(pts);

				if( !GlobalParam.isRubber && brushhead!=null ){
					// Style 32 draws the head with the PathMeasure matrix, so it turns with the
					// path tangent; its mirror copy gets only a translation and does not turn.
					if( pen_style!=32)
						cvlayers.drawBitmap(brushhead, pts[2]-degalageX , pts[5]-degalageY, mPaint);
					else
						cvlayers.drawBitmap(brushhead, m, mPaint);

					if(isSymetric){
						point = symetricbrush(pts[2], pts[5]);
						if( pen_style!=32)
							cvlayers.drawBitmap(brushhead, point.x - degalageX, point.y - degalageY, mPaint);
						else{
							m.setTranslate(point.x - degalageX, point.y - degalageY);
							cvlayers.drawBitmap(brushhead, m, mPaint);
						}
					}

					// en playback, on recalcule la tête de brosse pour ces styles
					if(isPlayback && (pen_style==39 || pen_style == 47  || pen_style==45 || pen_style==64 || pen_style == 46)){
						Matrix matrix = new Matrix();						
						if( img.getWidth() > 50)
							matrix.preScale((GlobalParam.penSize/20) , (GlobalParam.penSize/20));
						else	
							matrix.preScale((GlobalParam.penSize/15) , (GlobalParam.penSize/15));

						if(!isPlayback && (pen_style==39 || pen_style== 47 || pen_style == 45  || pen_style==64 || pen_style == 46 || pen_style == 65 ) ) 
							matrix.preRotate( (float)Math.random()*360);

						else
							if(pen_style==31) matrix.preRotate(-25); 

						brushhead   = Bitmap.createBitmap(img,0, 0, img.getWidth(), img.getHeight(),	           matrix,	           true);
					}

					// Heads advance repeat pixels per stamp, while eraser stamps below advance
					// repeatEraser.
					distance = distance + repeat;
				} else	if(GlobalParam.isRubber)
				{
					// Eraser stamps use GlobalParam.mRubber with a blur of 8, and rubberstyle
					// picks the stamp shape. The path end is measured so that line and point
					// erasers can orient themselves against the stroke.
					GlobalParam.mRubber.setStrokeWidth(GlobalParam.rubbersize);
					GlobalParam.mRubber.setMaskFilter(new BlurMaskFilter(  8 , BlurMaskFilter.Blur.NORMAL));

					float X = pts[2], Y = pts[5]; 
					meas.getMatrix(length, m, PathMeasure.POSITION_MATRIX_FLAG
							| PathMeasure.TANGENT_MATRIX_FLAG);
					m.getValues(pts);
					float stopX = pts[2], stopY = pts[5]; 
					switch(GlobalParam.rubberstyle ){
					case 6:
						cvlayers.drawCircle(X, Y, GlobalParam.rubbersize/2, GlobalParam.mRubber);
						if(isSymetric){
							point = symetricbrush(X, Y);	cvlayers.drawCircle(point.x, point.y, GlobalParam.rubbersize/2, GlobalParam.mRubber);
						}
						break;
					case 45:
						cvlayers.drawRect(X - GlobalParam.rubbersize/2,  Y- GlobalParam.rubbersize/2,  X+ GlobalParam.rubbersize/2,  Y+ GlobalParam.rubbersize/2,GlobalParam.mRubber);
						if(isSymetric){
							point = symetricbrush(X, Y);	cvlayers.drawRect(point.x - GlobalParam.rubbersize/2,  point.y- GlobalParam.rubbersize/2,  point.x+ GlobalParam.rubbersize/2,   point.y+ GlobalParam.rubbersize/2, GlobalParam.mRubber);
						}
						break;
					case 7:
						eraser_line(X, Y, stopX, stopY);
						if(isSymetric){
							point = symetricbrush(X, Y);
							eraser_line(point.x, point.y, stopX, stopY);
						}
						break;
					case 21:
						eraser_points(X, Y, stopX, stopY);
						if(isSymetric){
							point = symetricbrush(X, Y);
							eraser_points(point.x, point.y, stopX, stopY);
						}
						break;
					case 31:
						eraser_pts_rect(X, Y);
						if(isSymetric){
							point = symetricbrush(X, Y);
							eraser_pts_rect(point.x, point.y);
						}
						break;
					case 30:
						eraser_rond_point(X, Y);
						if(isSymetric){
							point = symetricbrush(X, Y);
							eraser_rond_point(point.x, point.y);
						}
						break;

					}
					distance = distance + repeatEraser;

				}	//end rubber brush 
			}//end while


			dispath = length + 1.5f;  
			pts = null;
			if(!GlobalParam.isBlindMode) invalidate();
		}// end le size
	}

	//SYMETRIE #1

	//id = 1 symetrique horizontal, id = 2 vertical, id 3 les deux.
	private PointF symetricbrush(float X, float Y){ 
		// Mirrors a layer point. Case 1 maps X to W - X of the current layer (X 100 on an 800-wide
		// layer gives 700), case 2 maps Y to H - Y, and case 3 does both. Cases 4 to 6 compute (W
		// + 2 × scrollX) / orgW - X and the like, which matches case 1 at orgW 1 with no scroll.
		// Any other setting returns 10, 10.
		float dstX=10, dstY=10; 
		float x = X*(orgW) - scrollX;
		float y = Y*(orgW )- scrollY;
		PointF pt = new PointF(); 

		switch(symetriSet){ 
		case 1:
			dstX = (-x -scrollX)/orgW + mBitmap.get(drawatlayer).getWidth();
			dstY = (scrollY + y)/orgW;
			break;
		case 2: 
			dstX = (scrollX + x)/orgW;
			dstY = ( -y -scrollY)/orgW + mBitmap.get(drawatlayer).getHeight();
			break;

		case 3:
			dstX = (-x -scrollX)/orgW + mBitmap.get(drawatlayer).getWidth();
			dstY = (-y -scrollY)/orgW + mBitmap.get(drawatlayer).getHeight();
			break;
		case 4:
			dstX = (scrollX+-x + mBitmap.get(drawatlayer).getWidth())/orgW;

			dstY = (scrollY + y)/orgW ;
			break;
		case 5: 
			dstX = (scrollX + x)/orgW;
			dstY = (scrollY+-y	+ mBitmap.get(drawatlayer).getHeight())/orgW ;
			break;
		case 6: 
			dstX = (scrollX+-x + mBitmap.get(drawatlayer).getWidth())/orgW;
			dstY = (scrollY+-y	+ mBitmap.get(drawatlayer).getHeight())/orgW ;
			break;

		}
		pt.x = dstX; pt.y = dstY;
		return pt;
	}

	//gomme en ligne
	private void eraser_line(float X, float Y,float stopX, float stopY){ 

		// Draws a one-pixel-thick bar as long as the eraser size: vertical when the horizontal
		// distance between lastX and stopX is at least the vertical one, horizontal otherwise.
		if(Math.abs( lastX - stopX)>= Math.abs(lastY - stopY))
			cvlayers.drawRect(X  , Y - GlobalParam.rubbersize/2 , X + 1 , Y + GlobalParam.rubbersize/2 , GlobalParam.mRubber);

		else
			cvlayers.drawRect(X - GlobalParam.rubbersize/2, Y, X+GlobalParam.rubbersize/2, Y  + 1, GlobalParam.mRubber);

	}

	//gomme en points
	private void eraser_points(float X, float Y,float stopX, float stopY){


		// Dots of radius 1 every 4 pixels across the eraser size, laid out by the same orientation
		// rule as eraser_line.
		for(int i = -GlobalParam.rubbersize/2; i < GlobalParam.rubbersize/2; i=i+4){

			if(Math.abs( lastX - stopX)>= Math.abs(lastY - stopY))
				cvlayers.drawCircle(X  ,i + Y   , 1, GlobalParam.mRubber); // vertical gomme
			else
				cvlayers.drawCircle(i+X , Y , 1, GlobalParam.mRubber); // horizontal gomme
		}
	}

	//gomme en rond et points
	private void eraser_rond_point(float X, float Y){

		// rubbersize is an int, so the divisions truncate: size 20 gives a centre dot of radius 5
		// and four dots of radius 2 at 10 pixels above, below, left and right.
		cvlayers.drawCircle(X  ,Y , Math.max(GlobalParam.rubbersize/4, 1), GlobalParam.mRubber); 
		cvlayers.drawCircle(X  - GlobalParam.rubbersize/2 ,Y , Math.max(0.5f, GlobalParam.rubbersize/8), GlobalParam.mRubber);
		cvlayers.drawCircle(X + GlobalParam.rubbersize/2,Y , Math.max(0.5f, GlobalParam.rubbersize/8), GlobalParam.mRubber);
		cvlayers.drawCircle(X ,Y - GlobalParam.rubbersize/2 , Math.max(0.5f, GlobalParam.rubbersize/8), GlobalParam.mRubber);
		cvlayers.drawCircle(X ,Y  +  GlobalParam.rubbersize/2, Math.max(0.5f, GlobalParam.rubbersize/8), GlobalParam.mRubber);

	}

	//gomme en grille
	public void eraser_pts_rect(float X, float Y){
		GlobalParam.mRubber.setStrokeWidth( Math.min(2, GlobalParam.rubbersize));
		for(int x = -GlobalParam.rubbersize/2; x <= GlobalParam.rubbersize/2; x= x + 5 ){
			cvlayers.drawLine(X + x , Y + GlobalParam.rubbersize/2+4 , X + x  , Y - GlobalParam.rubbersize/2-4, GlobalParam.mRubber );// vertical straight lines
			cvlayers.drawLine(X + GlobalParam.rubbersize/2+4, Y + x , X - GlobalParam.rubbersize/2-4, Y + x, GlobalParam.mRubber );// horizontal straight lines	
		}
	}

	
	// charge la tête de brosse du style et la colore
	public boolean brushcol(int color, int style ){
		Bitmap map = null;
		boolean done = false;

		// Picks the head mask for the style. Styles without a case leave map null, so img keeps
		// its previous head and false is returned.
		switch(style){

		case 5:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.smallrond_brush));	 
			break;

		case 6:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.round_brush));	 		
			break;
		case 7:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.square_brush));	 		
			break;

		//hatches
		case 9:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_1));	 		
			break;
		case 10:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_2));	 		
			break;
		case 11:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_3));	 		
			break;
		case 12: 
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_4));	 		
			break;
		case 13:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_5));	 		
			break;
		case 14:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_6));	 		
			break;
		case 15:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_7));	 		
			break;
		case 16:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_8));	 		
			break;
		case 17:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_9));	 		
			break;
		case 18:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_10));	 		
			break;
		case 19:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_11));	 		
			break;



		case 20:
		case 66:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_12));
			break;

		case 21:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_13));	 		
			break;
		case 22:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_14));	 		
			break;
		case 23:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_15));	 		
			break;
		case 24:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_16));	 		
			break;

		case 25:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_17));	 	
			break;

		case 26:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_18));	 	
			break;
		case 27:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_19));	 		
			break;
		case 28:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_20));	 		
			break;

		case 29:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_21));	 		
			break;

		case 30:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_22));	 		
			break;

		case 31:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_23));	 	
			break;

		case 32:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_24));	 		
			break;



		case 33:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_25));	 		
			break;

		case 34:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_26));	 		
			break;

		case 35:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_27));	 		
			break;


		case 36:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_28));	 		
			break;


		case 37:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_29));	 		
			break;

		case 38:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_30));	 				
			break;	
		case 39:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_31));	 				
			break;

		case 40:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_31_antislash));	 				
			break;



		case 41:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_32));	 		
			break;
		case 42:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_33));	 		
			break;
		case 43:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_34));	 		
			break;
		case 44:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_35));	 		
			break;


		case 45: 
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.solid_brush));	 		
			break;

		case 46:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.eraser_11));								
			break;

		case 47:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.eraser_12));								
			break;

		case 54:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.splattur));	 		
			break;

		case 62:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_28));								
			break;

		case 64:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.hatch_36));								
			break;


		case 65:
			map = (BitmapFactory.decodeResource(getResources(),R.drawable.crayon_conte_3));	 		
			break;



		}

		if(map!=null) {
			int picw = map.getWidth();
			int pich = map.getHeight();
			int[] pix = new int[picw * pich] ;

			map.getPixels(pix, 0, picw, 0, 0, picw, pich);
			img = null; // free 

			img = Bitmap.createBitmap(map.getWidth(),  map.getHeight(),Bitmap.Config.ARGB_8888 );

			// Reads pen_style, not the style argument: pen 7 fills the whole head with the colour
			// instead of recolouring the mask.
			if( pen_style != 7) 
			{ 
				// on garde l'alpha du masque et on applique la couleur
				for(int i=0; i < picw* pich;i++) {
					// Recolours the mask: each non-transparent pixel keeps its alpha and takes the
					// RGB of color, so alpha 128 with pure red gives argb(128, 255, 0, 0). With
					// the eraser on, pixels keep their original colours.
					if ( pix[i] != Color.TRANSPARENT && !GlobalParam.isRubber) 
					{
						int a = Color.alpha(pix[i]);
						int r = Color.red(color);
						int g = Color.green(color);
						int b = Color.blue(color);
						int cols = Color.argb(a, r, g, b);
						pix[i] = cols;
					}
				}			

				img.setPixels(pix, 0, picw, 0, 0, picw, pich); 
			}else{
				img.eraseColor(color);
			}
			if(map!=null) map.recycle();
			pix = null;
			done = true;
		}

		return done;

	}// end cad



	public void removeundo(){ // on enleve les operations Redo situées après l'undo
		// Trims every hist* vector to No_img + 1 entries, removing from the end backwards: with 10
		// records and No_img 6, entries 9, 8 and 7 go, and with No_img -1 everything goes.
		int size = histpenstyle.size();

		for(int i = size - 1; i>No_img; i--){
			if(No_img >= -1 && No_img <=histpenstyle.size()){
				histcol.remove(i); 
				histalpha.remove(i);
				histgap.remove(i); 
				histpensize.remove(i);
				histpath.remove(i);
				histsymtry.remove(i);
				histNolayer.remove(i);
				histpenstyle.remove(i); //en dernier style.
			}
		}

	}

	// enregistre l'operation courante dans l'historique
	public void savehistoperatn(){

		removeundo();

		histNolayer.add(drawatlayer);
		
		// Alpha is forced to 255 so a random switch colour is stored opaque; the stroke's alpha
		// goes into histalpha instead, and the pen alpha is restored at the end.
		mPaint.setAlpha(255);
		if(GlobalParam.isSwitchClr&&(pen_style>=48 && pen_style<60) )
			histcol.add( mPaint.getColor() );
		else
			histcol.add( GlobalParam.clr1);

		if(shape_style<5)
			histalpha.add(GlobalParam.alpha);
		else histalpha.add( opac_fillshapes );



		if(!GlobalParam.isRubber ){  



			if(shape_style<5){ 
				// Random style 52 is stored as the tool it actually used, so a replay draws that
				// tool without choosing again.
				if(pen_style != 52)
					histpenstyle.add( pen_style );
				else{
					if(rand_tool==0)
						histpenstyle.add(48 );
					else if(rand_tool==1)
						histpenstyle.add(49);
					else if(rand_tool==2)
						histpenstyle.add( 51 );
					else if(rand_tool==3)
						histpenstyle.add(53);
				}  //totalement random.




				// Gap: repeat for most pens, 1 for the splatters 48, 49 and 52, and nothing for
				// 54, whose stamps write their own values.
				if(pen_style!=48 && pen_style!=49 && pen_style!=52 && pen_style!=54 ) 
					histgap.add( repeat );

				else
					if(pen_style!=54)
						histgap.add(1f);

				// Size: penSize for pens 4 and up, maxdis for the gradient pen 50, the smudge size
				// below 4, and nothing for 54.
				if(pen_style!=54 && pen_style!=50 && pen_style>=4)
					histpensize.add( GlobalParam.penSize );
				else
					if(pen_style==50)
						histpensize.add(maxdis);	
					else
						if(pen_style < 4 )
							histpensize.add( (float) GlobalParam.smudgesize);
			}
			else{  // FORM


				// Shapes drawn with a pen are stored as style 100 with a fixed size of 5, and
				// PlayBack draws them as one path.
				histpenstyle.add(100);
				histgap.add( repeat );
				histpensize.add( 5f );

			}

		}
		else{
			if(shape_style<5 ){
				// Eraser operations are stored with a negated style so PlayBack can tell them
				// apart: values between -4 and -999 are erasers (the smudges are -3 to 0), -100 is an
				// eraser shape, and -1000 and below are layer effects.
				histpenstyle.add( 0 - GlobalParam.rubberstyle); // style négatif pour la gomme
				histpensize.add((float) GlobalParam.rubbersize);
			}else
			{
				histpenstyle.add( -100);  // gomme en forme
				histpensize.add( 5f); 
			}
			histgap.add( repeatEraser );
		}

		// Freehand stores the layer-coordinate stroke, and shapes store mPath_sym, which holds the
		// shape in layer coordinates.
		if(shape_style == 0)
			histpath.add(new Path(mPath) );
		else
			histpath.add(new Path(mPath_sym) );

		// on verifie si on est en symetrie
		if(isSymetric)
			histsymtry.add(  symetriSet); 
		else
			histsymtry.add(  0);
		
		mPaint.setAlpha( GlobalParam.alpha );
		No_img = histpenstyle.size() - 1;

	
	}

	/// Les méthodes pour faire le PlayBack (Undo, Redo) ainsi que les effets dus aux Layer Effects
		
	
	int Noframe = 0;
	/**
	 * History length of a drawing loaded through setInit.
	 */
	public int No_rowtoEdit= 0;
	
	// pour les animations
	public void 	updatemovie( ){

				// Replays one record per call and moves on, for frame-by-frame animation.
				PlayBack( Noframe);
				Noframe++;	

	}


	// rejoue l'operation i de l'historique
	public void PlayBack(int i)
	{ 	

		// Record 0 starts from a fresh two-layer canvas.
		if(i==0){
			newcanvas(); 
		}

		Canvas cv = new Canvas();


		int style = histpenstyle.get(i);
		// The record's layer becomes current before any effect or stroke runs; the effect codes
		// are tested first, and -2200 does nothing.
		drawatlayer = histNolayer.get(i);
		
		// Layer effect : nouveau layer
		if(style == -1100){
			// Inserts a new full-opacity layer directly above the record's layer and selects it.
			mBitmap.add(drawatlayer+ 1,Bitmap.createBitmap(scrW, scrH, Bitmap.Config.ARGB_8888 ));
			CanvasPage.layeralp.add(drawatlayer+ 1, 255);
			drawatlayer++;

		}
		// Layers effect Delete layer
		else if(style == -1200){ 
			if(drawatlayer >=0 && drawatlayer< mBitmap.size()){
				mBitmap.remove(drawatlayer); 
				CanvasPage.layeralp.remove(drawatlayer);
				drawatlayer  = Math.max(0, drawatlayer - 1);
			}
		}

		// Layers effect merge_layer_down
		else if(style == -1300){
			// Merge down: the layer and the one below are composited with their opacities into a
			// new bitmap that replaces the lower one. The upper layer is freed and removed, and
			// the result is set fully opaque.
			if(drawatlayer>=1 && drawatlayer < mBitmap.size()){
				Bitmap map = Bitmap.createBitmap(mBitmap.get(0).getWidth(), mBitmap.get(0).getHeight(), Bitmap.Config.ARGB_8888);
				cv.setBitmap(map);
				Paint pen = new Paint();

				for(int j = drawatlayer - 1; j <= drawatlayer; j++){ 
					pen.setAlpha(CanvasPage.layeralp.get(j));
					cv.drawBitmap(mBitmap.get(j), 0, 0, pen); 			
				}
				cv.save(Canvas.ALL_SAVE_FLAG);// save the new canvas
				cv.restore();
				mBitmap.set(drawatlayer - 1, Bitmap.createBitmap(map));
				map.recycle();
				mBitmap.get(drawatlayer).recycle();
				mBitmap.remove(drawatlayer);
				CanvasPage.layeralp.remove(drawatlayer);
				drawatlayer--;
				CanvasPage.layeralp.set(drawatlayer, 255);
			}

		}//end merge


		// Layer Effect flip X 
		else if(style == -1400){
			if(drawatlayer >= 0 && drawatlayer < mBitmap.size()){
				layers.miroirrotation(mBitmap.get(drawatlayer), -1, 1, - mBitmap.get(drawatlayer).getWidth(), 0);
			} 
		}

		// Layer Effect flip Y 
		else if(style == -1500){
			if(drawatlayer >=0 && drawatlayer < mBitmap.size()){
				layers.miroirrotation(mBitmap.get(drawatlayer), 1, -1, 0, -mBitmap.get(drawatlayer).getHeight());
			}
		}

		// Layer Effect : deplacement du layer
		else if(style == -1600){
			// Move: the layer is redrawn into a blank canvas-sized bitmap, shifted by minus the
			// recorded offsets, after the copy is given the density stored in histalpha.
			Bitmap map = Bitmap.createBitmap(mBitmap.get(drawatlayer));
			map.setDensity(histalpha.get(i));
			mBitmap.set(drawatlayer, Bitmap.createBitmap(mBitmap.get(0).getWidth(), mBitmap.get(0).getHeight() , Bitmap.Config.ARGB_8888 ));
			cv.setBitmap(mBitmap.get(drawatlayer));
			cv.drawBitmap(map, - histpensize.get(i), -histgap.get(i), null);
			cv.save(Canvas.ALL_SAVE_FLAG); // save the new canvas
			cv.restore();
			if(map!=null) map.recycle();
		}

		// LAYER remplissage couleur
		else if(style == -1700){
			mBitmap.get(drawatlayer).eraseColor(histcol.get(i));
		}

		// Layer duplicate (clone)
		else if(style == -1800){
			mBitmap.add( drawatlayer + 1,Bitmap.createBitmap(mBitmap.get(drawatlayer)) );
			CanvasPage.layeralp.add( drawatlayer + 1, 255);
			drawatlayer++;
		}

		// Layer swap
		else if(style == -1900){
			// Swap: the layers at histNolayer and histalpha trade places and opacities, and the
			// second index becomes current.
			Bitmap map  =  Bitmap.createBitmap(   mBitmap.get(histNolayer.get(i)) );

			mBitmap.set(  histNolayer.get(i), mBitmap.get(histalpha.get(i))  );
			mBitmap.set(histalpha.get(i), Bitmap.createBitmap(map));
			drawatlayer = histalpha.get(i); 
			if(map!=null) map.recycle();
			int lp_u = CanvasPage.layeralp.get(histNolayer.get(i));
			CanvasPage.layeralp.set( histNolayer.get(i), CanvasPage.layeralp.get(drawatlayer));
			CanvasPage.layeralp.set(drawatlayer, lp_u);
		} 

		// LAYER OPACITY
		else if(style == -2000){
			// An opacity record changes only layeralp; the pixels stay as they are.
			CanvasPage.layeralp.set(drawatlayer, histalpha.get(i));
		}

		// LAYER clear
		else if(style == -2100){
			mBitmap.get(drawatlayer).eraseColor(Color.TRANSPARENT);
		}

		else if(style != -2200){

			// Rebuilds the tool state from the record before drawing: eraser style, size and gap,
			// smudge size, or pen size and gap. This is why undo and redo save and restore every
			// global they touch.
			if(style < -3 && style > -1000){// STYLE REDO Eraser -- Gomme
				GlobalParam.rubbersize = (int) (float)histpensize.get(i);
				repeatEraser = histgap.get(i);
				style =0 - style; 
				GlobalParam.isRubber = true;

				if(style==100) GlobalParam.mRubber.setStyle(Paint.Style.FILL_AND_STROKE );
				else { GlobalParam.mRubber.setStyle(Paint.Style.STROKE ); GlobalParam.rubberstyle = style; }

			}else
				if(style >=-3 && style <4){//REDO smudge
					GlobalParam.smudgesize = (int) (float)histpensize.get(i);
					smudgePen.setStrokeWidth(histpensize.get(i));
					GlobalParam.isRubber = false; 

				}
				else 
				{
					GlobalParam.penSize = histpensize.get(i);
					mPaint.setStrokeWidth(GlobalParam.penSize);
					repeat = histgap.get(i);
					pen_style = style;
					GlobalParam.isRubber = false;
				}

			// Colour and alpha come from the record; the style, mask filter and width set below
			// repeat what onDown sets for that tool.
			GlobalParam.alpha = histalpha.get(i);
			mPaint.setColor(histcol.get(i));
			mPaint.setAlpha(GlobalParam.alpha);

			if((style==4 || style ==8 ||style==50||style==51) && !GlobalParam.isRubber){
				mPaint.setStyle(Paint.Style.STROKE);
				maxdis = 0;
			}
			else
				mPaint.setStyle(Paint.Style.FILL);

			if(style==100){
				mPaint.setStyle(Paint.Style.FILL_AND_STROKE);	//form
				opac_fillshapes = histalpha.get(i);
				mPaint.setAlpha(opac_fillshapes); 
			}

			if(style==8){
				BlurMaskFilter blur = new BlurMaskFilter(  8, BlurMaskFilter.Blur.NORMAL);
				mPaint.setMaskFilter(blur);
			}
			else
				mPaint.setMaskFilter(null); 

			if(style>=48 && style<60 && !GlobalParam.isRubber) {
				mPaint.setAlpha(255);
				mPaint.setStrokeWidth(1);
			}



			// The per-stroke counters are reset as for a new press, so the routines stamp the
			// whole recorded path and rebuild their heads.
			dispath = 0; 
			smudgeX = 1;

			// select le drawatlayer
			if(drawatlayer >=0 && drawatlayer < mBitmap.size() )
				cvlayers.setBitmap( mBitmap.get(drawatlayer)  );


			if(!GlobalParam.isRubber) pen_style = histpenstyle.get(i);

			if(histsymtry.get(i) == 0 )    isSymetric = false;
			else{
				isSymetric = true;
				symetriSet = histsymtry.get(i);
			}			
			// The head is reloaded in the recorded colour before drawing.
			if(!GlobalParam.isRubber)
				brushcol(histcol.get(i), style);   //brush
			// Most styles, and all eraser records except shapes, go through brushmove; lines, the
			// gradient pen and shapes are drawn as whole paths.
			if((style!=4 && style!=8 && style!=50 && style!=100) || ( GlobalParam.isRubber && style!=100)  ) 
			{
				brushmove(style, histpath.get(i));
			}
			else if(pen_style==50  && histpensize.get(i) > 0){

				PathMeasure meas = new PathMeasure(histpath.get(i), false);
				Matrix m = new Matrix();	
				meas.getMatrix( meas.getLength(), m, PathMeasure.POSITION_MATRIX_FLAG
						| PathMeasure.TANGENT_MATRIX_FLAG);
				float[] pts = new float[9];
				m.getValues(pts);

				// The gradient pen fills the recorded path with a radial gradient centred at the
				// path end, with the recorded maxdis as radius and mirrored beyond it.
				RadialGradient radGrad = new RadialGradient(pts[2], pts[5],
						histpensize.get(i), -1, 
						mPaint.getColor(), Shader.TileMode.MIRROR);
				mPaint.setShader(radGrad);
				mPaint.setAlpha(255);
				mPaint.setStrokeWidth(1); 
				mPaint.setStyle(Paint.Style.FILL); 
				cvlayers.drawPath(histpath.get(i), mPaint);

				mPaint.setStyle(Paint.Style.STROKE); 
				mPaint.setShader(null);

				pts = null;

			}else
				if((pen_style!=4 && pen_style!=8 || GlobalParam.isRubber) && style!=100){
					if((pen_style == 5 || pen_style == 60) && !GlobalParam.isRubber)
						drawsmallBrush(histpath.get(i),false);
				}
				else if(!GlobalParam.isRubber)	//FORM
					cvlayers.drawPath(histpath.get(i), mPaint);	
				else{
					cvlayers.drawPath(histpath.get(i), GlobalParam.mRubber);
				}

		}
		
	}


	// Undo
	public void undo(){ 

		// Every global the replay rewrites is saved here and restored afterwards, so the user's
		// current tool survives an undo. isBlindMode stops the brush routines from redrawing the
		// view after each stamp.
		int color = GlobalParam.clr1; 
		int alpha = GlobalParam.alpha;
		int penstyle = pen_style;
		int rubberstyle = GlobalParam.rubberstyle;
		boolean eseraser = GlobalParam.isRubber;
		float gap = repeat;
		float erasergap= repeatEraser;
		float pensize = GlobalParam.penSize;
		int rubbersize = GlobalParam.rubbersize;
		int symestyle = symetriSet; 
		boolean isSymetry = isSymetric;
		int smudgesize = GlobalParam.smudgesize;
		GlobalParam.isBlindMode = true;

		// With more than 10 operations, the replay starts from the mMap snapshots instead of a
		// blank canvas. Only the last no_img operations are then replayed, starting at No_img -
		// no_img + 1. From a blank canvas the whole history is replayed.
		if(No_img > 10){

			for (int i=0;i<mBitmap.size();i++)  {
				mBitmap.get(i).recycle();
			}
			mBitmap.clear();

			for (int i=0;i<mMap.size();i++)  {
				mBitmap.add(Bitmap.createBitmap(mMap.get(i)));   
			}

		}else{
			newcanvas();
		}

		// Example: No_img 15 with no_img 3 replays records 13, 14 and 15.
		for(int i = No_img > 10 ? (No_img - no_img)+ 1 : 0; i <= No_img; i++)
		{  
			PlayBack(i);
		}

		GlobalParam.clr1 = color; 
		GlobalParam.alpha = alpha;
		pen_style = penstyle;
		GlobalParam.penSize = pensize;
		GlobalParam.rubberstyle = rubberstyle;
		GlobalParam.isRubber = eseraser;
		repeat = gap;
		repeatEraser = erasergap;
		GlobalParam.penSize = pensize;
		GlobalParam.rubbersize = rubbersize;
		isSymetric = isSymetry;
		GlobalParam.smudgesize = smudgesize;
		mPaint.setColor(color);
		mPaint.setAlpha(alpha);
		// For head-based styles the current head is rebuilt, since the replay left img holding the
		// last record's head.
		if(!GlobalParam.isRubber && ((pen_style >=5 && pen_style < 48 ) || pen_style>=60 || pen_style==54) )
			brushcol(color, penstyle); // recharger la tête de brosse courante
		GlobalParam.isBlindMode = false;

		symetriSet = symestyle;
		GlobalParam.isBlindMode = false;

	}

	
	// Redo
	public void redo(){
		// Reapplies only the record at No_img onto the present layers, so No_img must already
		// point at it; the tool settings are saved and restored as in undo.
		int color = GlobalParam.clr1; 
		int alpha = GlobalParam.alpha;
		int penstyle = pen_style;
		int rubberstyle = GlobalParam.rubberstyle;
		boolean eseraser = GlobalParam.isRubber;
		float gap = repeat;
		float erasergap= repeatEraser;
		float pensize = GlobalParam.penSize;
		int rubbersize = GlobalParam.rubbersize;
		boolean isSymetry = isSymetric;
		int symestyle = symetriSet;
		GlobalParam.isBlindMode = true;

		PlayBack(No_img);

		GlobalParam.clr1=color; 
		GlobalParam.alpha = alpha;
		pen_style = penstyle;
		GlobalParam.penSize = pensize;
		GlobalParam.rubberstyle = rubberstyle;
		GlobalParam.isRubber = eseraser;
		repeat = gap;
		repeatEraser = erasergap;
		GlobalParam.penSize = pensize;
		GlobalParam.rubbersize = rubbersize;
		isSymetric = isSymetry;
		symetriSet = symestyle;
		if(!GlobalParam.isRubber && ((pen_style >=5 && pen_style < 48 ) || pen_style>=60 || pen_style==54) )
			brushcol(color, penstyle);
		GlobalParam.isBlindMode = false;

	}
	

	// sauvegarde du layer pour l'Undo rapide
	static void cancel_fonc(Bitmap mmap , int layer){
		// Snapshots after no_img belong to undone steps and are freed first, so the new snapshot
		// follows the current one. Example: with four snapshots and no_img 1, entries 3 and 2 go
		// and the new one lands at index 2.
		if(no_img < mMap.size()-1){
			for(int i = mMap.size() - 1; i > no_img ; i--) {
				if(i>=0){	 
					mMap.get(i).recycle();
					mMap.remove(i);
					No_layer.remove(i);
				}	
			}
		}


		// At four snapshots the oldest is freed, which keeps at most four.
		if(mMap.size() >= 4){

			mMap.get(0).recycle();
			mMap.remove(0);
			No_layer.remove(0);
		}
		// The snapshot's density is set to dsy rather than the layer's zoomed density.
		Bitmap map = Bitmap.createBitmap(mmap);
		map.setDensity(dsy);
		mMap.add(Bitmap.createBitmap(map));
		No_layer.add(layer);
		if(map!=null) map.recycle();
		no_img = mMap.size() - 1;

	}//end cancel


	/////fonction#17
	//initialiser canevas
	public void setInit1(){		// appelé par le constructeur

		// Unless an image is being loaded, the bottom and drawing layers start as two null entries
		// that setInit replaces, and drawing starts on the upper one.
		if(!GlobalParam.loadImg){
			if(mBitmap.size()==0){
				mBitmap.add(null);
				mBitmap.add(null);
				drawatlayer = 1;
			}
			}
		else{
			drawatlayer = 0; 
		}

		drawBitmap_pen.setAlpha(255);	
		// cvlayers starts with no bitmap; it is bound to a layer in setInit.
		cvlayers = new Canvas();
		mPath = new Path();
		mPath_sym = new Path();
		path2 = new Path();
		path_sym2  = new Path();

	}

	//fonction #18 brosse movement
	private void brushmove(int style ,Path p){
		// Dispatches on the tool code. When erasing, callers pass the eraser style, so style 6
		// goes to dots for the pen but to the eraser branch of drawbrush for the eraser.
		if(style<=0){
			smudge3(p);
		}else
			if(style==5 ||(style==6 && !GlobalParam.isRubber) || style== 60  ){ 
				drawsmallBrush(p, false); 
			}else 
				if( (style==6&& GlobalParam.isRubber) || style==7 || (style>=9 && style <48)||style==65 || style==62|| style==66 ) {

					// The head is rebuilt from img on the first move of a stroke or replay
					// (smudgeX 1), when it is missing, and on every move for 31, 39, 45, 46 and
					// 47. The scale is penSize / 20 for images wider than 50 pixels and penSize /
					// 15 otherwise (always / 15 for 32): penSize 10 on a 100-pixel image gives a
					// 50-pixel head.
					if((pen_style==31 || pen_style==39 || pen_style==45 ||pen_style==47|| pen_style==46 || brushhead==null || smudgeX==1) && !GlobalParam.isRubber ){
						Matrix matrix = new Matrix();	
						if(pen_style!=32){
							if( img.getWidth() > 50)
								matrix.preScale(GlobalParam.penSize/20 , GlobalParam.penSize/20);
							else	
								matrix.preScale(GlobalParam.penSize/15 , GlobalParam.penSize/15);
						}
						else matrix.preScale(GlobalParam.penSize/15 , GlobalParam.penSize/15);

						// In live strokes, 39, 45, 46 and 47 get a random rotation at each
						// rebuild; 31 is always turned by -25 degrees.
						if( !isPlayback&& (pen_style==39 || pen_style == 47 || pen_style==45  || pen_style==46   ) && !GlobalParam.isRubber) 

							matrix.preRotate( (float)Math.random()*360);


						else
							if(pen_style==31) matrix.preRotate(-25); 
						brushhead   = Bitmap.createBitmap(img,0, 0, img.getWidth(), img.getHeight(),	           matrix,	           true);	         	
						// Outside undo, the head takes the layer's density so it draws at the same
						// scale as the layer.
						if(!isUndo)
							brushhead.setDensity(mBitmap.get(drawatlayer).getDensity() );
						mPaint.setStrokeWidth(GlobalParam.penSize);
					} 
					drawbrush(p); 	         		
				}

		if(style==61 )  
			drawpencilH(p);
		if(style==63)
			drawpencilB(p);
		if(style== 64   ){ //fusain
			mPaint.setStrokeWidth(GlobalParam.penSize );
			if(smudgeX==1 || shape_style>0){
				float scale; 
				if( img.getWidth() > 50)
					scale = 20; 
				else scale = 15;

				Matrix matrix = new Matrix();	
				matrix.preScale((GlobalParam.penSize)/scale , (GlobalParam.penSize)/scale);
				// The head is built on the first move, turned (smudgeX mod 9) × 20 degrees, so 20
				// degrees at smudgeX 1; shapes rebuild it on every call.
				matrix.preRotate(( smudgeX % 9)*20);	          		 
				brushhead   = Bitmap.createBitmap(img,0, 0, img.getWidth(), img.getHeight(),	           matrix,	           true);	         	
				brushhead.setDensity(mBitmap.get(drawatlayer).getDensity() );

			}
			drawcharcoal1(p);
		}

		else
			if(style==48 ) splatter_shapes(p);  	
			else
				if(style==49 ) splatter_shapes_flux(p);
				else
					if( style ==50 ){
						// Style 50 draws nothing while moving: it only keeps in maxdis the
						// farthest distance found between the path's start and its current end,
						// which becomes the gradient radius on release.
						Matrix m = new Matrix();
						PathMeasure meas = new PathMeasure(p, false);
						float length = meas.getLength();
						float[] pts = new float[9];

						meas.getMatrix(1, m, PathMeasure.POSITION_MATRIX_FLAG
								| PathMeasure.TANGENT_MATRIX_FLAG);
						m.getValues(pts);
						beginX = pts[2]; beginY = pts[5];
						meas.getMatrix(length, m, PathMeasure.POSITION_MATRIX_FLAG
								| PathMeasure.TANGENT_MATRIX_FLAG);
						m.getValues(pts);
						double  d = Math.pow((( pts[2] + scrollX)/orgW)-beginX, 2 )+ Math.pow((( pts[5] + scrollY)/orgW) -beginY, 2);
						if( Math.sqrt(d) > maxdis)
							maxdis = (float) ( Math.sqrt(d)) ; 
						pts = null;
					}else
						if( style == 51){
							randStrokRond(p) ; 
						}

		if( style == 52){
			all_random_move(p);
		}

		if(style == 53){
			randpetitpoints(p);
		}

		if( style == 54){
			if(!isPlayback)
				brushcol(mPaint.getColor(), style);
			splatteurrond(p);
		}

	}// end brush_move()

	
	
	////#19
	// la screen change de size (on réinitialise)
	public void  setInit(int curW, int curH ){

		// Builds the layers for a curW × curH canvas, the scratch bitmap with mCanvas, the first
		// snapshot and dsy; onSizeChanged calls it, and all drawing depends on what it sets.
		Canvas newCanvas = new Canvas();

		if(GlobalParam.loadImg){	

			// A loaded image's layers are copied into new canvas-sized bitmaps at the top-left, so
			// they are padded or cropped; the top layer becomes current, and the history indices
			// pick up the loaded records.
			for(int i = 0; i < mBitmap.size(); i++){ 

				Bitmap map = Bitmap.createBitmap(curW, curH, Bitmap.Config.ARGB_8888);
				newCanvas.setBitmap(map);
				newCanvas.drawBitmap(mBitmap.get(i), 0, 0, null);
				mBitmap.set(i, Bitmap.createBitmap(map)); 
				map.recycle();
			}

			drawatlayer = mBitmap.size() - 1; 
			No_img = histpath.size()-1;
			No_rowtoEdit = histpath.size();
		}
		else{ //Sinon : nouvelle taille de Bitmap
			// A new canvas fills both layer entries, appends two opacities, and paints the bottom
			// layer with the background colour below.
			mBitmap.set(0, Bitmap.createBitmap(curW, curH, Bitmap.Config.ARGB_8888));
			CanvasPage.layeralp.add(255);
			mBitmap.set(1,Bitmap.createBitmap(curW, curH, Bitmap.Config.ARGB_8888));
			CanvasPage.layeralp.add(255);
			GlobalParam.No_Edit = -1; 
			No_img = 0;	
		}
		if(mBitmap.get(0)!=null){
			try{
				if(!GlobalParam.loadImg){
					newCanvas.setBitmap(mBitmap.get(0));
					newCanvas.drawColor(GlobalParam.clr_bg);
				}
				drawingImg = Bitmap.createBitmap(curW, curH, Bitmap.Config.ARGB_8888);

				newCanvas.setBitmap(drawingImg);			
				mCanvas = newCanvas;

				cvlayers.setBitmap(mBitmap.get(drawatlayer));
				// The first snapshot is stored at half size; cancel scales it back up when
				// restoring.
				mMap.add(Bitmap.createScaledBitmap( mBitmap.get(drawatlayer),(int)(mBitmap.get(drawatlayer).getWidth()*0.5f),(int) (mBitmap.get(drawatlayer).getHeight()* 0.5f),true));
				No_layer.add(drawatlayer);

				dsy = mBitmap.get(drawatlayer).getDensity();	
				GlobalParam.loadImg = false;

				// ZOOMMAX grows by 0.01 until dsy modulo it is within 0.005 of 0 or above 9.995;
				// with dsy 160, 16.04 leaves a remainder of 15.64, so it stays.
				while( (dsy % ZOOMMAX) >=0.005 && (dsy % ZOOMMAX) <= 10-0.005 )
					ZOOMMAX = ZOOMMAX + 0.01f;	

			}catch(Exception e){Fake(e);}
		}

	}

	//fonction rotation 90
	public void rotaion_screen(){
		// Resets to zoom 1 first so the scroll is centred, then turns every layer and the scratch
		// bitmap by 90 degrees. Example: 800 × 1200 gives scrollY = min(-200, 0) = -200 and
		// scrollX = max(200, 0) = 200.
		zoom(1);

		int w = mBitmap.get(0).getWidth();
		int h = mBitmap.get(0).getHeight();
		Matrix m = new Matrix();
		m.preRotate(90);

		for (int i = 0; i < mBitmap.size(); i ++)
		{
			mBitmap.set(i, Bitmap.createBitmap(mBitmap.get(i), 0, 0, w, h, m, true));
		}

		drawingImg = Bitmap.createBitmap(drawingImg,0, 0, w, h, m, true);

		scrollY  = Math.min((w-h)/2, 0);
		scrollX = Math.max((h-w)/2,0);
		invalidate();			
	}// end rotation screen



	/**
	 * Starts all four paths. Shapes only remember the screen press point and build their paths on
	 * each move; freehand starts mPath in layer coordinates and, for line pens, the screen preview
	 * path2.
	 */
	private void numricPenCatchDown(MotionEvent e){

		mPath.reset();
		path2.reset();

		mPath_sym.reset();
		path_sym2.reset();


		if(shape_style>0){
			startX = e.getX();
			startY = e.getY();

		}else{
			mPath.moveTo((e.getX()+ scrollX)/orgW,(e.getY()+scrollY)/orgW );
			if(shape_style>0||pen_style ==50 ||pen_style ==51 || pen_style==4 ||pen_style ==8  || (pen_style==52 && rand_tool==2) )
				path2.moveTo(lastX,lastY);						

		}


		// Pens below 48 take the user's alpha; onDown already set the splatter family to 255.
		if(pen_style < 48)  mPaint.setAlpha(GlobalParam.alpha);

		//code de symetrie	
		if(isSymetric)
			SymPathFlatFill(lastX,lastY);
	}

	
	/**
	 * Shapes are rebuilt from scratch on every move, from the press point to the current point, in
	 * screen coordinates for the preview and in layer coordinates for the result. Freehand extends
	 * the paths by one smoothed segment.
	 */
	private void numericPenCatchMove(float X, float Y){ // pour les formes geo et le trait libre
		
		if(shape_style > 0){ //on est en mode shape
			float x = (scrollX+ X)/orgW;
			float y = (scrollY + Y )/orgW;

			if(!GlobalParam.isRubber){	
				if(shape_style>=5){
					// Preview widths are in screen pixels, so they are multiplied by orgW.
					mPaint.setStrokeWidth(2*orgW); 
					mPaint.setAlpha(opac_fillshapes);
				}
				else{
					if(pen_style==8 || pen_style==4 || pen_style==5 || pen_style==6 || pen_style==50 || pen_style==61 ||pen_style==63 )
						if(pen_style==5)
							mPaint.setStrokeWidth( GlobalParam.penSize *orgW/2);
						else 
							mPaint.setStrokeWidth( GlobalParam.penSize *orgW);
					else
						if(brushhead!=null)
							mPaint.setStrokeWidth( brushhead.getWidth()*orgW);
						else
							mPaint.setStrokeWidth( GlobalParam.penSize *orgW);
					mPaint.setAlpha(GlobalParam.alpha);
				}

			}
			else{ //gomme en forme
				if(shape_style>=5)	GlobalParam.mRubber.setStrokeWidth( 5 *orgW );
				else GlobalParam.mRubber.setStrokeWidth( GlobalParam.rubbersize * orgW);
			}

			path2.rewind();
			path2.moveTo(startX, startY);

			mPath_sym.rewind();
			mPath_sym.moveTo((startX  + scrollX)/orgW, (startY + scrollY)/orgW);

			//path symetrique
			if(isSymetric){
				path_sym2.rewind();
				float X1 = (startX  + scrollX)/orgW, Y1 = (startY + scrollY)/orgW;

				switch(symetriSet){
				case 1: 
					path_sym2.moveTo(-X1 + mBitmap.get(0).getWidth(), Y1);
					break;
				case 2: 
					path_sym2.moveTo(X1, -Y1 + mBitmap.get(0).getHeight());
					break;
				case 3: 
					path_sym2.moveTo(-X1 + mBitmap.get(0).getWidth(), -Y1 + mBitmap.get(0).getHeight());
					break;
				}
			}
			//Les Shapes
			CanvasPage.shapestext.setVisibility(View.VISIBLE);
			CanvasPage.shapestext.bringToFront();

			float l, r, up, down;
			float dis=0;

			switch(shape_style){
			case 1:// LINE
				path2.lineTo(X, Y);
				mPath_sym.lineTo(x, y);
				// The readouts are in layer pixels: a line shows its length, a rectangle or oval
				// its width and height, and a circle its radius.
				CanvasPage.shapestext.setText("L: " + (int)dis2points(x, y, (startX+scrollX)/orgW, (startY+scrollY)/orgW));

				if( (pen_style==51 || pen_style==50 || pen_style==4 ||pen_style ==8   || (pen_style==52 && rand_tool==2) ) && isSymetric ){
					switch(symetriSet ){
					case 1:
						path_sym2.lineTo(-x+ mBitmap.get(0).getWidth(), y);
						break;
					case 2: 
						path_sym2.lineTo(x, -y + mBitmap.get(0).getHeight());
						break;
					case 3: 
						path_sym2.lineTo(-x+ mBitmap.get(0).getWidth(), -y+ mBitmap.get(0).getHeight());
						break;
					}
				}

				break;
			case 2:// rectangle
			case 5:// rectangle plein
				l = Math.min(startX, X); 
				up = Math.min(startY, Y);
				r = Math.max(startX, X);
				down = Math.max(startY, Y);

				path2.addRect(l, up, r, down, Path.Direction.CW);	
				mPath_sym.addRect((scrollX+l)/orgW, (scrollY+up)/orgW, (scrollX + r)/orgW, (scrollY + down)/orgW, Path.Direction.CW);
				CanvasPage.shapestext.setText("L: " + (int)Math.abs( ( startX + scrollX )/orgW - x)+"    H: " + (int)Math.abs(( startY + scrollY )/orgW - y));


				if( ( shape_style>=5 || pen_style==51 || pen_style==50 || pen_style==4 || pen_style==8   || (pen_style==52 && rand_tool==2) ) && isSymetric ){
					
					switch(symetriSet ){
					case 1: 
						path_sym2.addRect( -(scrollX + r)/orgW + mBitmap.get(0).getWidth(),
								(scrollY+up)/orgW, 
								-(scrollX+l)/orgW+mBitmap.get(0).getWidth(), 
								(scrollY+down)/orgW, 
								Path.Direction.CW);
						break;
					case 2: 
						path_sym2.addRect(  (scrollX + l)/orgW,
								-(scrollY + down)/orgW + mBitmap.get(0).getHeight(), 
								(scrollX + r)/orgW, 
								-(scrollY+up)/orgW+mBitmap.get(0).getHeight(), 
								Path.Direction.CW);
						break;
					case 3: 
						path_sym2.addRect(-(scrollX+r)/orgW+mBitmap.get(0).getWidth(),
								-(scrollY+down)/orgW+mBitmap.get(0).getHeight(), 
								-(scrollX+l)/orgW+mBitmap.get(0).getWidth(), 
								-(scrollY+up)/orgW+mBitmap.get(0).getHeight(), 
								Path.Direction.CW);
						break;
					}

				}
				break;
			case 3:	// cercle
			case 6: 
				// The circle radius is the screen distance from the press point, divided by orgW
				// for the layer path.
				dis = dis2points(startX, startY, X, Y);
				path2.addCircle(startX, startY, dis , Path.Direction.CW);
				mPath_sym.addCircle((startX +scrollX)/orgW, (startY +scrollY)/orgW, dis/orgW , Path.Direction.CW);
				CanvasPage.shapestext.setText("R: " + (int)dis2points(x, y,(startX+scrollX)/orgW, (startY+scrollY)/orgW));
				if( ( shape_style>=5 || pen_style==51 || pen_style==50 || pen_style==4 || pen_style==8 || (pen_style==52 && rand_tool==2) ) && isSymetric ){
					switch(symetriSet ){
					case 1: 
						path_sym2.addCircle(  -(startX + scrollX)/orgW + mBitmap.get(0).getWidth(), 
								(startY + scrollY)/orgW, 	dis/orgW , 	Path.Direction.CW);
						break;
					case 2: 
						path_sym2.addCircle(  (startX + scrollX)/orgW, 
								-(startY + scrollY)/orgW + mBitmap.get(0).getHeight(), 	
								dis/orgW , 	Path.Direction.CW);
						break;
					case 3: 
						path_sym2.addCircle(  -(startX + scrollX)/orgW + mBitmap.get(0).getWidth(), 
								-(startY + scrollY)/orgW + mBitmap.get(0).getHeight(), 	
								dis/orgW , 	Path.Direction.CW);
						break;
					}		
				}
				break;
			case 4: // ovale
			case 7:	
				l = Math.min(startX, X); 
				up = Math.min(startY, Y);
				r = Math.max(startX, X);
				down = Math.max(startY, Y); 
				path2.addOval(new RectF(l, up, r, down), Path.Direction.CW);
				mPath_sym.addOval(new RectF((scrollX+l)/orgW, (scrollY+up)/orgW, (scrollX + r)/orgW, (scrollY + down)/orgW), Path.Direction.CW);
				CanvasPage.shapestext.setText("L: " + (int)Math.abs( ( startX + scrollX )/orgW - x)+"    H: " + (int)Math.abs(( startY + scrollY )/orgW - y));

				if( ( shape_style>=5 || pen_style==51 || pen_style==50 || pen_style==4  || pen_style==8   || (pen_style==52 && rand_tool==2)) && isSymetric ){
					switch(symetriSet ){
					case 1: 
						path_sym2.addOval( 
								new RectF( 
										-(scrollX + r)/orgW + mBitmap.get(0).getWidth(), 
										(scrollY+up)/orgW,
										-(scrollX+l)/orgW+mBitmap.get(0).getWidth(), 
										(scrollY+down)/orgW), 
										Path.Direction.CW);
						break;
					case 2: 
						path_sym2.addOval( 
								new RectF( 
										(scrollX+l)/orgW,
										-(scrollY + down)/orgW + mBitmap.get(0).getHeight(), 
										(scrollX + r)/orgW, 
										-(scrollY+up)/orgW+mBitmap.get(0).getHeight()), 
										Path.Direction.CW);
						break;
					case 3: 
						path_sym2.addOval( 
								new RectF( 
										-(scrollX+r)/orgW+mBitmap.get(0).getWidth(),
										-(scrollY+down)/orgW+mBitmap.get(0).getHeight(),
										-(scrollX+l)/orgW+mBitmap.get(0).getWidth(), 
										-(scrollY+up)/orgW+mBitmap.get(0).getHeight()), 
										Path.Direction.CW);
						break;
					}
				}				
				break;				
			} // end switch

			invalidate();

		}// end if shape_style >0
		else{
			
			
			// Example at orgW 1 with no scroll: lastX 100 and a midpoint of 105 add a curve from
			// the previous end, bent toward 100 and ending at 105.
			mPath.quadTo((lastX+ scrollX)/orgW, (lastY+scrollY)/orgW, ( scrollX+X)/orgW, ( scrollY + Y )/orgW); ; 
			if(pen_style ==50 ||pen_style ==51 || pen_style==4  || pen_style ==8   || (pen_style==52 && rand_tool==2) ) //MOVE FORM
				path2.quadTo(lastX, lastY, X, Y);

			//Path symetrique
			if(isSymetric){ 

				switch(symetriSet){
				case 1: 
					if(pen_style==51 || pen_style==50 || pen_style==4 ||pen_style ==8   || (pen_style==52 && rand_tool==2) ){

						// In case 1 the preview point is -x - 2 × scrollX + W × orgW, the screen
						// position of the mirrored layer point. Cases 4 to 6 mirror against the
						// canvas size without scroll or zoom.
						path_sym2.quadTo( (-lastX - 2*scrollX + mBitmap.get(0).getWidth()*(orgW)),
								lastY, 
								((-X - 2*scrollX + mBitmap.get(0).getWidth()*(orgW))),
								Y
								); 
					}
					mPath_sym.quadTo((-lastX -scrollX)/orgW + mBitmap.get(0).getWidth(), (lastY +scrollY)/orgW, (-X -scrollX)/orgW + mBitmap.get(0).getWidth(), (scrollY +Y)/orgW );

					break;
				case 2: 
					if(pen_style==51 || pen_style==50 || pen_style==4 ||pen_style ==8   || (pen_style==52 && rand_tool==2) ){

						path_sym2.quadTo( lastX,
								(-lastY - 2*scrollY + mBitmap.get(0).getHeight()*(orgW)), 
								X,
								((-Y - 2*scrollY + mBitmap.get(0).getHeight()*(orgW))) ); 
					}
					mPath_sym.quadTo((lastX +scrollX)/orgW, (-lastY -scrollY)/orgW + mBitmap.get(0).getHeight(),  (X +scrollX)/orgW, (-Y -scrollY)/orgW + mBitmap.get(0).getHeight() );	

					break;
				case 3: 
					if(pen_style==51 || pen_style==50 || pen_style==4 || pen_style==8  || (pen_style==52 && rand_tool==2) ){
						path_sym2.quadTo( (-lastX - 2*scrollX + mBitmap.get(0).getWidth()*(orgW)),
								(-lastY - 2*scrollY + mBitmap.get(0).getHeight()*(orgW)), 
								(-X - 2*scrollX + mBitmap.get(0).getWidth()*(orgW) ),
								( (-Y - 2*scrollY + mBitmap.get(0).getHeight()*(orgW)) )); 
					}
					mPath_sym.quadTo((-lastX -scrollX)/orgW + mBitmap.get(0).getWidth(),
							(-lastY -scrollY)/orgW + mBitmap.get(0).getHeight(),
							(-X -scrollX)/orgW + mBitmap.get(0).getWidth(), 
							(-Y -scrollY)/orgW + mBitmap.get(0).getHeight() );	
					break;
				case 4: 
					if(pen_style==51 || pen_style==50 || pen_style==4 || pen_style==8  || (pen_style==52 && rand_tool==2) ){
						path_sym2.quadTo(  mBitmap.get(0).getWidth()-(lastX),
								(lastY), 
								(mBitmap.get(0).getWidth()-X  ),
								(Y ) ); 
					}
					mPath_sym.quadTo((-lastX +scrollX + mBitmap.get(0).getWidth())/orgW,
							(lastY + scrollY)/orgW,
							((-X +scrollX + mBitmap.get(0).getWidth()) )/orgW,
							(Y +scrollY)/orgW ); 
					break;
				case 5: 
					if(pen_style==51 || pen_style==50 || pen_style==4 || pen_style==8  || (pen_style==52 && rand_tool==2) ){
						path_sym2.quadTo( (   lastX ),
								(mBitmap.get(0).getHeight()-lastY ), 
								(X ),
								( mBitmap.get(0).getHeight()-Y )); 
					}
					mPath_sym.quadTo((lastX +scrollX )/orgW,
							(-lastY + scrollY + mBitmap.get(0).getHeight())/orgW, 
							(scrollX + X )/orgW, 
							(-Y + scrollY + mBitmap.get(0).getHeight())/orgW );	 
					break;
				case 6:
					if(pen_style==51 || pen_style==50 || pen_style==4 ||pen_style ==8   || (pen_style==52 && rand_tool==2) ){
						path_sym2.quadTo( mBitmap.get(0).getWidth()-(lastX),
								( mBitmap.get(0).getHeight() -lastY), 
								(mBitmap.get(0).getWidth() -X ),
								( mBitmap.get(0).getHeight() -Y ) ); 
					}
					mPath_sym.quadTo( 	  	(scrollX+-lastX + mBitmap.get(0).getWidth())/orgW,
							(scrollY+-lastY	+ mBitmap.get(0).getHeight())/orgW,
							(scrollX+-X + mBitmap.get(0).getWidth())/orgW,
							(scrollY+-Y	+ mBitmap.get(0).getHeight())/orgW);
					break; 
				}

			}

			// Line-type pens repaint on every move so the preview follows the finger; stamping
			// tools repaint from their own routines.
			if((!GlobalParam.isBlindMode && pen_style==4 ||pen_style ==8   || (pen_style==52 && rand_tool==2) || pen_style==50 )|| pen_style==51 || ( pen_style==52 && rand_tool==2)){
				invalidate();
			}

		}

	}

	
	private void numericPenCatchUp (MotionEvent event){

		// Ending one pixel right and down gives even a tap a path about 1.4 long, so brushes that
		// walk the path still stamp at least once.
		mPath.lineTo((event.getX()+scrollX)/orgW+1, (event.getY()+ scrollY )/orgW+1);
		if(pen_style==50 || pen_style==4 || pen_style==8 )if(shape_style==0) path2.lineTo(event.getX()+1,event.getY()+1);

		// Pen 50 fills its whole stroke with a radial gradient centred on the release point, with
		// radius maxdis and mirrored beyond it.
		if(pen_style==50 && maxdis > 0){
			RadialGradient radGrad = new RadialGradient((event.getX()+ scrollX)/orgW, 
					(event.getY()+ scrollY)/orgW,
					maxdis, 
					-1, 
					mPaint.getColor(), 
					Shader.TileMode.MIRROR);
			mPaint.setShader(radGrad);
			mPaint.setStyle(Paint.Style.FILL);
			cvlayers.drawPath(mPath, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
		}
		if(pen_style == 4 ||pen_style ==8 )
			if(shape_style < 5)	mPaint.setStrokeWidth( GlobalParam.penSize); 


		if(pen_style ==50 ||pen_style ==51 || (pen_style==52 && rand_tool==2)  )
			mPaint.setStrokeWidth(1);


		// Stamp tools and all erasers finish through brushmove. Freehand continues from dispath on
		// mPath, while shapes 1 to 4 reset dispath and stamp the whole outline held in mPath_sym.
		if((pen_style!=4 && pen_style!=8 && shape_style<5)||GlobalParam.isRubber){

			int  style = pen_style; 
			if(GlobalParam.isRubber)
				style =GlobalParam.rubberstyle;
			if(shape_style == 0)
				brushmove(style, mPath); 
			else 
			{ 

				dispath = 0;
				brushmove(style , mPath_sym);
			}

		}
		else{ //trait et formes
			if(shape_style == 0){
				cvlayers.drawPath( mPath , mPaint );		
			}
			else
			if(shape_style >= 5 && GlobalParam.isRubber){
				GlobalParam.mRubber.setStrokeWidth(5);
				cvlayers.drawPath(mPath_sym, GlobalParam.mRubber );
				if(isSymetric ) 
					cvlayers.drawPath( path_sym2,GlobalParam.mRubber );

			}
			else{
				cvlayers.drawPath( mPath_sym , mPaint );		
				if(isSymetric ) 
					cvlayers.drawPath( path_sym2 , mPaint );
			}
		}

		//Dessiner la symetrie du trait libre
		if(isSymetric&& shape_style==0){ 

			// Each case closes the mirrored paths at the mirror of lastX, lastY, offset by half a
			// pixel on the layer path.
			switch(symetriSet){
			case 1: 

				if(pen_style==51 ||pen_style ==50 || pen_style==4 ||pen_style ==8  || (pen_style==52 && rand_tool==2) ) 							
					path_sym2.lineTo(  (-lastX - 2*scrollX + mBitmap.get(0).getWidth()*(orgW)) + 0.5f, lastY + 0.5f);	
				mPath_sym.lineTo((-lastX -scrollX)/orgW + mBitmap.get(0).getWidth()+ 0.5f, (lastY +scrollY)/orgW  + 0.5f  );

				break;
			case 2: 

				if(pen_style==51 || pen_style==50 || pen_style==4 ||pen_style ==8   || (pen_style==52 && rand_tool==2) ) 							
					path_sym2.lineTo(  lastX, (-lastY -2*scrollY + 0.5f ) + mBitmap.get(0).getHeight()*(orgW)+ 0.5f);
				mPath_sym.lineTo(  (lastX  +scrollX)/orgW + 0.5f  , (-lastY -scrollY)/orgW + mBitmap.get(0).getHeight() + 0.5f);

				break;
			case 3: 
				if(pen_style==51 || pen_style==50 || pen_style==4 || pen_style==8  || (pen_style==52 && rand_tool==2) ) 							
					path_sym2.lineTo(  (-lastX -2*scrollX) + mBitmap.get(0).getWidth()*(orgW) + 0.5f,
							(-lastY -2*scrollY) + mBitmap.get(0).getHeight()*(orgW) + 0.5f);
				mPath_sym.lineTo((-lastX -scrollX)/orgW + mBitmap.get(0).getWidth() + 0.5f, 
						(-lastY -scrollY)/orgW + mBitmap.get(0).getHeight()+ 0.5f);
				break; 
			case 4:
				if(pen_style==51 || pen_style==50 || pen_style==4 || pen_style==8  || (pen_style==52 && rand_tool==2) ) path_sym2.lineTo(  mBitmap.get(0).getWidth()-lastX,lastY);		

				mPath_sym.moveTo( (-lastX+ scrollX + mBitmap.get(0).getWidth())/orgW + 0.5f,
						(lastY+scrollY)/orgW + 0.5f ); 
				break;
				

			case 5:

				if(pen_style==51 || pen_style==50 || pen_style==4 ||pen_style ==8   || (pen_style==52 && rand_tool==2) ) path_sym2.lineTo(lastX,
						(mBitmap.get(0).getHeight()-lastY));			
				mPath_sym.lineTo( (lastX +scrollX)/orgW + 0.5f ,
						(-lastY + scrollY + mBitmap.get(0).getHeight())/orgW + 0.5f);
				break;
			case 6:

				if(pen_style==51 || pen_style==50 || pen_style==4 || pen_style==8  || (pen_style==52 && rand_tool==2) ) 	
					path_sym2.lineTo(  mBitmap.get(0).getWidth()-lastX + 0.5f,
							( mBitmap.get(0).getHeight()-lastY)+ 0.5f );						
				mPath_sym.lineTo( 	  	(-lastX+scrollX + mBitmap.get(0).getWidth())/orgW + 0.5f,
						(-lastY	+ scrollY+ mBitmap.get(0).getHeight())/orgW+ 0.5f);
				break; 
			}


			// Symetric brushes
			if(pen_style==50  && maxdis > 0){

				// Centre of the mirrored gradient: the mirror of the last touch point in layer
				// coordinates, by the same formulas as the mirrored path.
				float gradX1 = 1, gradY1 = 1;
				switch(symetriSet){
				case 1: 
					gradX1 = (-lastX -scrollX)/orgW + mBitmap.get(0).getWidth();
					gradY1 =	(scrollY + lastY)/orgW ;
					break;
				case 2: 

					gradX1 = (scrollX+lastX)/orgW; 
					gradY1 = (-lastY -scrollY)/orgW + mBitmap.get(0).getHeight();

					break;
				case 3: 

					gradX1 = (-lastX -scrollX)/orgW + mBitmap.get(0).getWidth(); 
					gradY1 = (-lastY -scrollY)/orgW + mBitmap.get(0).getHeight();
					break; 
				case 4:

					gradX1 =(-lastX+ scrollX + mBitmap.get(0).getWidth())/orgW;
					gradY1 = (lastY+scrollY)/orgW; 
					break;
				case 5: 

					gradX1 = (scrollX+lastX)/orgW;
					gradY1 = (-lastY +scrollY+ mBitmap.get(0).getHeight())/orgW; 

					break;
				case 6: 

					gradX1 = (-lastX+scrollX + mBitmap.get(0).getWidth())/orgW; 
					gradY1 = (-lastY	+ scrollY+ mBitmap.get(0).getHeight())/orgW;
					break; 
				}
				RadialGradient radGrad = new RadialGradient(gradX1, 
						gradY1,
						maxdis, 
						-1, 
						mPaint.getColor(), 
						Shader.TileMode.MIRROR);
				mPaint.setShader(radGrad);
				mPaint.setStyle(Paint.Style.FILL);
				cvlayers.drawPath(mPath_sym, mPaint);
				mPaint.setStyle(Paint.Style.STROKE);
			}


			// Mirrored stamps and erasers finish through brushmove; mirrored lines are drawn as
			// paths.
			if((pen_style!=4 && pen_style !=8 && pen_style!=51 && (pen_style != 52 ||  rand_tool!=2)) || GlobalParam.isRubber){
				int  style = pen_style;
				if(GlobalParam.isRubber)
					style = GlobalParam.rubberstyle;  
				brushmove(style, mPath_sym);
			}
			else
				cvlayers.drawPath( mPath_sym , mPaint );

		}


		if( !GlobalParam.isBlindMode&& pen_style==4 || pen_style ==8 || pen_style ==50 || pen_style ==51|| (pen_style == 52 &&  rand_tool==2 ) || shape_style >=5 ) invalidate();



		if(shape_style<5) mPaint.setStyle(Paint.Style.STROKE);

		mPaint.setShader(null); // on enleve les gradients


		// Tools 54 and 51, and style 52 with tool 2, write their own record for each stamp, so
		// only other tools and erasers are saved here.
		if ( (pen_style != 54 && pen_style != 51 && ((pen_style == 52 && rand_tool != 2) || pen_style != 52)) || GlobalParam.isRubber )
		{
			savehistoperatn();

		}

		// A symmetric line also records its mirror as a second record, copied into mPath because
		// savehistoperatn stores mPath for freehand.
		if(isSymetric && (pen_style==4 || pen_style==8) ){
			
			mPath.reset();
			mPath.set(mPath_sym);			
			savehistoperatn();
		}

		// formes en symetrie : on enregistre aussi le path symetrique
		if(isSymetric && shape_style>=5){
			
			// A symmetric shape of style 5 or above records its mirror by copying path_sym2 into
			// mPath_sym, which savehistoperatn stores for shapes.
			mPath_sym.reset();
			mPath_sym.set(path_sym2);
			savehistoperatn();
		}

			
		// All paths are cleared so the next press starts empty.
		mPath.reset();
		path2.reset();


		mPath_sym.reset(); 
		path_sym2.reset(); 


		if(shape_style>0)
			CanvasPage.shapestext.setVisibility(View.INVISIBLE);

		
	}

	//////SYMETRIE #20

	//id = 1 symetrique horizontal, id = 2 vertical, id 3 les deux. Point de départ du path symetrique.
	private void SymPathFlatFill(float X, float Y){ 

		// Moves the mirrored paths to the mirrored press point. In case 1 the layer path starts at
		// W - (X + scrollX) / orgW and the screen preview at W × orgW - X - 2 × scrollX: with W
		// 800, orgW 1, no scroll and X 100, both give 700.
		switch(symetriSet){
		case 1: 
			if(pen_style==51 || pen_style==50 || pen_style==4 || pen_style==8  || (pen_style==52 && rand_tool==2) ) 
				path_sym2.moveTo(  (-X - 2*scrollX + mBitmap.get(0).getWidth()*(orgW)),
						Y
						);
			mPath_sym.moveTo(  (-X - scrollX)/orgW + mBitmap.get(0).getWidth(),   (Y + scrollY )/orgW ); 
			break;
		case 2: 
			if(pen_style==51 || pen_style==50 || pen_style==4 ||pen_style ==8   || (pen_style==52 && rand_tool==2) ) path_sym2.moveTo(X,(-Y - 2*scrollY + mBitmap.get(0).getHeight()*(orgW)));
			mPath_sym.moveTo(  (X + scrollX)/orgW , (-Y - scrollY)/orgW + mBitmap.get(0).getHeight()); 

			break;
		case 3: 
			if(pen_style==51 || pen_style==50 || pen_style==4 ||pen_style ==8   || (pen_style==52 && rand_tool==2) ) 
				path_sym2.moveTo( -X - 2*scrollX + mBitmap.get(0).getWidth()*(orgW), 
						-Y - 2*scrollY + mBitmap.get(0).getHeight()*(orgW));

			mPath_sym.moveTo( (-X -scrollX)/orgW + mBitmap.get(0).getWidth(), (-Y - scrollY)/orgW + mBitmap.get(0).getHeight());
			break; 
		case 4:
			if(pen_style==51 || pen_style==50 || pen_style==4 || pen_style==8  || (pen_style==52 && rand_tool==2) ) path_sym2.moveTo(  mBitmap.get(0).getWidth()-X,Y);
			mPath_sym.moveTo( (-X+ scrollX + mBitmap.get(0).getWidth())/orgW ,(Y + scrollY)/orgW); 
			break;
		case 5: 
			if(pen_style==51 || pen_style==50 || pen_style==4 ||pen_style ==8   || (pen_style==52 && rand_tool==2) ) path_sym2.moveTo(  X , mBitmap.get(0).getHeight()-Y);
			mPath_sym.moveTo(  (X + scrollX )/orgW, (-Y + scrollY + mBitmap.get(0).getHeight())/orgW ); 	
			break;
		case 6: 
			if(pen_style==51 || pen_style==50 || pen_style==4 ||pen_style ==8   || (pen_style==52 && rand_tool==2) ) 
				path_sym2.moveTo( mBitmap.get(0).getWidth()-X , mBitmap.get(0).getHeight() - Y);									
			mPath_sym.moveTo(  (scrollX+-X + mBitmap.get(0).getWidth())/orgW,  (scrollY+-Y	+ mBitmap.get(0).getHeight())/orgW);
			break; 
		} 


	}// SymPathFlat


	/**
	 * Nudges the requested zoom in 0.01 steps, away from orgW, until dsy modulo z falls under the
	 * threshold (or above 10 minus it), so the int density dsy / z set in zoom loses little. With
	 * dsy 160, z 2.5 stops at once, since 160 mod 2.5 is 0. The applied zoom is clamped to
	 * 0.5..ZOOMMAX, but the unclamped z is returned.
	 */
	public float regzoom(float z)
	{

		// Above zoom 10 the tolerance tightens from 0.2 to 0.005.
		float threshold_zoom = 0.2F;
		

		if (z>10)
			threshold_zoom = 0.005f;
		
		while ((dsy % z >= threshold_zoom) && (dsy % z <= 10-threshold_zoom) && (z >= ZOOMMIN) && (z <= ZOOMMAX)){
			if (z > orgW)
				z += 0.01f;
			else
				z += -0.01f;

			if ((z > ZOOMMAX) || (z < 0.5f))
				break;
		}

		zoom(Math.min(ZOOMMAX, Math.max(z, 0.5f)));

		return z;
	}


	/**
	 * Adds the offsets with no bounds check and redraws.
	 */
	public void scrollMulti(float disx, float disy){
		scrollX += disx;
		scrollY += disy;
		invalidate();		
	}	


	/**
	 * Euclidean distance: (0, 0) to (3, 4) is 5.
	 */
	public float dis2points(float x1, float y1, float x2, float y2){
		return  (float)Math.sqrt( (x1-x2)*(x1-x2)+ (y1-y2)*(y1-y2) );
	}


	// ignore l'exception
	public static void Fake(Exception e){
		
		// The string is discarded, so every exception passed here is dropped without a trace.
		e.toString();
	}
}
