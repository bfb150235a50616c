/*
 * Shows one question with its stored solution. onCreate reads the question id, topic, question
 * text and caller name from the launching Intent, shrinks controls on small normal-size screens,
 * and hides buttons depending on whether the caller is "Test" or "Bookmarks". It then builds a
 * static AES cipher in decrypt mode, loads the matching row from the questions database, and
 * passes its Base64 "Solution" column through decrypt before displaying it. The button handlers
 * reuse the fields set in onCreate, so they depend on it having completed.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.aptitude.AppUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class Display_Solution extends Activity {

	/**
	 * Filled from Intent extras in onCreate, except solution, which is the decrypted text and
	 * stays null if decryption throws.
	 */
	private String questionId, topic, solution, question, callingActivity;
	/**
	 * Pixel size used by updateSize; it is only assigned on narrow normal-size screens, the same
	 * case where updateSize is called.
	 */
	private int buttonSize;
	
	private static String aesKey 			= "AES_KEY_16_CHARS";
	/**
	 * Shared by the static decrypt, so it must be created and initialised in onCreate before
	 * decrypt runs.
	 */
	private static Cipher cipher;
	static  SecretKeySpec 	aesKeySpec;
	private static SecretKey secretKey;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_solutions);
		
		FirebaseAnalytics mFirebaseAnalytics 	= FirebaseAnalytics.getInstance(this);
			
		mFirebaseAnalytics.logEvent("Solutions", null);
		
		
		AdView adView 							= 	(AdView) this.findViewById(R.id.ad);
        AdRequest adRequest 							= 	new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.bringToFront();
        // The content is moved above the banner only once an ad has loaded, so with no ad the
        // layout keeps its original rules.
        adView.setAdListener(new AdListener() {
        	@Override
        	public void onAdLoaded() {
        		// Place the content above the ad banner
        		RelativeLayout content 	= 	(RelativeLayout) findViewById(R.id.content);
				RelativeLayout.LayoutParams params 	= 	(RelativeLayout.LayoutParams) content.getLayoutParams();
				params.addRule(RelativeLayout.ABOVE, R.id.ad);
				content.setLayoutParams(params);
        	}
        });
        
        // Masking screenLayout keeps only the size-class bits, so the comparison ignores the other
        // flags packed into the same int.
        int screenSize 						= 	getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if(screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		{
			DisplayMetrics metrics  		= 	getResources().getDisplayMetrics();
			float density 			= 	metrics.density;
			double screenInches 			= 	AppUtils.getScreenWidthDp(this);
			
			// A width under 335 dp gets 45 dp square buttons converted to pixels, e.g. density 2.0
			// gives 90 px.
			if (screenInches < 335) {
				buttonSize					=	(int)(45 * density);
				updateSize((ImageButton) this.findViewById(R.id.share));
				updateSize((ImageButton) this.findViewById(R.id.scratch));
				updateSize((ImageButton) this.findViewById(R.id.Next));
				updateSize((ImageButton) this.findViewById(R.id.formula));
				updateSize((ImageButton) this.findViewById(R.id.bookmark));
			}
			
			// On screens under 4.2 inches diagonal the question scroll area is capped at 120 dp,
			// e.g. 360 px at density 3.0.
			if(AppUtils.getScreenDiagonalInches(this) < 4.2)
			{
				ScrollView scroll_ques 			= (ScrollView) this.findViewById(R.id.scroll_ques);
				RelativeLayout.LayoutParams params 			= (RelativeLayout.LayoutParams) scroll_ques.getLayoutParams();
				params.height 					= (int) (40 * 3 * density);
				scroll_ques.setLayoutParams(params);
			}
		}	
		
		Intent questionIntent 					= 	getIntent();	
		questionId 							= 	questionIntent.getStringExtra("Question_id");
		topic 									= 	questionIntent.getStringExtra("topic");
		question 								= 	questionIntent.getStringExtra("Question");
		callingActivity 						= 	questionIntent.getStringExtra("Calling Activity");

		// Test callers lose Next and formula entirely, while bookmark is INVISIBLE so it still
		// reserves its space; the scratch button's right margin is cleared.
		if(callingActivity.equals("Test")) 
		{
			ImageButton nextButton 			= (ImageButton) findViewById(R.id.Next);
			nextButton.setVisibility(View.GONE);
			
			ImageButton formulaButton 			= (ImageButton) findViewById(R.id.formula);
			formulaButton.setVisibility(View.GONE);
			
			ImageButton bookmarkButton 			= (ImageButton) findViewById(R.id.bookmark);
			bookmarkButton.setVisibility(View.INVISIBLE);
			
			ImageButton scratchButton 			= (ImageButton) findViewById(R.id.scratch);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scratchButton.getLayoutParams();
			params.rightMargin 					= 0;
			scratchButton.setLayoutParams(params);
		} else if (callingActivity.equals("Bookmarks")) {
			ImageView nextButton 				= (ImageView) findViewById(R.id.Next);
			nextButton.setVisibility(View.GONE);
			
			ImageView bookmarkButton 			= (ImageView) findViewById(R.id.bookmark);
			bookmarkButton.setVisibility(View.GONE);
			
			ImageButton scratchButton 			= (ImageButton) findViewById(R.id.scratch);
			RelativeLayout.LayoutParams params 	= (RelativeLayout.LayoutParams) scratchButton.getLayoutParams();
			params.rightMargin 					= 0;
		}
		
		// The order matters: the key must exist before cipher.init, and cipher must be non-null
		// before init is called.
		try {
			secretKey 							= buildKey();
		} catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
			e.printStackTrace();
		} 
		
		cipher 									= null;
		try {
			cipher 								= Cipher.getInstance("AES/ECB/PKCS5Padding");
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			e.printStackTrace();
		}
		try {
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		Cursor aptitude;
		QuizDatabase aptitudeDatabase 			= new QuizDatabase(this, "Aptitude_Questions.db");
		aptitudeDatabase.open();

		ImageButton nextButton 					= (ImageButton) findViewById(R.id.Next);

		// Test callers read through getTest; other callers use getQuestionsFromTable, and Next is
		// hidden when matchesQuestionCount reports a match for this id and topic.
		if(callingActivity.equals("Test"))
		{
			aptitude 	= aptitudeDatabase.getTest(questionId, topic);
		}
		else
		{
			aptitude 	= aptitudeDatabase.getQuestionsFromTable(questionId, topic);
			if(aptitudeDatabase.matchesQuestionCount(questionId, topic))
			{
				nextButton.setVisibility(View.INVISIBLE);
			}
		}

		try {
			// If decryption throws, solution keeps its previous value, which is null on the first
			// pass, so the solution view is set to null.
			solution 		= decrypt(AppUtils.getStringColumn(aptitude, "Solution"));
		} catch (IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The cursor is closed before the database, which is closed only after the views are
		// filled.
		aptitude.close();

		TextView question_view 					= (TextView) this.findViewById(R.id.Question);
		question_view.setText(question);

		TextView solution_view 					= (TextView) this.findViewById(R.id.Solution);
		solution_view.setText(solution);
		aptitudeDatabase.close();
	}

	public void Scratchpad(View view) {
		Intent scratchPad 		= 	new Intent(this, ScratchActivity.class);
		scratchPad.putExtra("Question", question);
		scratchPad.putExtra("Calling Activity", "Questions");
		scratchPad.putExtra("topic", topic);
		startActivity(scratchPad);
	}

	public void LoadNextQues(View view) {
		// The next id is the current id plus one, e.g. "7" becomes "8"; a non-numeric id throws
		// NumberFormatException before finish runs.
		String nextQutionID 		= 	Integer.toString(1 + Integer.parseInt(questionId));
		finish();
		Intent questionPage 		= 	new Intent(this, QuestionsActivity.class);
		questionPage.putExtra("Topic", topic);
		questionPage.putExtra("Ques_id", nextQutionID);
		// CLEAR_TOP lets an existing QuestionsActivity in the back stack be reused instead of
		// stacking a new copy.
		questionPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(questionPage);
	}

	public void shareIt(View view) {
		Intent sendIntent 		= 	new Intent("android.intent.action.SEND");
		sendIntent.setType("text/plain");
		// Shares the question and the decrypted solution as one plain-text body; a null solution
		// appears as the text "null".
		String shareBody 		= 	question + "\n\nSolution:\n\n" + solution;
		sendIntent.putExtra("android.intent.extra.SUBJECT", "Pocket Aptitude");
		sendIntent.putExtra("android.intent.extra.TEXT", shareBody);
		startActivity(Intent.createChooser(sendIntent, "Share via"));
	}

	public void Bookmark(View view) {
		// User_Data.db is created if needed before open, and the bookmark is added only when
		// isBookmarked is false, so repeated taps never add duplicates.
		QuizDatabase bookmarksDB 	= 	new QuizDatabase(this, "User_Data.db");
		bookmarksDB.createDatabase();
		bookmarksDB.open();
		String text 				= 	"Bookmark exists";
		if(!bookmarksDB.isBookmarked(questionId, topic))
		{
			bookmarksDB.addBookmark(questionId, topic);
			text 		= 	"Bookmark added";
		}
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		bookmarksDB.close();
	}

	public void LoadFormulas(View view) {
		Intent formulaIntent 		= 	new Intent(this, Display_Formula.class);
		formulaIntent.putExtra("topic", topic);
		startActivity(formulaIntent);
	}

	private static SecretKey buildKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
		// The key bytes come from the string in the platform default charset; AES accepts only 16,
		// 24 or 32 bytes, otherwise cipher.init throws InvalidKeyException.
		aesKeySpec 			   		= 	new SecretKeySpec(aesKey.getBytes(), "AES");
		return 						aesKeySpec;
	}

	// Decodes the Base64 text and decrypts it with the AES cipher
	private static String decrypt(String encrypted) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
		// doFinal resets the cipher after each call, so the same static instance can decrypt
		// again; the result is built with the platform default charset.
		byte[] decryptedBytes 		= 	Base64.decode(encrypted.getBytes("UTF-8"), Base64.DEFAULT);
		decryptedBytes 		      	= 	cipher.doFinal(decryptedBytes);
		return new String(decryptedBytes);
	}
	
	public void updateSize(View button) {
		// Makes the view square at buttonSize pixels, overriding whatever size the layout gave it.
		ViewGroup.LayoutParams params    = button.getLayoutParams();
		params.width    				 = 	buttonSize;
		params.height   				 = 	buttonSize;
		button.setLayoutParams(params);
	}
}
