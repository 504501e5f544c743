/*
 * Shows the lovedle layout with two buttons: one opens the howtouse screen and closes this one,
 * the other just closes it.
 */
package com.jalnetro.magicdoodlefree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class Ilovedle extends Activity
{
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lovedle);
        
        Button lastvs_bt = (Button)findViewById(R.id.lastvs);
        lastvs_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), howtouse.class));
				// Finishing here removes this screen, so going back from howtouse does not return
				// to it.
				Ilovedle.this.finish();
			}
		});
        
        Button ok_bt = (Button)findViewById(R.id.ok_bt);
        ok_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Ilovedle.this.finish();
			}
		});
	}
}
