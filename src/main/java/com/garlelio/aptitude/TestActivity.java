/*
 * Runs a timed multiple-choice session in one of four modes (Training, Challenge, Test, Quiz), or
 * replays a finished session for review with answers coloured. onCreate reads the mode and calling
 * activity from the intent, picks the question count and time limit, sizes the per-question
 * arrays, starts a countdown unless reviewing, and shows the first question. loadQuestion reads
 * one database row per question, decrypting the text outside Quiz mode, and records its correct
 * letter. Buttons, swipes and the grid dialog all add the time spent on the current question
 * before moving. finishTest tallies the results, saves a score for some modes and hands every
 * array to ScoreActivity.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.aptitude.AppUtils;
import app.aptitude.NetworkChecker;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class TestActivity extends Activity {
	private GestureDetector gestureDetector;
	/**
	 * Result code per question, filled in finishTest: 0 skipped, 1 correct, 2 wrong.
	 */
	private int flags[];
	private String question;
	/**
	 * startTime and remainingMs let onResume and finishTest work out how much of the limit has
	 * been used.
	 */
	private long startTime,totalTimeMs,remainingMs,questionStartTime;
	/**
	 * Milliseconds per question, indexed by question number minus one; timeArray holds the same
	 * values in whole seconds.
	 */
	private long timeSpent[];
	private InterstitialAd interstitialAd;
	CountDownTimer timer;
	private boolean answered[],completed;
	/**
	 * selected holds the letter A to D chosen per question, or null if none; answers is only
	 * filled for questions that loadQuestion has shown.
	 */
	private String selected[],challengeTopic, questions[], topic, score, answers[],activityName,mode,date;
	/**
	 * currentQuestion is 1-based, so every array access uses currentQuestion-1.
	 */
	private int currentQuestion=1, timeLimitMinutes,numQuestions=30,timeArray[],buttonSize;
	final Context context = this;
	private String elapsedTime;
	private QuizDatabase db2;
	private Button optionButton1,optionButton2,optionButton3,optionButton4;
	private boolean practice = false;
	private AdRequest adRequest;
	private NetworkChecker db;
	 private static String keyText = "AES_KEY_16_CHARS";
	    /**
	     * Static, so the cipher that onCreate initialises is shared by decrypt across all
	     * instances of this activity.
	     */
	    static SecretKeySpec aesKey;
	    private static Cipher cipher;
	    private static SecretKey secretKey;
	    
	      /**
	       * Base64-decodes the stored text with default flags, then runs it through the cipher.
	       * The cipher must already be initialised for decryption, which onCreate does only
	       * outside Quiz mode. The result is built with the platform default charset.
	       */
	      private static String decrypt(String encryptedString) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
	            byte[] dt = android.util.Base64.decode(encryptedString.getBytes("UTF-8"), 0);
	            String decryptedString = new String(cipher.doFinal(dt));
	            return decryptedString;
	           }
	  

	    /**
	     * The key length follows the byte length of keyText, and AES accepts only 16, 24 or 32
	     * bytes.
	     */
	    private static SecretKey createKey() {
	        aesKey = new SecretKeySpec(keyText.getBytes(), "AES");
	        return aesKey;
	      }
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_test);
		Intent intent = getIntent();
		activityName = intent.getStringExtra("Activity");
		mode = intent.getStringExtra("Mode");
		FirebaseAnalytics analytics=FirebaseAnalytics.getInstance(this);
		// The event name is the mode itself, so each mode is counted separately.
		analytics.logEvent(mode,null);
		 
		
		AdView adView = (AdView) findViewById(R.id.ad);
		adRequest = new AdRequest.Builder().build();
		
		adView.loadAd(adRequest);
		adView.bringToFront();
		adView.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
				// Once the banner has content, the content area is anchored above it so the ad
				// does not cover the question.
				View mainLayout = (RelativeLayout) findViewById(R.id.content);
				RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ABOVE,R.id.ad);
				mainLayout.setLayoutParams(layoutParams);
			
			}
		});
		  InterstitialAd.load(
			        this,
			        getResources().getString(R.string.new_interstitial),
			        adRequest,
			        new InterstitialAdLoadCallback() {
			            @Override
			            public void onAdLoaded(InterstitialAd ad) {
			             // Kept only if loading succeeds; onBackPressed checks for null before
			             // showing it.
			             TestActivity.this.interstitialAd=ad;
			                Log.i("ContentValues", "onAdLoaded");
			            }

			            @Override
			            public void onAdFailedToLoad(LoadAdError adError) {
			                Log.i("ContentValues", adError.getMessage());
			               TestActivity.this.interstitialAd=null;
			            }
			        });

		
		       RelativeLayout layout=(RelativeLayout)findViewById(R.id.content);
		       gestureDetector = new GestureDetector(TestActivity.this, new SwipeGestureListener());
		       // Returning true claims the whole touch sequence, so the detector receives the down
		       // event that a fling needs.
		       layout.setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		                gestureDetector.onTouchEvent(event);
		                return true;
		            }
		        });

		        
		
  
        // Quiz questions are read as plain text (see loadQuestion), so the cipher is only set up
        // for the other modes.
        if(!mode.equals("Quiz")) {
			secretKey = createKey();
        cipher = null;
        
        try {
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			e.printStackTrace();
		}
       try {
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
	} catch (InvalidKeyException e) {
		e.printStackTrace();
	}
       }
		// Only normal-size screens are adjusted. Under 4.2 inches the question area is capped at
		// 120 dp, and under 335 dp of width the five bar buttons become 45 dp squares, e.g. 90 px
		// at density 2.0.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
			float scale = getResources().getDisplayMetrics().density;
			
			if(AppUtils.getScreenDiagonalInches(this)<4.2){	
				ScrollView scrollQues = (ScrollView) findViewById(R.id.scroll_ques);
				RelativeLayout.LayoutParams quesParams = (RelativeLayout.LayoutParams)scrollQues.getLayoutParams();
				quesParams.height=(int)(120*scale);
				scrollQues.setLayoutParams(quesParams);
				}
			if(AppUtils.getScreenWidthDp(this)<335){
				    int buttonHeight=(int)(45*scale);
				    buttonSize = buttonHeight;
				    updateSize((ImageButton)findViewById(R.id.Previous));
					updateSize((ImageButton)findViewById(R.id.go_to));
					updateSize((ImageButton)findViewById(R.id.Next));
					updateSize((ImageButton)findViewById(R.id.scratch));
					updateSize((ImageButton)findViewById(R.id.stop));				
			    }
			}
		
		// Training takes its question ids from the intent (5 if no count is given) and allows 10
		// minutes.
		if (mode.equals("Training")){
			topic = intent.getStringExtra("Topic");
			questions = new String[5];
			questions = intent.getStringArrayExtra("Questions");
			numQuestions = intent.getIntExtra("Number",5);
			timeLimitMinutes = 10;
		}
		else if(mode.equals("Challenge")){
			challengeTopic = intent.getStringExtra("Topic");
			completed = intent.getBooleanExtra("Completed", false);
			if(completed)
			  score = intent.getStringExtra("Score");
			timeLimitMinutes = 10;
			numQuestions = 10;
		}
		else if (mode.equals("Test")) {
			// Hard gets 45 minutes and Easy or Medium 30, keeping the default 30 questions. Any
			// other topic is a practice set of 15 questions in 20 minutes, and only that set saves
			// a score in finishTest.
			topic = intent.getStringExtra("Topic");
			if(topic.equals("Hard"))
				timeLimitMinutes = 45;
			else if(topic.equals("Easy")||topic.equals("Medium"))
				timeLimitMinutes = 30;
			else{
				practice = true;
				timeLimitMinutes = 20;
				completed=intent.getBooleanExtra("Completed", false);
				numQuestions = 15;
			}
		}
		else if(mode.equals("Quiz")){
			// The date picks which quiz set loadQuestion reads; NetworkChecker is used by Scores
			// to warn when offline.
			date = intent.getStringExtra("Date");
			db = new NetworkChecker(this);
			topic = "Questions";
			numQuestions = 10;
			timeLimitMinutes = 15;
		}
		// Sized only after the mode has fixed numQuestions.
		answered = new boolean[numQuestions];
		selected = new String[numQuestions];
		answers = new String[numQuestions];
		timeSpent = new long[numQuestions];
		timeArray = new int[numQuestions];
		flags = new int[numQuestions];

		// A review reuses the earlier answers from the intent, turns the go-to button into a
		// solution link, hides stop and starts no timer.
		if (activityName.equals("Review")){
		 selected = intent.getStringArrayExtra("Selected");
		 answered = intent.getBooleanArrayExtra("Answered");
		 currentQuestion = intent.getIntExtra("qn", 1);
		 ImageButton solution=(ImageButton)findViewById(R.id.go_to);
		 ImageButton stop=(ImageButton)findViewById(R.id.stop);
	     stop.setVisibility(View.INVISIBLE);
		 solution.setImageResource(R.drawable.ic_sidebar_soln);
		 solution.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v){
			Loadsolution(v);	
		 }});
	}
		else{
			// For example, 30 minutes gives 1,800,000 ms; the largest limit here, 45 minutes, is
			// 2,700,000 and fits in an int before widening.
			totalTimeMs = timeLimitMinutes*60*1000;
			startTimer(totalTimeMs);
			startTime = System.currentTimeMillis();
			for(int i=0;i<numQuestions;i++)
				timeSpent[i] = 0;
		}
		// Quiz questions come from User_Data.db and the rest from Aptitude_Questions.db.
		if(mode.equals("Quiz"))
		    db2 = new QuizDatabase(this, "User_Data.db");
		else
			db2 = new QuizDatabase(this, "Aptitude_Questions.db");
		// Creates and checks the database once; loadQuestion opens and closes it again for each
		// question.
		db2.createDatabase();
		db2.open();
		db2.close();
		loadQuestion(currentQuestion);
	}

	/**
	 * The grid lists 1..numQuestions, and the tapped label is parsed back into the question
	 * number. The time on the question being left is added before the chosen one loads.
	 */
	public void GoTo(View v){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_goto);
		GridView grid = (GridView) dialog.findViewById(R.id.goto_grid);
		String[] values = new String[numQuestions]; 
		for(int i=0;i<numQuestions;i++) values[i] = Integer.toString(i+1);
		grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,values));
	    dialog.show();
	    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      @Override
	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	      	String lineText = ((TextView) view).getText().toString();
	      	dialog.dismiss();
	      	timeSpent[currentQuestion-1]+=System.currentTimeMillis()-questionStartTime;
	      	loadQuestion(Integer.parseInt(lineText));
	         }
	});
	}

	/**
	 * No bounds check here: the Next and Previous buttons are disabled at the ends by
	 * loadQuestion, and the swipe listener checks the range itself.
	 */
	public void LoadNextQues(View v){
		timeSpent[currentQuestion-1]+=System.currentTimeMillis()-questionStartTime;
		loadQuestion(currentQuestion+1);
	}
	public void LoadPrevQues(View v){
		timeSpent[currentQuestion-1]+=System.currentTimeMillis()-questionStartTime;
		loadQuestion(currentQuestion-1);
	}
	/**
	 * Sends the question number as a string along with the decrypted text of the current question.
	 */
	public void Loadsolution(View v){
		Intent intent = new Intent(this,Display_Solution.class);
		intent.putExtra("topic",topic);
		intent.putExtra("Question_id",Integer.toString(currentQuestion));
		intent.putExtra("Question", question);
		intent.putExtra("Calling Activity", "Test");
		startActivity(intent);
	}
	public void Scores(View v){
		String alert_message;
		// Only Quiz mode checks connectivity, and then only to change the wording; Yes still
		// finishes.
		if(mode.equals("Quiz")&&!db.isConnected()){
			alert_message="You need an Internet Connection to submit and save your scores. Do you want to finish?";
			
		}
		else
			alert_message = "Do you want to finish the test?";
		new AlertDialog.Builder(this)
		.setMessage(alert_message)
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finishTest();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		})
		.show();
	}


	public void Scratchpad(View v){
		Intent scratch= new Intent(this,ScratchActivity.class);
		scratch.putExtra("Question",question);
		// The mode is sent under the key "topic".
		scratch.putExtra("topic", mode);
		startActivity(scratch);
	}
	public void finishTest(){
		// Closes the timing of the question on screen before the totals are read.
		timeSpent[currentQuestion-1]+=System.currentTimeMillis()-questionStartTime;
		int correctAnswers = 0,skipped=0,wrong=0;
		String[] solved = new String[numQuestions];
		for(int t=0;t<numQuestions;t++)
		{timeArray[t]=(int) (timeSpent[t]/1000);
		if(selected[t]==null){
			skipped++;
			flags[t]=0;
		}
		else if(selected[t].equals(answers[t])){
			// In Training the correctly answered question ids are collected in solved;
			// questions keeps the order shown, for the score screen's solutions.
			if(mode.equals("Training"))solved[correctAnswers]=questions[t];
			correctAnswers++;
			flags[t]=1;
		}
		else{
			wrong++;
			flags[t]=2;
		}
		}
		// Order matters to the receiver: skipped, correct, wrong.
		float[] values = {skipped,correctAnswers,wrong};
		// Elapsed seconds are the limit minus what the timer last reported. For example, 1,800,000
		// minus 1,234,000 ms gives 566 s; 566/60 is 9, padded to "09", and 566%60 is 26, giving
		// "09:26".
		long t = (totalTimeMs-remainingMs)/1000;
		String minutes;
		 if(t>=600) minutes = Long.toString(t/60);
		 else minutes = "0"+t/60;
		 long seconds = t%60;
		 if(seconds<10) elapsedTime = minutes+":0"+seconds;
		 else elapsedTime = minutes+":"+seconds;

		QuizDatabase db = new QuizDatabase(this,"User_Data.db");
		db.createDatabase();
		db.open();
		// Training saves only when something was solved, passing the ids of the correct questions
		// and their count.
		if(mode.equals("Training")) {
			if(correctAnswers>0)
				db.recordAttempt(topic, solved, correctAnswers);
		}
		else if(mode.equals("Challenge")){
			// A Challenge score is saved from 6 of 10, and an earlier saved score is only
			// replaced by a strictly higher one.
			if(correctAnswers>=6){
			if(completed){
				if(Integer.parseInt(score)<correctAnswers)
					db.updateScore(mode, challengeTopic, Integer.toString(correctAnswers), elapsedTime);
			}
			else
				db.insertRow(mode,challengeTopic,Integer.toString(correctAnswers), elapsedTime);
		}
	}
		else if(mode.equals("Test")&&(numQuestions==15)) {
			if(completed)
				db.updateScore(mode, topic, Integer.toString(correctAnswers), elapsedTime);
			else
				db.insertRow(mode,topic,Integer.toString(correctAnswers), elapsedTime);
		}
		// Training also passes its question ids so the score screen can find the same questions.
		Intent intent = new Intent(this, ScoreActivity.class);
		if(mode.equals("Training")){
			intent.putExtra("topic", topic);
			intent.putExtra("Questions", questions);
		}
		else if(mode.equals("Challenge"))
			intent.putExtra("topic", challengeTopic);
		else {
			intent.putExtra("topic", topic);
			intent.putExtra("prac", practice);
		}
		intent.putExtra("mode", mode);
		intent.putExtra("time_array", timeArray);
		intent.putExtra("selected", selected);
		intent.putExtra("answered", answered);
		intent.putExtra("time", elapsedTime);
		intent.putExtra("flags",flags);
		intent.putExtra("values", values);
		intent.putExtra("number", numQuestions);
		startActivity(intent);
		// finish is called before the database is closed; the close still runs in this method.
		finish();
		db.close();
	}
	/**
	 * Clears every highlight so that only the option painted next stays yellow.
	 */
	public void resetOptionColors(){
		optionButton1.setBackgroundResource(R.color.turqoise);
		optionButton2.setBackgroundResource(R.color.turqoise);
		optionButton3.setBackgroundResource(R.color.turqoise);
		optionButton4.setBackgroundResource(R.color.turqoise);
	}
	public void startTimer(long millis){
		final TextView time = (TextView) findViewById(R.id.time);
		// Ticks once a second; the same method restarts the countdown in onResume with the time
		// left.
		timer = new CountDownTimer(millis,1000){
			@Override
			public void onFinish(){
			    // remainingMs is set to 0 so that finishTest counts the full limit as elapsed.
			    Toast.makeText(getApplicationContext() ,"Time's up!",Toast.LENGTH_LONG).show();
			    remainingMs = 0;
			    finishTest();
			}

			@Override
			public void onTick(long millisUntilFinished){
				// Shows m:ss, e.g. 605,000 ms gives 10:05.
				long seconds = ((millisUntilFinished/1000)%60);
				if(seconds<10)
				time.setText((millisUntilFinished/(60*1000))+":0"+seconds);
				else
					time.setText((millisUntilFinished/(60*1000))+":"+seconds);
				// The latest value is read by finishTest, onPause and onResume.
				remainingMs = millisUntilFinished;
			}
		}.start();
	}
	/**
	 * Each tap overwrites the choice for the current question; there is no way to clear an answer
	 * once one is chosen.
	 */
	public void checkAnswer(View v){
		answered[currentQuestion-1] = true;
		resetOptionColors();
		switch(v.getId()){
		// The tapped views are option_1 to option_4, while the highlight goes on the matching
		// option1 to option4 button.
		case R.id.option_1:   selected[currentQuestion-1] = "A";
		                      optionButton1.setBackgroundResource(R.color.yellow);
		                      break;
		case R.id.option_2:   selected[currentQuestion-1] = "B";
		                      optionButton2.setBackgroundResource(R.color.yellow);
		                      break;
		case R.id.option_3:   selected[currentQuestion-1] = "C";
		                      optionButton3.setBackgroundResource(R.color.yellow);
		                      break;
		case R.id.option_4:   selected[currentQuestion-1] = "D";
		                      optionButton4.setBackgroundResource(R.color.yellow);
		                      break;
		}}
	    
	   /**
	    * Turns horizontal flings into question changes for the content area and for
	    * dispatchTouchEvent.
	    */
	   class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	      
	        @Override
	        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

	            float diffX = event2.getX() - event1.getX();
	            float diffY = event1.getY() - event2.getY();

	            // A fling counts only if it drifts less than 100 px vertically, moves at least 150
	            // px horizontally and at 100 px/s or faster.
	            if (Math.abs(diffY) < 100 && Math.abs(velocityX)>= 100 && Math.abs(diffX) >= 150) {

	                // A swipe to the right goes back and a swipe to the left goes forward, each
	                // only within 1..numQuestions.
	                if (diffX > 0) {
	                	if(currentQuestion>1)
	                    LoadPrevQues(null);
	                } else {
	                	if(currentQuestion<numQuestions)
	                    LoadNextQues(null);
	                }
	                // Returns true for any qualifying swipe, even when at the first or last
	                // question.
	                return true;
	            }

	            return false;
	        }
	    }

	/**
	 * Sets the new current question and restarts its clock; callers must add the previous
	 * question's time first.
	 */
	public void loadQuestion(int num){
		currentQuestion = num;
		questionStartTime = System.currentTimeMillis();
		TextView qn_no = (TextView)findViewById(R.id.ques_no);
		qn_no.setText(Integer.toString(currentQuestion)+'/'+Integer.toString(numQuestions));
		ImageButton previous = (ImageButton)findViewById(R.id.Previous);
		if (currentQuestion ==1)
		{previous.setImageResource(R.drawable.previous);
		previous.setEnabled(false);}
		else
		{previous.setEnabled(true);
		 previous.setImageResource(R.drawable.ic_prev);}
		db2.open();
		String op1,op2,op3,op4;
		Cursor data;
			// Training looks up by the question id from the intent array, Challenge by number and
			// challenge topic, Quiz by number and date, and Test by number and topic.
			if(mode.equals("Training"))
			data = db2.getTraining(questions[currentQuestion-1],topic);
			else if (mode.equals("Challenge"))
			data = db2.getChallenge(Integer.toString(currentQuestion), challengeTopic);
			else if(mode.equals("Quiz"))
				data=db2.getQuestion(Integer.toString(currentQuestion),date);
			else 
			data = db2.getTest(Integer.toString(currentQuestion),topic);
			if(mode.equals("Quiz"))
			question = AppUtils.getStringColumn(data,"Question");
			else
				try {
					// If decryption throws, the trace is printed and question keeps its previous
					// value.
					question = decrypt(AppUtils.getStringColumn(data,"Question"));
				} catch (IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			op1 = AppUtils.getStringColumn(data,"Option_1");
			op2 = AppUtils.getStringColumn(data,"Option_2");
			op3 = AppUtils.getStringColumn(data,"Option_3");
			op4 = AppUtils.getStringColumn(data,"Option_4");
			// The correct letter is stored so finishTest can compare it with the choice.
			answers[currentQuestion-1] = AppUtils.getStringColumn(data,"Answer");
			data.close();
			db2.close();
		ImageButton next = (ImageButton)findViewById(R.id.Next);
		if (currentQuestion == numQuestions)
		{next.setEnabled(false);
		next.setImageResource(R.drawable.next);
		}
		else{
		next.setEnabled(true);
		next.setImageResource(R.drawable.ic_next);
		}
		TextView Question = (TextView) findViewById(R.id.Question);
		Question.setText(question);
		TextView option1 = (TextView) findViewById(R.id.option_1);
		option1.setText(op1);
		TextView option2 = (TextView)findViewById(R.id.option_2);
		option2.setText(op2);
		TextView option3 = (TextView)findViewById(R.id.option_3);
		option3.setText(op3);
		TextView option4 = (TextView)findViewById(R.id.option_4);
		option4.setText(op4);
		// The option buttons are looked up again on every load, so the fields are only set after
		// the first question is shown.
		optionButton1 = (Button) findViewById(R.id.option1);
		optionButton2 = (Button) findViewById(R.id.option2);
		optionButton3= (Button) findViewById(R.id.option3);
		optionButton4 = (Button) findViewById(R.id.option4);
		// During a test, the earlier choice for this question is highlighted again.
		if(activityName.equals("Test")){
			resetOptionColors();
			if(answered[currentQuestion-1]) {
				 if(selected[currentQuestion-1].equals("A"))
					optionButton1.setBackgroundResource(R.color.yellow);
				 if(selected[currentQuestion-1].equals("B"))
					optionButton2.setBackgroundResource(R.color.yellow);
				 if(selected[currentQuestion-1].equals("C"))
					optionButton3.setBackgroundResource(R.color.yellow);
				 if(selected[currentQuestion-1].equals("D"))
					optionButton4.setBackgroundResource(R.color.yellow);
			}
		}
			else if(activityName.equals("Review")) {
			option1.setClickable(false);
			option2.setClickable(false);
			option3.setClickable(false);
			option4.setClickable(false);
			resetOptionColors();
		    if(answers[currentQuestion-1].equals("A"))
		      optionButton1.setBackgroundResource(R.color.green);
		    else if(answers[currentQuestion-1].equals("B"))
		      optionButton2.setBackgroundResource(R.color.green);
		    else if(answers[currentQuestion-1].equals("C"))
		      optionButton3.setBackgroundResource(R.color.green);
		    else if(answers[currentQuestion-1].equals("D"))
		       optionButton4.setBackgroundResource(R.color.green);
		    if(answered[currentQuestion-1]) {
		     if(!selected[currentQuestion-1].equals(answers[currentQuestion-1])){
				 if(selected[currentQuestion-1].equals("A"))
				    optionButton1.setBackgroundResource(R.color.red);
				 else if(selected[currentQuestion-1].equals("B"))
				    optionButton2.setBackgroundResource(R.color.red);
				 else if(selected[currentQuestion-1].equals("C"))
				     optionButton3.setBackgroundResource(R.color.red);
				 else if(selected[currentQuestion-1].equals("D"))
				     optionButton4.setBackgroundResource(R.color.red);
		    }
		}}
}
	/**
	 * Only a running test resumes. remainingMs is positive once a tick has stored it and is 0
	 * after time ran out.
	 */
	@Override
	public void onResume(){
		super.onResume();
		if(activityName.equals("Test")){ 
			 if(remainingMs>0){
		questionStartTime = System.currentTimeMillis();
		// Works from wall-clock time, so time spent away still counts. For example, with a 600,000
		// ms limit and a start 200,000 ms ago, 400,000 ms remain.
		long millis = totalTimeMs - (questionStartTime - startTime);
		if(millis>0){
		 startTimer(millis);
		}
		else
			finishTest();
	}}}
    @Override
    public void onPause(){
    	// The countdown stops while paused, and the time on the current question so far is banked;
    	// onResume restarts the question clock.
    	if(activityName.equals("Test")){
    		if(remainingMs>0)
    			timer.cancel();
    		timeSpent[currentQuestion-1]+=System.currentTimeMillis()-questionStartTime;
    	}
    	super.onPause();
    }
    /**
     * In a review, Back simply closes. Otherwise the user confirms, and leaving this way saves no
     * score.
     */
    @Override
    public void onBackPressed(){
    	if(activityName.equals("Review")) {
    		finish();
    	}
    	else {
    	String alert_message;
    	if(mode.equals("Quiz"))
    		alert_message="You can't attempt the test again once you quit. Are you sure you want to exit?";
    	else
    		alert_message="Do you want to exit the test?";
    	new AlertDialog.Builder(this)
    	.setMessage(alert_message)
    	.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface arg0, int arg1) {
    			// The interstitial is shown only if it has loaded.
    			if (interstitialAd != null) {
    				  interstitialAd.show(TestActivity.this);
    				}
    	    	// Training returns to SelectActivity, Challenge to GameActivity and a practice
    	    	// test to TestMode; other modes just close.
    	    	if(mode.equals("Training")){
    	    		startActivity(new Intent(TestActivity.this,SelectActivity.class));
    	    	}	
    	    	else if(mode.equals("Challenge")){
    	    		startActivity(new Intent(TestActivity.this,GameActivity.class));
    	    	}
    	    	else if (practice)
    	    		startActivity(new Intent(TestActivity.this, TestMode.class));
    	    	finish();
    		}
    	})
    	.setNegativeButton("No", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface arg0, int arg1) {
    		}
    	})
    	.show();
    }}
    /**
     * Makes the view a square with sides of buttonSize, which onCreate sets before calling this.
     */
    public void updateSize(View v)
	    { Object get;
	ViewGroup.LayoutParams layoutparams =v.getLayoutParams();
	    get = layoutparams; 
	      ((ViewGroup.LayoutParams) get).width = buttonSize;
	          
	      ((ViewGroup.LayoutParams) get).height = buttonSize;
	            
	            v.setLayoutParams((ViewGroup.LayoutParams)get);
	    }
	/**
	 * Normal dispatch runs first, then the event also goes to the gesture detector, so swipes work
	 * over child views such as the option buttons. The detector's result is returned, not the
	 * value from super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    super.dispatchTouchEvent(ev);
	    return gestureDetector.onTouchEvent(ev);
	}
}
