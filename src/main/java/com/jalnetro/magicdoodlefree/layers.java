/*
 * Runs a screen for managing up to three drawing layers kept in paintView.mBitmap, with each
 * layer's opacity in CanvasPage.layeralp and the selected index in paintView.drawatlayer. onCreate
 * shows a scaled thumbnail of each layer in three image slots and wires buttons that add, copy,
 * delete, merge, reorder, mirror, fill and import layers. Each edit changes the bitmap list, the
 * alpha list and the layer numbers in paintView.No_layer together, so all three stay aligned by
 * index. Most edits, including every structural one, then append a marker entry to paintView's
 * parallel history lists through undotraces or undotraces_switch. While the screen is open each
 * layer carries paintView.dsy as its density; the back button, fill button and back key put the
 * saved density back, while the transition path sets paintView.dsy again.
 */
package com.jalnetro.magicdoodlefree;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class layers extends Activity{
    /**
     * Slot i shows the thumbnail and label of layer i; the arrays hold exactly three entries, so
     * every loop indexing them by paintView.mBitmap.size() relies on there being at most three
     * layers.
     */
    private ImageView[] imgv = new ImageView[3];
    private TextView[] textv = new TextView[3];
    private ImageButton add_bt,copylayer_bt,delete_bt,merge_bt;
    private ImageView right1_bt,right2_bt,left2_bt,left3_bt;
    private SeekBar seebar;
    private ShapeDrawable transpbg;
    /**
     * Holds the density read from the selected layer when the screen opens; it is written back to
     * every layer on the back, fill and back-key exits.
     */
    private int dsy=1;
    /**
     * Set true only by the fill button, just before colPalette is started; cleared by the back
     * button, the back key and the transition path.
     */
    static boolean isFill_layer=false;
    /**
     * These defaults are replaced in onCreate by one fifth of the layer size before any thumbnail
     * is made.
     */
    private int IMGW=80,IMGH=120;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //=============initial layout components====================//
        setContentView(R.layout.layers);

        // Thumbnails are one fifth of the selected layer, e.g. a 480x720 layer gives 96x144; this
        // must run before drawtranspbg, which sizes its checkerboard from IMGW and IMGH.
        IMGW=(int)(0.2f*paintView.mBitmap.get(paintView.drawatlayer).getWidth());
        IMGH=(int)(0.2f*paintView.mBitmap.get(paintView.drawatlayer).getHeight());

        drawtranspbg();

        //set and save current density---------
        dsy=paintView.mBitmap.get(paintView.drawatlayer).getDensity();
        //resform the size of bitmap-------------
        for(int b=0;b<paintView.mBitmap.size();b++){
            // The density is read into dsy first, then overwritten on every layer, so the original
            // value can be restored when leaving.
            paintView.mBitmap.get(b).setDensity(paintView.dsy);
        }
        // find the layerbmp and text  views
        imgv[0] = (ImageView) findViewById(R.id.imgv1);
        imgv[1] = (ImageView) findViewById(R.id.imgv2);
        imgv[2] = (ImageView) findViewById(R.id.imgv3);
        //draw transparent color--
        imgv[0].setBackgroundDrawable(transpbg);
        imgv[1].setBackgroundDrawable(transpbg);
        imgv[2].setBackgroundDrawable(transpbg);

        textv[0] = (TextView) findViewById(R.id.layertext1);
        textv[1] = (TextView) findViewById(R.id.layertext2);
        textv[2] = (TextView) findViewById(R.id.layertext3);

        // Slots 0 to size-1 get a scaled copy of their layer and become visible; the remaining
        // slots are hidden in the next loop.
        for(int i=0;i<paintView.mBitmap.size();i++){
            imgv[i].setImageBitmap(Bitmap.createScaledBitmap(paintView.mBitmap.get(i),IMGW,IMGH,true));
            imgv[i].setVisibility(View.VISIBLE);
            textv[i].setVisibility(View.VISIBLE);
            textv[i].setTextColor(0xdd000000);
        }
        for(int i=paintView.mBitmap.size();i<3;i++){
            imgv[i].setVisibility(View.INVISIBLE);
            textv[i].setVisibility(View.INVISIBLE);
        }
        // The selected layer's label gets the highlight colour, while the others keep 0xdd000000.
        textv[paintView.drawatlayer].setTextColor(0xff62ff00);


        add_bt= (ImageButton)findViewById(R.id.add_bt);
        copylayer_bt= (ImageButton)findViewById(R.id.copylayer_bt);
        delete_bt =  (ImageButton)findViewById(R.id.delete_bt);
        merge_bt = (ImageButton)findViewById(R.id.merge_bt);

        right1_bt = (ImageView)findViewById(R.id.right1_bt) ;
        right2_bt = (ImageView)findViewById(R.id.right2_bt);
        left2_bt =  (ImageView)findViewById(R.id.left2_bt) ;
        left3_bt = (ImageView)findViewById(R.id.left3_bt) ;

        //------set for layer selection---------------------
        if (paintView.mBitmap.size()==1){
            delete_bt.setEnabled(false);
            delete_bt.setBackgroundResource(R.drawable.delete_layer_button_grey);
        } else {
            delete_bt.setEnabled(true);
            delete_bt.setBackgroundResource(R.drawable.delete_layer_button);
        }


        // Runs after the delete setup above and disables delete and merge again when layer 0 is
        // selected, so its result wins.
        setInitVisibleArrow();
        // Selecting slot 0 disables merge because no layer lies below it; delete follows the layer
        // count.
        imgv[0].setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if (paintView.mBitmap.size()==1){
                    delete_bt.setEnabled(false);
                    delete_bt.setBackgroundResource(R.drawable.delete_layer_button_grey);
                } else {
                    delete_bt.setEnabled(true);
                    delete_bt.setBackgroundResource(R.drawable.delete_layer_button);
                }
                merge_bt.setEnabled(false);
                imgv1click();
            }//onclick api
        });
        // Moves layer 0 up to position 1: swap, select index 1, then record event -1900 with the
        // old index and the new index 1; layern is read before imgv2click changes drawatlayer.
        right1_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if (paintView.mBitmap.size() >= 2) {
                    int layern=paintView.drawatlayer;
                    exchg1_2();
                    imgv2click();
                    undotraces_switch(-1900,layern,1);
                }
            }//onclick api
        });

        // A layer at slot 1 or 2 always has one below it, so both delete and merge are enabled.
        imgv[1].setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                imgv2click();
                delete_bt.setEnabled(true);
                delete_bt.setBackgroundResource(R.drawable.delete_layer_button);
                merge_bt.setEnabled(true);
            }//onclick api
        });
        // Swaps layers 1 and 0, selects index 0 with merge disabled, and records the move from the
        // old index to 0.
        left2_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if (paintView.mBitmap.size() >=2){
                    int layern=paintView.drawatlayer;
                    exchg1_2();
                    merge_bt.setEnabled(false);
                    imgv1click();
                    undotraces_switch(-1900,layern,0);
                }
            }//onclick api
        });
        // Needs three layers; swaps 1 and 2 and selects index 2.
        right2_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if (paintView.mBitmap.size() >2){
                    int layern=paintView.drawatlayer;
                    exchg2_3();
                    imgv3click();
                    undotraces_switch(-1900,layern,2);
                }
            }//onclick api
        });
        imgv[2].setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                imgv3click();
                delete_bt.setEnabled(true);
                delete_bt.setBackgroundResource(R.drawable.delete_layer_button);
                merge_bt.setEnabled(true);
            }//onclick api
        });
        // Swaps layers 2 and 1 and selects index 1, recording the move from the old index to 1;
        // this arrow is only made visible while slot 2 is selected.
        left3_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                int layern=paintView.drawatlayer;
                exchg2_3();
                imgv2click();
                undotraces_switch(-1900,layern,1);
            }//onclick api
        });


        seebar=(SeekBar)findViewById(R.id.seebar);
        // The bar and the selected thumbnail both start at the layer's stored alpha, 0 to 255.
        seebar.setProgress(CanvasPage.layeralp.get(paintView.drawatlayer));
        imgv[paintView.drawatlayer].setAlpha(CanvasPage.layeralp.get(paintView.drawatlayer));

        // Dragging updates the thumbnail and stored alpha live, but a history entry is added only
        // on release, so one drag becomes a single -2000 entry carrying the final alpha.
        seebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                imgv[paintView.drawatlayer].setAlpha(progress);
                CanvasPage.layeralp.set(paintView.drawatlayer,progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                undotraces(-2000,paintView.drawatlayer);
            }
        });

        //退出该页面 back bt--------------------
        final ImageButton back_bt = (ImageButton)findViewById(R.id.backatlayers_bt);
        // Clears the fill flag and restores the density saved on entry before closing.
        back_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                isFill_layer=false;
                //resform the size of bitmap-------------
                for(int b=0;b<paintView.mBitmap.size();b++){
                    paintView.mBitmap.get(b).setDensity(dsy);
                }
                finish();
            }//onclick api
        });

        //选择其他层transition action----------
        final ImageButton transitn_bt = (ImageButton)findViewById(R.id.trainsition_bt);
        // Leaves this screen in layer transition mode on the canvas page.
        transitn_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                activeTransitn();
            }//onclick api
        });

        //copy layer
        copylayer_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // The memory check only shows a warning; the copy is made either way.
                ActivityManager.MemoryInfo minf=new ActivityManager.MemoryInfo();
                ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(minf);
                if (minf.lowMemory){
                    Toast.makeText(layers.this,"Your memory level is low, please save your painting and clear your memory!",Toast.LENGTH_LONG).show();
                }
                // The copy is inserted directly above the selected layer, and addlayer then
                // inserts its alpha at the same index so the bitmap and alpha lists stay aligned.
                paintView.mBitmap.add(paintView.drawatlayer+1,Bitmap.createBitmap(paintView.mBitmap.get(paintView.drawatlayer)));
                // Captured before addlayer moves drawatlayer to the new layer, so the history
                // entry records the source index.
                int currentlayer=paintView.drawatlayer;
                addlayer();
                undotraces(-1800,currentlayer);
            }//onclick api
        });
        //add layer
        add_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // The new layer is a blank ARGB_8888 bitmap with the same size as layer 0,
                // inserted above the selected one.
                paintView.mBitmap.add(paintView.drawatlayer+1,Bitmap.createBitmap(paintView.mBitmap.get(0).getWidth(),paintView.mBitmap.get(0).getHeight(), Bitmap.Config.ARGB_8888));
                int currentlayer=paintView.drawatlayer;
                addlayer();
                undotraces(-1100,currentlayer);
            }//onclick api
        });

        //delete layer
        delete_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Deleting asks for confirmation; all the list changes run only from the positive
                // button.
                AlertDialog.Builder builder = new AlertDialog.Builder(layers.this);
                builder.setMessage("Delete definitively the selected layer?")
                        .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // After a delete fewer than three layers remain, so add and copy
                                // are enabled again.
                                add_bt.setEnabled(true);
                                add_bt.setBackgroundResource(R.drawable.add_layer_button);
                                copylayer_bt.setEnabled(true);
                                copylayer_bt.setBackgroundResource(R.drawable.duplicate_layer_button);
                                if(paintView.mBitmap.size()>1){
                                    int currentlayer=paintView.drawatlayer;
                                    // Walks the history bitmaps: entries of the deleted layer are
                                    // recycled and removed, with c1 stepped back to recheck the
                                    // index that shifted in, and entries above it drop by one.
                                    // Example: deleting layer 1 with No_layer [0,1,2] leaves
                                    // [0,1].
                                    for( int c1=0;c1<paintView.mMap.size();c1++){
                                        if(paintView.No_layer.get(c1)==paintView.drawatlayer){
                                            paintView.No_layer.remove(c1);
                                            paintView.mMap.get(c1).recycle();
                                            paintView.mMap.remove(c1);
                                            // One is taken off no_img for each history bitmap
                                            // removed.
                                            paintView.no_img=paintView.no_img-1;
                                            c1--;
                                        }else if(paintView.No_layer.get(c1)>paintView.drawatlayer){
                                            paintView.No_layer.set(c1,paintView.No_layer.get(c1)-1);
                                        }
                                    }

                                    // Going from two layers to one: whichever of the two is
                                    // removed, the survivor sits at index 0, which is selected and
                                    // redrawn, and delete and merge are disabled.
                                    if (paintView.mBitmap.size()==2){
                                        delete_bt.setEnabled(false);
                                        delete_bt.setBackgroundResource(R.drawable.delete_layer_button_grey);
                                        merge_bt.setEnabled(false);
                                        paintView.mBitmap.get(paintView.drawatlayer).recycle();
                                        paintView.mBitmap.remove(paintView.drawatlayer);
                                        CanvasPage.layeralp.remove(paintView.drawatlayer);
                                        paintView.drawatlayer=0;
                                        imgv[0].setImageBitmap(Bitmap.createScaledBitmap(paintView.mBitmap.get(0),IMGW,IMGH,true));
                                        imgv[1].setVisibility(View.INVISIBLE);
                                        textv[1].setVisibility(View.INVISIBLE);
                                        textv[0].setTextColor(0xff62ff00);
                                        imgv1click();
                                    }else if (paintView.mBitmap.size()==3){
                                        paintView.mBitmap.get(paintView.drawatlayer).recycle();
                                        paintView.mBitmap.remove(paintView.drawatlayer);
                                        CanvasPage.layeralp.remove(paintView.drawatlayer);
                                        paintView.drawatlayer=1;
                                        imgv[0].setImageBitmap(Bitmap.createScaledBitmap(paintView.mBitmap.get(0),IMGW,IMGH,true));
                                        imgv[1].setImageBitmap(Bitmap.createScaledBitmap(paintView.mBitmap.get(1),IMGW,IMGH,true));
                                        imgv[2].setVisibility(View.INVISIBLE);
                                        textv[2].setVisibility(View.INVISIBLE);
                                        textv[1].setTextColor(0xff62ff00);
                                        textv[0].setTextColor(0xdd000000);
                                        imgv2click();
                                        left3_bt.setVisibility(View.INVISIBLE);
                                    }
                                    // Indices shifted, so each remaining thumbnail gets its
                                    // layer's alpha again.
                                    for(int e=0;e<CanvasPage.layeralp.size();e++){
                                        imgv[e].setAlpha(CanvasPage.layeralp.get(e));
                                    }
                                    seebar.setProgress(CanvasPage.layeralp.get(paintView.drawatlayer));
                                    setVisibleArrow();
                                    // Records event -1200 with the index of the layer that was
                                    // deleted.
                                    undotraces(-1200,currentlayer);

                                } else {
                                    // With one layer nothing is removed; the button is just
                                    // disabled.
                                    delete_bt.setEnabled(false);
                                    delete_bt.setBackgroundResource(R.drawable.delete_layer_button_grey);
                                }
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }//onclick api
        });




        //merge the selected layer down into the layer below
        merge_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Merging also asks for confirmation first.
                AlertDialog.Builder builder = new AlertDialog.Builder(layers.this);
                builder.setMessage("Merge down definitively the layers?")
                        .setPositiveButton("MERGE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                int currentlayer=paintView.drawatlayer;
                                // Composites the layer below and the selected layer into the lower
                                // slot; this path needs drawatlayer to be at least 1, and the
                                // handlers that select index 0 disable merge.
                                merge(paintView.drawatlayer-1,paintView.drawatlayer);
                                // The selected layer has been baked into the one below, so its
                                // bitmap and alpha are dropped.
                                paintView.mBitmap.get(paintView.drawatlayer).recycle();
                                paintView.mBitmap.remove(paintView.drawatlayer);
                                CanvasPage.layeralp.remove(paintView.drawatlayer);

                                // History bitmaps of both merged layers are recycled and removed,
                                // entries above shift down by one, and no_img follows the
                                // shrinking list.
                                for(int j=0;j<paintView.mMap.size();j++){
                                    if(paintView.No_layer.get(j)==paintView.drawatlayer || paintView.No_layer.get(j)==(paintView.drawatlayer-1)){
                                        paintView.mMap.get(j).recycle();
                                        paintView.mMap.remove(j);
                                        paintView.No_layer.remove(j);
                                        j--;
                                        paintView.no_img=paintView.mMap.size()-1;
                                    }else if(paintView.No_layer.get(j)>paintView.drawatlayer){
                                        paintView.No_layer.set(j,paintView.No_layer.get(j)-1);
                                    }
                                }

                                // Redraws thumbnails for the remaining layers and clears and hides
                                // slots past the end.
                                for(int k=0;k<paintView.mBitmap.size();k++)
                                    imgv[k].setImageBitmap(Bitmap.createScaledBitmap(paintView.mBitmap.get(k),IMGW,IMGH,true));
                                for(int l=paintView.mBitmap.size();l<3;l++){
                                    imgv[l].setImageBitmap(null);
                                    imgv[l].setVisibility(View.INVISIBLE);
                                    textv[l].setVisibility(View.INVISIBLE);
                                }
                                // drawatlayer still holds the removed index here, so drawatlayer-1
                                // is the merged layer that gets the highlight.
                                textv[paintView.drawatlayer-1].setTextColor(0xff62ff00);
                                textv[paintView.drawatlayer].setTextColor(0xff000000);

                                // A copy of the merged layer becomes its history bitmap, tagged
                                // with its index, and no_img points at this newest entry.
                                paintView.mMap.add(Bitmap.createBitmap(paintView.mBitmap.get(paintView.drawatlayer-1)));
                                paintView.No_layer.add(paintView.drawatlayer-1);
                                paintView.no_img=paintView.mMap.size()-1;
                                paintView.drawatlayer=paintView.drawatlayer-1;

                                if(paintView.drawatlayer==0){
                                    delete_bt.setEnabled(false);
                                    delete_bt.setBackgroundResource(R.drawable.delete_layer_button_grey);
                                    merge_bt.setEnabled(false);
                                }
                                setInitVisibleArrow();

                                // The merge already applied each layer's alpha to the pixels, so
                                // the result is reset to 255; e.g. a layer drawn at 128 would
                                // otherwise be faded a second time.
                                CanvasPage.layeralp.set(paintView.drawatlayer,255);
                                for(int e=0;e<CanvasPage.layeralp.size();e++){
                                    imgv[e].setAlpha(CanvasPage.layeralp.get(e));
                                }
                                seebar.setProgress(CanvasPage.layeralp.get(paintView.drawatlayer));
                                setVisibleArrow();

                                // Records event -1300 with the index the merge started from.
                                undotraces(-1300,currentlayer);
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }//onclick api
        });

        //import_bt------------------------
        final ImageButton import_bt = (ImageButton)findViewById(R.id.import_bt);
        // Opens a picture chooser; the chosen image lands in onActivityResult.
        import_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                imp_pic();
            }//onclick api
        });

        //fill layer_bt
        final ImageButton fill_bt = (ImageButton)findViewById(R.id.fill_bt);
        // Sets the fill flag and GlobalParam.setbg, restores the saved density, opens colPalette
        // and closes this screen.
        fill_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                isFill_layer=true;
                GlobalParam.setbg=true;
                //resform the size of bitmap-------------
                for(int b=0;b<paintView.mBitmap.size();b++){
                    paintView.mBitmap.get(b).setDensity(dsy);
                }
                startActivity(new Intent(getApplicationContext(),colPalette.class));
                finish();
            }//onclick api
        });
        //turnalong Y
        final ImageButton turnalongY_bt = (ImageButton)findViewById(R.id.miroirturnY_bt);
        turnalongY_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Scale(-1,1) after translate(-width,0) maps x to width-x, mirroring left to
                // right; e.g. on a 100-pixel-wide layer a pixel at x=10 lands at 90.
                miroirrotation(paintView.mBitmap.get(paintView.drawatlayer),-1.0f,1.0f,-paintView.mBitmap.get(paintView.drawatlayer).getWidth(),0.0f);
                imgv[paintView.drawatlayer].setImageBitmap(Bitmap.createScaledBitmap(paintView.mBitmap.get(paintView.drawatlayer),IMGW,IMGH,true));
                undotraces(-1400,paintView.drawatlayer);
            }//onclick api
        });

        //turnalong X
        final ImageButton turnalongX_bt = (ImageButton)findViewById(R.id.miroirturnX_bt);
        turnalongX_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // The same construction on y maps y to height-y, mirroring top to bottom.
                miroirrotation(paintView.mBitmap.get(paintView.drawatlayer),1.0f,-1.0f,0.0f,-paintView.mBitmap.get(paintView.drawatlayer).getHeight());
                imgv[paintView.drawatlayer].setImageBitmap(Bitmap.createScaledBitmap(paintView.mBitmap.get(paintView.drawatlayer),IMGW,IMGH,true));
                undotraces(-1500,paintView.drawatlayer);
            }//onclick api
        });
    }//oncreate



    /**
     * Draws layers layer1 to layer2 in order onto a blank bitmap the size of layer 0, each with
     * its own alpha, so higher layers land on top; the result replaces layer1 while layer2 is left
     * in the list for the caller to remove.
     */
    public void merge(int layer1,int layer2){
        Bitmap map=Bitmap.createBitmap(paintView.mBitmap.get(0).getWidth(), paintView.mBitmap.get(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv=new Canvas(map);
        Paint pen=new Paint();
        for(int i=layer1;i<=layer2;i++){
            pen.setAlpha(CanvasPage.layeralp.get(i));
            paintView.mBitmap.get(i).setDensity(paintView.dsy);
            cv.drawBitmap(paintView.mBitmap.get(i),0.0f,0.0f,pen);
        }
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        // map is mutable, so createBitmap gives a separate copy and map can be recycled
        // afterwards.
        paintView.mBitmap.set(layer1, Bitmap.createBitmap(map));
        if(map!=null) map.recycle();
    }

    /**
     * Selects layer 0 and sets arrow states and label colours; delete and merge are left to the
     * callers.
     */
    private void imgv1click(){
        right1_bt.setEnabled(true);
        if (paintView.mBitmap.size()>=2) {
            right2_bt.setEnabled(false);
            left2_bt.setEnabled(false);
        }
        if (paintView.mBitmap.size()>=3) left3_bt.setEnabled(false);
        textv[0].setTextColor(0xff62ff00);
        textv[1].setTextColor(0xdd000000);
        textv[2].setTextColor(0xdd000000);
        paintView.drawatlayer = 0;
        seebar.setProgress(CanvasPage.layeralp.get(0));
        if (paintView.mBitmap.size()==1) merge_bt.setEnabled(false);
        setVisibleArrow();
    }
    /**
     * Selects layer 1; right2 is enabled only when a third layer exists.
     */
    private void imgv2click(){
        left2_bt.setEnabled(true);
        right1_bt.setEnabled(false);
        if (paintView.mBitmap.size()>=3){
            left3_bt.setEnabled(false);
            right2_bt.setEnabled(true);
        } else {
            right2_bt.setEnabled(false);
        }
        textv[1].setTextColor(0xff62ff00);
        textv[0].setTextColor(0xdd000000);
        textv[2].setTextColor(0xdd000000);
        paintView.drawatlayer = 1;
        seebar.setProgress(CanvasPage.layeralp.get(1));
        setVisibleArrow();
    }
    /**
     * Selects layer 2, where only left3 can move it.
     */
    private void imgv3click(){
        right1_bt.setEnabled(false);
        left2_bt.setEnabled(false);
        right2_bt.setEnabled(false);
        left3_bt.setEnabled(true);
        textv[2].setTextColor(0xff62ff00);
        textv[0].setTextColor(0xdd000000);
        textv[1].setTextColor(0xdd000000);
        paintView.drawatlayer = 2;
        seebar.setProgress(CanvasPage.layeralp.get(2));
        setVisibleArrow();
    }

    /**
     * Sets which arrows and which add, copy and delete buttons are enabled from the current layer
     * count and selection. Visibility is then set by setVisibleArrow.
     */
    private void setInitVisibleArrow(){
        if (paintView.drawatlayer==0){
            delete_bt.setEnabled(false);
            delete_bt.setBackgroundResource(R.drawable.delete_layer_button_grey);
            merge_bt.setEnabled(false);
        }
        // Two layers: only right1 or left2 applies, and add and copy stay available since a third
        // slot is free.
        if (paintView.mBitmap.size()==2){
            right2_bt.setEnabled(false);
            switch (paintView.drawatlayer) {
                case 0:
                    right1_bt.setEnabled(true);
                    left2_bt.setEnabled(false);
                    break;
                case 1:
                    right1_bt.setEnabled(false);
                    left2_bt.setEnabled(true);
                    break;
            }

            add_bt.setEnabled(true);
            add_bt.setBackgroundResource(R.drawable.add_layer_button);
            copylayer_bt.setEnabled(true);
            copylayer_bt.setBackgroundResource(R.drawable.duplicate_layer_button);
        } else if(paintView.mBitmap.size()>=3){
            right1_bt.setVisibility(View.VISIBLE);
            left2_bt.setVisibility(View.VISIBLE);
            right2_bt.setVisibility(View.VISIBLE);
            left3_bt.setVisibility(View.VISIBLE);
            switch (paintView.drawatlayer) {
                case 0:
                    right1_bt.setEnabled(true);
                    left2_bt.setEnabled(false);
                    right2_bt.setEnabled(false);
                    left3_bt.setEnabled(false);
                    break;
                case 1:
                    right1_bt.setEnabled(false);
                    left2_bt.setEnabled(true);
                    right2_bt.setEnabled(true);
                    left3_bt.setEnabled(false);
                    break;
                case 2:
                    right1_bt.setEnabled(false);
                    left2_bt.setEnabled(false);
                    left3_bt.setEnabled(true);
                    right2_bt.setEnabled(false);
                    break;
            }
            add_bt.setEnabled(false);
            add_bt.setBackgroundResource(R.drawable.add_layer_button_grey);
            copylayer_bt.setEnabled(false);
            copylayer_bt.setBackgroundResource(R.drawable.duplicate_layer_button_grey);
        }
        setVisibleArrow();
    }
    /**
     * Shows only the arrows next to the selected slot; enabled state is handled elsewhere.
     */
    private void setVisibleArrow(){
        switch (paintView.drawatlayer){
            case 0:
                left2_bt.setVisibility(View.INVISIBLE);
                right2_bt.setVisibility(View.INVISIBLE);
                left3_bt.setVisibility(View.INVISIBLE);
                if (paintView.mBitmap.size()>1) right1_bt.setVisibility(View.VISIBLE);
                else right1_bt.setVisibility(View.INVISIBLE);
                break;
            case 1:
                left2_bt.setVisibility(View.VISIBLE);
                right2_bt.setVisibility(View.VISIBLE);
                left3_bt.setVisibility(View.INVISIBLE);
                right1_bt.setVisibility(View.INVISIBLE);
                break;
            case 2:
                left2_bt.setVisibility(View.INVISIBLE);
                right2_bt.setVisibility(View.INVISIBLE);
                left3_bt.setVisibility(View.VISIBLE);
                right1_bt.setVisibility(View.INVISIBLE);
                break;
        }
    }


    /**
     * Swaps layers 0 and 1 along with their alphas and history layer numbers, then refreshes both
     * thumbnails.
     */
    private void exchg1_2(){
        Bitmap map=Bitmap.createBitmap(paintView.mBitmap.get(1));
        paintView.mBitmap.set(1,Bitmap.createBitmap(paintView.mBitmap.get(0)));
        // createBitmap gives back an immutable bitmap itself rather than a copy, so the temporary
        // bitmap is recycled only when it did not become the layer.
        paintView.mBitmap.set(0,Bitmap.createBitmap(map));
        if(map!=paintView.mBitmap.get(0)) map.recycle();
        //exchange the alpha----------
        int alp=CanvasPage.layeralp.get(1);
        CanvasPage.layeralp.set(1,CanvasPage.layeralp.get(0));
        CanvasPage.layeralp.set(0,alp);
        // The else-if keeps each entry to one change, so a 1 turned into 0 is not turned back in
        // the same pass.
        for(int j=0;j<paintView.mMap.size();j++){
            if(paintView.No_layer.get(j)==1) paintView.No_layer.set(j,0);
            else if(paintView.No_layer.get(j)==0) paintView.No_layer.set(j,1);
        }

        for(int i=0;i<2;i++){
            imgv[i].setImageBitmap(Bitmap.createScaledBitmap(paintView.mBitmap.get(i),IMGW,IMGH,true));
            imgv[i].setAlpha(CanvasPage.layeralp.get(i));
        }
    }
    /**
     * Swaps layers 1 and 2 along with their alphas and history layer numbers; the existing comment
     * in exchg1_2 on createBitmap applies to the recycle check here as well.
     */
    private void exchg2_3(){
        Bitmap map=Bitmap.createBitmap(paintView.mBitmap.get(1));
        paintView.mBitmap.set(1,Bitmap.createBitmap(paintView.mBitmap.get(2)));
        paintView.mBitmap.set(2,Bitmap.createBitmap(map));
        if(map!=paintView.mBitmap.get(2)) map.recycle();
        //exchange the alpha----------
        int alp=CanvasPage.layeralp.get(1);
        CanvasPage.layeralp.set(1,CanvasPage.layeralp.get(2));
        CanvasPage.layeralp.set(2,alp);
        for(int j=0;j<paintView.mMap.size();j++){
            // Layer 2 entries are parked at -1, 1 becomes 2, then -1 becomes 1; e.g. [1,2] goes to
            // [2,-1] and then [2,1].
            if(paintView.No_layer.get(j)==2) paintView.No_layer.set(j,-1);
            else if(paintView.No_layer.get(j)==1) paintView.No_layer.set(j,2);
        }
        for(int j=0;j<paintView.mMap.size();j++){
            if(paintView.No_layer.get(j)==-1) paintView.No_layer.set(j,1);
        }

        // Only slots from 1 upward changed, so slot 0 is not redrawn.
        for(int i=1;i<paintView.mBitmap.size();i++){
            imgv[i].setImageBitmap(Bitmap.createScaledBitmap(paintView.mBitmap.get(i),IMGW,IMGH,true));
            imgv[i].setAlpha(CanvasPage.layeralp.get(i));
        }
    }
    private void imp_pic(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is sent, but onActivityResult checks only the result code.
        startActivityForResult(Intent.createChooser(intent,"Select Picture"),1);
    }
    /**
     * On success decodes the chosen picture, fits it into a blank canvas-sized layer at the
     * selected index, resets the history bitmaps to that layer and switches to transition mode.
     */
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        if(resultCode== Activity.RESULT_OK){
            Uri currImageURI = data.getData();
            ContentResolver cr=getContentResolver();
            try{
                // The target size comes from layer 0, which every layer shares.
                int wd=paintView.mBitmap.get(0).getWidth();
                int ht=paintView.mBitmap.get(0).getHeight();
                InputStream in=cr.openInputStream(currImageURI);
                Bitmap pic=BitmapFactory.decodeStream(in);
                in.close();
                // A file that is no picture decodes to null and leaves the layer as it was.
                if(pic!=null){
                    paintView.mBitmap.set(paintView.drawatlayer,pic);
                    Bitmap map=null;
                    //---if the size is too large, it will be re-scaled-------------
                    if(paintView.mBitmap.get(paintView.drawatlayer).getWidth()<=wd && paintView.mBitmap.get(paintView.drawatlayer).getHeight()<=ht){
                        map=Bitmap.createBitmap(paintView.mBitmap.get(paintView.drawatlayer));
                    }
                    else{
                        Matrix matrix=new Matrix();
                        if(paintView.mBitmap.get(paintView.drawatlayer).getWidth()<paintView.mBitmap.get(paintView.drawatlayer).getHeight()) {
                            matrix.preScale(((float)wd)/paintView.mBitmap.get(paintView.drawatlayer).getWidth(),((float)wd)/paintView.mBitmap.get(paintView.drawatlayer).getWidth());
                        }
                        else{
                            matrix.preRotate(90);
                            matrix.preScale(((float)wd)/paintView.mBitmap.get(paintView.drawatlayer).getHeight(),((float)wd)/paintView.mBitmap.get(paintView.drawatlayer).getHeight());
                        }
                        map=Bitmap.createBitmap(paintView.mBitmap.get(paintView.drawatlayer),0,0,paintView.mBitmap.get(paintView.drawatlayer).getWidth(), paintView.mBitmap.get(paintView.drawatlayer).getHeight(),matrix,true);
                    }
                    //----------total resize the imported image--------------finished-----
                    if(map!=null){
                        // The fitted picture is drawn at the top-left of a blank layer, so
                        // anything beyond wd or ht is cut off and leftover area stays transparent,
                        // e.g. 480x640 on a 480x720 canvas leaves the bottom 80 rows empty.
                        paintView.mBitmap.set(paintView.drawatlayer,Bitmap.createBitmap(wd,ht, Bitmap.Config.ARGB_8888));
                        Canvas canv=new Canvas(paintView.mBitmap.get(paintView.drawatlayer));
                        canv.drawBitmap(map,0.0f,0.0f,null);
                        if(map!=null) map.recycle();
                        imgv[paintView.drawatlayer].setImageBitmap(Bitmap.createScaledBitmap(paintView.mBitmap.get(paintView.drawatlayer),IMGW,IMGH,true));
                        imgv[paintView.drawatlayer].setAlpha(CanvasPage.layeralp.get(paintView.drawatlayer));
                        // Records event -2200 for the selected layer.
                        undotraces(-2200,paintView.drawatlayer);
                        //----------------------------
                        paintView.no_img=0;
                        for(int e=0;e< paintView.mMap.size();e++){
                            paintView.mMap.get(e).recycle();
                        }
                        paintView.mMap.clear();
                        paintView.No_layer.clear();
                        paintView.mMap.add(Bitmap.createBitmap(paintView.mBitmap.get(paintView.drawatlayer)));
                        paintView.No_layer.add(paintView.drawatlayer);
                        //------------------------------------------------------------
                        activeTransitn();

                    }
                }
            } catch (IOException e){
                e.printStackTrace();
                // An unreadable source only shows a message; the layer is left unchanged.
                Toast.makeText(layers.this,"The picture cannot be opened",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Draws orgImg through the given scale and translation onto a same-size blank bitmap and
     * stores a copy in the selected layer slot, whichever bitmap was passed; both callers pass the
     * selected layer.
     */
    static void miroirrotation(Bitmap orgImg,float x,float y,float x1,float y1){
        Bitmap map=Bitmap.createBitmap(orgImg.getWidth(), orgImg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv=new Canvas(map);
        cv.scale(x, y);
        cv.translate(x1, y1);
        cv.drawBitmap(orgImg, 0.0f, 0.0f, null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        paintView.mBitmap.set(paintView.drawatlayer, Bitmap.createBitmap(map));
        if(map!=null) map.recycle();
    }
    /**
     * Called after the caller has inserted a bitmap at drawatlayer+1; inserts alpha 255 at the
     * same index and moves the selection onto the new layer.
     */
    private void addlayer(){
        CanvasPage.layeralp.add(paintView.drawatlayer+1,255);
        delete_bt.setEnabled(true);
        delete_bt.setBackgroundResource(R.drawable.delete_layer_button);
        merge_bt.setEnabled(true);
        // With two layers the new one is always at index 1.
        if (paintView.mBitmap.size()==2) {
            paintView.drawatlayer=1;
            imgv[1].setImageBitmap(Bitmap.createScaledBitmap(paintView.mBitmap.get(1), IMGW, IMGH, true));
            imgv[1].setVisibility(View.VISIBLE);
            textv[1].setTextColor(0xff62ff00);
            textv[1].setVisibility(View.VISIBLE);
            textv[0].setTextColor(0xdd000000);
            right1_bt.setEnabled(false);
            left2_bt.setEnabled(true);
            right2_bt.setEnabled(false);
            right1_bt.setVisibility(View.VISIBLE);
            right2_bt.setVisibility(View.VISIBLE);
            left2_bt.setVisibility(View.VISIBLE);
        } else if (paintView.mBitmap.size()==3){
            add_bt.setEnabled(false);
            add_bt.setBackgroundResource(R.drawable.add_layer_button_grey);
            copylayer_bt.setEnabled(false);
            copylayer_bt.setBackgroundResource(R.drawable.duplicate_layer_button_grey);
            // With three layers the new layer sits at the old index plus one, and slots from there
            // up are redrawn since the layers above shifted; e.g. adding from layer 0 puts the new
            // layer at 1 and the old layer 1 at 2.
            paintView.drawatlayer++;
            for(int i=paintView.drawatlayer;i<3;i++){
                imgv[i].setImageBitmap(Bitmap.createScaledBitmap(paintView.mBitmap.get(i), IMGW, IMGH, true));
                imgv[i].setVisibility(View.VISIBLE);
            }

            for(int i=0;i<paintView.mBitmap.size();i++){
                if(i==paintView.drawatlayer){
                    textv[i].setTextColor(0xff62ff00);
                    textv[i].setVisibility(View.VISIBLE);
                }
                else  textv[i].setTextColor(0xdd000000);
            }
            if(paintView.drawatlayer==2){
                right1_bt.setEnabled(false);
                left2_bt.setEnabled(false);
                right2_bt.setEnabled(false);
                left3_bt.setEnabled(true);
            }
            else if(paintView.drawatlayer==1){
                right1_bt.setEnabled(false);
                left2_bt.setEnabled(true);
                right2_bt.setEnabled(true);
                left3_bt.setEnabled(false);
            }
        }
        // The bar shows the new layer's alpha, which is 255.
        seebar.setProgress(CanvasPage.layeralp.get(paintView.drawatlayer));
        setVisibleArrow();
    }

    //to the transition of layer in canvaspage
    private void activeTransitn(){
        // Sets the canvas page's zoom controls, transition bar and paintView flags for layer
        // transition mode, resets scrolling, sets every layer back to paintView.dsy and closes
        // this screen.
        isFill_layer=false;
        Toast.makeText(layers.this,"Layer Transition",Toast.LENGTH_SHORT).show();
        CanvasPage.zoomlayout.setVisibility(View.VISIBLE);
        CanvasPage.zoom_100pc_bt.setText("Cancel");
        paintView.ZOOMMIN=0.05f;
        CanvasPage.layertransfbar.setVisibility(View.VISIBLE);
        CanvasPage.layertransfbar.setProgress(95);
        for(int b=0;b<paintView.mBitmap.size();b++){
            paintView.mBitmap.get(b).setDensity(paintView.dsy);
        }//restore the density
        paintView.scrollX=0.0f;
        paintView.scrollY=0.0f;
        paintView.isLayerTransf=true;
        CanvasPage.bt_setting.setVisibility(View.INVISIBLE);
        finish();
    }
    //画透明背景图片
    private void drawtranspbg(){
        // A 2x2 pattern whose diagonal pixels match, repeated by the shader and scaled six times
        // so each square is 6 pixels wide, clipped to the thumbnail size.
        int[] intarray={0xffffffff,0xffeeeeee,0xffeeeeee,0xffffffff};
        Bitmap bm=Bitmap.createBitmap(intarray, 2, 2, Bitmap.Config.RGB_565);
        Shader mBG = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix m = new Matrix();
        m.setScale(6.0f, 6.0f);
        mBG.setLocalMatrix(m);
        RectShape rect = new RectShape();//定义一个Rect
        rect.resize(IMGW, IMGH);
        transpbg = new ShapeDrawable(rect);
        transpbg.getPaint().setShader(mBG);
    }
    private void undotraces(int eventn,int layerno){
        // Drops the redo tail: entries after No_img, a field separate from no_img, are removed
        // from all eight parallel lists from newest down. Example: with ten entries and No_img 6,
        // indices 9, 8 and 7 go, the new entry lands at 7 and No_img becomes 7.
        for(int bk=paintView.histpenstyle.size()-1;bk>paintView.No_img;bk--){
            paintView.histcol.remove(bk);
            paintView.histalpha.remove(bk);
            paintView.histgap.remove(bk);
            paintView.histpensize.remove(bk);
            paintView.histpath.remove(bk);
            paintView.histsymtry.remove(bk);
            paintView.histNolayer.remove(bk);
            paintView.histpenstyle.remove(bk);
        }
        paintView.histpenstyle.add(eventn);
        paintView.histNolayer.add(layerno);
        paintView.histcol.add(null);//随便加个null
        // Stores the selected layer's alpha at the time of the call; after add or copy that is the
        // new layer's 255.
        paintView.histalpha.add(CanvasPage.layeralp.get(paintView.drawatlayer));
        paintView.histgap.add(null);//随便加个null
        paintView.histpensize.add(null);//随便加个null
        paintView.histpath.add(null);
        paintView.histsymtry.add(null);//随便加个null

        // No_img always ends on the entry just added.
        paintView.No_img=paintView.histpenstyle.size()-1;
    }

    /**
     * Same truncate-and-append as undotraces, except histalpha receives the new layer index
     * instead of an alpha.
     */
    private void undotraces_switch(int eventn,int layerno,int newlayer){
        for(int bk=paintView.histpenstyle.size()-1;bk>paintView.No_img;bk--){
            paintView.histcol.remove(bk);
            paintView.histalpha.remove(bk);
            paintView.histgap.remove(bk);
            paintView.histpensize.remove(bk);
            paintView.histpath.remove(bk);
            paintView.histsymtry.remove(bk);
            paintView.histNolayer.remove(bk);
            paintView.histpenstyle.remove(bk);
        }
        paintView.histpenstyle.add(eventn);
        paintView.histNolayer.add(layerno);
        paintView.histcol.add(null);//随便加个null
        paintView.histalpha.add(newlayer);
        paintView.histgap.add(null);//随便加个null
        paintView.histpensize.add(null);//随便加个null
        paintView.histpath.add(null);
        paintView.histsymtry.add(null);//随便加个null

        paintView.No_img=paintView.histpenstyle.size()-1;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the back button: clears the fill flag and restores the saved
        // density before finishing.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            isFill_layer=false;//when it exit directly,just regard as do nothing!
            for(int b=0;b<paintView.mBitmap.size();b++){
                paintView.mBitmap.get(b).setDensity(dsy);
            }//restore the density
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onDestroy(){
        super.onDestroy();
        // Drops the references to the slot views once the activity is destroyed.
        imgv =null;
        textv =null;
    }
}//layers
