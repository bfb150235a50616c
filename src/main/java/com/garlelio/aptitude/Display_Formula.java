/*
 * Shows the formula text for the topic passed by the caller under "topic": the heading is the
 * topic upper-cased, with "Ratio & Proportion" shortened to "RATIO", while the formula is looked
 * up in the questions database by the original string. A banner ad is loaded and, once it arrives,
 * the content is anchored above it.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.aptitude.AppUtils;

import java.util.Locale;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class Display_Formula extends Activity
{
	/**
	 * CLEAR_TOP finishes the activities above an existing MenuActivity in the task, this one
	 * included.
	 */
	public void LoadMenu(View view)
	{
		Intent intent = new Intent(this, MenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_formula);
		
		//Bottom Banner ad
		AdView adView = (AdView) this.findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.bringToFront();
		adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				//Ad has been loaded, so set the height of content layout
				RelativeLayout content = (RelativeLayout) findViewById(R.id.content);
				// Edits the existing params, keeping the rules from XML, and adds the one placing
				// content above the ad.
				RelativeLayout.LayoutParams cparams = (RelativeLayout.LayoutParams) content.getLayoutParams();
				cparams.addRule(RelativeLayout.ABOVE, R.id.ad);
				content.setLayoutParams(cparams);
			}
		});
		
		/**
		 * Retrives the formulas and displays it.
		 */
		Intent intent = getIntent();
		String t = intent.getStringExtra("topic");
		// Locale.US keeps upper-casing independent of the device locale; a missing extra makes t
		// null and this call throws.
		String topic = t.toUpperCase(Locale.US);
		if(t.equals("Ratio & Proportion"))
			topic = "RATIO";
		TextView tv = (TextView) findViewById(R.id.topic);
		tv.setText(topic);
		String formula;
		QuizDatabase database = new QuizDatabase(this, "Aptitude_Questions.db");
		database.open();
		Cursor cs = database.getFormula(t);
		formula = AppUtils.getStringColumn(cs, "Formula");
		cs.close();
		database.close();
		
		tv = (TextView) this.findViewById(R.id.formulas);
  		tv.setText(formula);
	}
}
