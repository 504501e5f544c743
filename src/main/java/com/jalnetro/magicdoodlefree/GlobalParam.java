package com.jalnetro.magicdoodlefree;

import android.graphics.Paint;

import java.util.Vector;

/**
 * Mutable app-wide settings shared by all activities as statics. They live only as long as the
 * process.
 */
public class GlobalParam {
	// screen size
	public static int ScreenW = 320, ScreenH = 480;
	// background canvas color (starting white)
	public static int clr_bg = 0x00ffffff;
	// opacity 
	public static int alpha = 80;
	
	/**
	 * Canvas background starts as white with zero alpha.
	 */
	public static boolean setbg = false;
	
	// penSize
	public static float penSize = 8;
	
	// color1 (Starting black)
	public static int clr1 = 0xff030303;

	// No color of palette
	public static int No_palette = 0;
	
	// Rubber style
	public static int rubberstyle = 6;
	
	// rubber opacity
	public static int opacityrubber = 255;
	
	// Rubber size
	public static int rubbersize = 18;
	
	// is Eraser?
	public static boolean isRubber = false;
	/**
	 * Eraser paint; Eraser.savestate() sets its colour, alpha and width.
	 */
	public static Paint mRubber = new Paint();
	
	//is load image from sdcard
	public static boolean loadImg = false;
	
	//size smudge
	public static int smudgesize = 30;
	
	// last brush
	public static Vector<Integer> lastbrush = new Vector<Integer>();
	
	// last color
	public static Vector<Integer> lastcolor = new Vector<Integer>();
	
	// canvas size
	public static int curW = 0;
	public static int curH = 0;
	
	// color selector
	public static boolean isSwitchClr = true;
	public static boolean isBlindMode = false;
	
	// multi-touch
	public static boolean multitouch_setting = false;
	public static float satpos = -1000,  valuepos = -1000;
	public static float hueposX = -1000, hueposY = -1000;
		
	/**palette **/
	public static boolean isPalette = true;
	/**
	 * Index of the palette entry being edited; -1 means none.
	 */
	public static Integer No_Edit = -1;
	
	// code ads
	public static String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
}
