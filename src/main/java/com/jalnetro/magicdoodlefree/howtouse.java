package com.jalnetro.magicdoodlefree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class howtouse extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howtose);

		Button quickstart_bt = (Button)findViewById(R.id.quickstart_bt);
		quickstart_bt.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Quick start opens the welcome screen again and finishes this help page, so Back does
				// not return here.
				startActivity(new Intent(getApplicationContext(),Ilovedle.class));
				finish();
			}
			
		});
		TextView text8 = (TextView)findViewById(R.id.v8);
		// Fixed release note shown on the help page; the trailing newlines add blank space below
		// the text.
		text8.setText("New features in free version 1.1.2:\n\n"
							+ "1/ added 4 brushes\n\n\n\n");
	}
}
