/*
 * Lets the user pick one of six canvas sizes, each labelled on its button as width X height
 * derived from the screen size in GlobalParam. getcvSize writes the shared fields curW and curH,
 * which both the labels and the click handler read. A tap stores the chosen size in GlobalParam,
 * turns off paintView's animation-play mode, opens CanvasPage and closes this screen; the gallery
 * button opens MyDrawings instead.
 */
package com.jalnetro.magicdoodlefree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class CanvasSize extends Activity {
	
	private int 	curW = 0,	//current Width/ Height
					curH = 0;
	
	private Handler handler = new Handler();

	
	private	int	cvsum = 6;
	private	Button[]	cvNo	= new Button[cvsum];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.canvassize);
        
        for(int i=0; i < cvsum; i++)
        {
        	// Buttons are found by resource name, canvas1 to canvas6, so the layout must define
        	// all six ids.
        	cvNo[i] = (Button) findViewById(this.getResources().getIdentifier("canvas"+String.valueOf(i+1), "id", "com.jalnetro.magicdoodlefree"));
        	
        	cvNo[i].setOnClickListener(new View.OnClickListener() {
        		  public void onClick(View v) {
        			  int	i;
        			  // Finds the tapped button by matching ids; index i then selects case i+1 in
        			  // getcvSize.
        			  for(i=0; i<cvsum; i++)
        			  {
        				  if(v.getId() == cvNo[i].getId())
        					  break;
        			  }
        			  //Change the background color when touch on the button
        			  cvNo[i].setBackgroundColor(Color.YELLOW);
        			  
        			  getcvSize(i+1);
        				
        			  GlobalParam.curW	= curW;
      				  GlobalParam.curH	= curH;
      				  paintView.isPlayAnimMode = false;
      					
      				  startActivity(new Intent(CanvasSize.this, CanvasPage.class));
      				  CanvasSize.this.finish();
        		  }
        		});
        	// Computed here only to set each button's label.
        	getcvSize(i+1);
        }
        getcvSize(2);
        getcvSize(1);
        
        Button bt_gallery = (Button) findViewById(R.id.bt_ok);
        
        bt_gallery.setOnClickListener(new View.OnClickListener() {
        	  public void onClick(View v) {
        		  progressSetting("Open the gallery");
        		  
			      startActivity(new Intent(CanvasSize.this, MyDrawings.class));
			      CanvasSize.this.finish();
        	  }
        	});
	}
	
	void getcvSize(int cv)
	{
		// For a 480x800 screen, case 1 gives 0x0, case 2 gives 550X550, case 3 gives 480X640
		// (480*640/480) and case 6 gives 360X720.
		switch (cv)
		{
		// Stays 0x0 unless the screen is taller than 805 and narrower than 500.
		case 1:		curW = curH = 0;
					if(GlobalParam.ScreenH > 805 && GlobalParam.ScreenW < 500)
					{
						curW = Math.min(GlobalParam.ScreenW, 480);
						curH = 724;
					}
					break;
		case 2:		//canvas Mobile
					// Otherwise the side is the mean of both dimensions divided by 1.05, e.g.
					// 720x1280 gives 2000/2.1 = 952.
					if(GlobalParam.ScreenH > 790 && GlobalParam.ScreenW < 500)
					{	curW = curH = 550;}
					else
					{	curW = curH = (int) ((GlobalParam.ScreenH + GlobalParam.ScreenW)/2.1f);}
					break;
		case 3:		//4:3
					curW = GlobalParam.ScreenW;
					curH = (int) (curW*640f/480f);
					break;
		case 4:
					curW = GlobalParam.ScreenW;
					curH = (int) (curW*610f/480f);
					break;
		case 5:
					curW = GlobalParam.ScreenW;
					curH = (int) (curW*576f/480f);
					break;
		case 6:		//canvas Mobile
					if(GlobalParam.ScreenH > 790 && GlobalParam.ScreenW < 500)
					{
						curW = 360;
						curH = 720;
					}
					else
					{	curW = (int) (GlobalParam.ScreenW*0.75f);
						curH = curW*2;}
					// Height becomes twice the width in either branch, e.g. 720 wide gives
					// 540X1080.
					curH = (int) (curW*720f/360f);
					
					break;
					
		}
		// Case 1 sets no label; cases 2 to 6 label button cv-1.
		if(cv > 1)
			cvNo[cv-1].setText(String.valueOf(curW)+"X"+String.valueOf(curH));
	}
	//show a progress dialog with the given title; the task the thread posts closes it
	public void progressSetting(String title)
	{
		final ProgressDialog dialog = ProgressDialog.show(this, title, "Please Wait...", true, false);
        new Thread(new Runnable() {
			public void run() {
				try {
					synchronized(this) {
					}
				} catch (Exception e) {}
				// The dismiss is posted through handler, so it runs on handler's thread rather
				// than the worker.
				handler.post(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				});
			}
		}).start();
	}
	/**
	 * Back finishes this screen, and the key still goes on to default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // intercept BACK button
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			  finish();
		  }
		  return super.onKeyDown(keyCode, event);
	}
	
}
