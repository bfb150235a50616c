/*
 * Pages through the user's bookmarked questions one at a time. onCreate sizes the layout to the
 * screen, loads a banner ad, wires swipe detection and builds an AES decrypting cipher, then keeps
 * a cursor over the Bookmarks rows of the user database. showQuestion takes Topic and Ques_id from
 * the current row, fetches that question from the questions database, decrypts its text and fills
 * the views. questionId is a 1-based position, held as a string, that must move in step with the
 * cursor; Next, Previous and swipes change both together.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import app.aptitude.AppUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class BookmarkActivity extends Activity {
	
	private static SecretKey secretKey;
	static SecretKeySpec keySpec;
	private int buttonSize;
	/**
	 * Its bytes, in the platform default charset, are the raw AES key, so their count must be 16,
	 * 24 or 32 or cipher.init throws InvalidKeyException.
	 */
	private static String keyString = "AES_KEY_16_CHARS";
	/**
	 * topic and ques_id describe the bookmark on screen and are reset by each showQuestion call.
	 */
	private String topic, ques_id, questionDbName = "Aptitude_Questions.db", userDbName = "User_Data.db";
	private int ques_count;
	private String Question, ans;
	/**
	 * questionId is the 1-based position of the cursor as a decimal string, starting at the first
	 * row.
	 */
	private String answer, questionId = "1";
	private Cursor cursor;
	private static Cipher cipher;
	private GestureDetector gd;
	
	//Swipe gesture
		class swipeListener extends GestureDetector.SimpleOnGestureListener
	    {
	      /**
	       * A fling counts as a horizontal swipe only when vertical drift is under 100 px,
	       * horizontal speed at least 100 px/s and horizontal travel at least 150 px; e.g. from
	       * (400,500) to (200,540) drifts 40 and travels -200, a left swipe to the next question.
	       */
	      @Override
	      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	                 float velocityY)
	      {
	         if(Math.abs(e1.getY() - e2.getY()) < 100 &&
	                  Math.abs(velocityX) >= 100 &&
	                    Math.abs(e2.getX() - e1.getX()) >= 150)
	         {
	                    // Positive travel is a rightward swipe, which goes back; the bound checks
	                    // keep questionId within 1..ques_count so the cursor never leaves its
	                    // rows.
	                    if (e2.getX() - e1.getX() > 0)
	                    {
	                 	   if(Integer.parseInt(questionId) > 1)
		 	                 	   LoadPrevQues(null);
	                    }
	                    else
	                    {
	                 	   if(Integer.parseInt(questionId) < ques_count)
		 	                 	   LoadNextQues(null);
	                    }
	                    return true;
	            }
	                else
	                         return false;
	      }
	    }
	    
	    // Passes every touch event on to the gesture detector as well
	    @Override
	    public boolean dispatchTouchEvent(MotionEvent ev)
	    {
	      // super runs first so buttons still get their clicks, but the detector's result, not the
	      // view hierarchy's, is returned.
	      super.dispatchTouchEvent(ev);
	      return gd.onTouchEvent(ev);
	    }
	
	private static SecretKey createSecretKey()
	{
		keySpec = new SecretKeySpec(keyString.getBytes(), "AES");
		return keySpec; 
	}
	
	/**
	 * Base64-decodes the stored text, then decrypts it with the shared cipher, so onCreate must
	 * have initialised cipher first; corrupt data or a wrong key throws to the caller.
	 */
	private static String decrypt(String encryptedText) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException
	{
		byte[] encryptedData = encryptedText.getBytes("UTF-8");
		byte[] decryptedData = Base64.decode(encryptedData, Base64.DEFAULT);
		byte[] decryptedText = null;
		// doFinal resets the cipher to its initialised state, which lets the same instance decrypt
		// the next question.
		decryptedText = cipher.doFinal(decryptedData);
		return new String (decryptedText);
	}
	
	/**
	 * Sends the current bookmark's topic, which Display_Formula needs under the "topic" key.
	 */
	public void LoadFormulas(View view)
	{
		Intent intent = new Intent(this, Display_Formula.class);
		intent.putExtra("topic", topic);
		startActivity(intent);
	}
	
	public void LoadMenu(View view)
	{
		finish();
	}
	
	/**
	 * Advances counter and cursor together; view is null when a swipe calls this, and the disabled
	 * Next button on the last position plus the swipe check keep it from running past the end.
	 */
	public void LoadNextQues(View view)
    {
    	questionId = Integer.toString(Integer.parseInt(questionId) + 1);
    	cursor.moveToNext();
    	showQuestion();
    }
    
    /**
     * Mirror of LoadNextQues; Previous is disabled at position 1, so the counter never reaches 0.
     */
    public void LoadPrevQues(View view)
    {
    	questionId = Integer.toString(Integer.parseInt(questionId) - 1);
    	cursor.moveToPrevious();
    	showQuestion();
    }
	
	public void Loadsolution(View view)
	{
		Intent intent = new Intent(this, Display_Solution.class);
		intent.putExtra("topic", topic);
		intent.putExtra("Question_id", ques_id);
		intent.putExtra("Calling Activity", "Bookmarks");
		intent.putExtra("Question", Question);
		startActivity(intent);
	}
	
	public void Scratchpad(View view)
	{
		Intent intent = new Intent(this, ScratchActivity.class);
		intent.putExtra("Question", Question);
		intent.putExtra("Calling Activity", "Questions");
		intent.putExtra("topic", topic);
		startActivity(intent);
	}
	
	/**
	 * view is one of the option_N text views; its matching optionN button gets the colour, and the
	 * other three text views stop taking taps until showQuestion re-enables them.
	 */
	public void checkAnswer(View view)
	{
		View answerBox = view;
		final TextView option1 = (TextView) findViewById(R.id.option_1);
		final TextView option2 = (TextView) findViewById(R.id.option_2);
		final TextView option3 = (TextView) findViewById(R.id.option_3);
		final TextView option4 = (TextView) findViewById(R.id.option_4);
		switch(view.getId()){
		case R.id.option_1: answerBox = (Button) findViewById(R.id.option1);
							answer = "A";
							option2.setClickable(false);
							option3.setClickable(false);
							option4.setClickable(false);
							break;
		case R.id.option_2: answerBox = (Button) findViewById(R.id.option2);
							answer = "B";
							option1.setClickable(false);
							option3.setClickable(false);
							option4.setClickable(false);
							break;
		case R.id.option_3: answerBox = (Button) findViewById(R.id.option3);
							answer = "C";
							option1.setClickable(false);
							option2.setClickable(false);
							option4.setClickable(false);
							break;
		case R.id.option_4: answerBox = (Button) findViewById(R.id.option4);
							answer = "D";
							option1.setClickable(false);
							option2.setClickable(false);
							option3.setClickable(false);
							break;
	}
		// E.g. tapping option_3 sets answer to "C": if ans is "C" option3 turns green, otherwise
		// it turns red and the button for ans turns green 500 ms later.
		if(answer.equals(ans))
			answerBox.setBackgroundResource(R.color.green);
		else
		{
			answerBox.setBackgroundResource(R.color.red);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(ans.equals("A"))
					{
						Button correct = (Button) findViewById(R.id.option1);
						correct.setBackgroundResource(R.color.green);
					}
					if(ans.equals("B"))
					{
						Button correct = (Button) findViewById(R.id.option2);
						correct.setBackgroundResource(R.color.green);
					}
					if(ans.equals("C"))
					{
						Button correct = (Button) findViewById(R.id.option3);
						correct.setBackgroundResource(R.color.green);
					}
					if(ans.equals("D"))
					{
						Button correct = (Button) findViewById(R.id.option4);
						correct.setBackgroundResource(R.color.green);
					}
				}
			}, 500);
		}
	}

	/**
	 * Changes the question 
	 */
	public void showQuestion(){
		
		final ImageButton Prev = (ImageButton) findViewById(R.id.Previous);
		// At position 1 Previous is disabled and shown with the previous drawable instead of
		// ic_prev.
		if(questionId.equals("1"))
		{
			Prev.setImageResource(R.drawable.previous);
			Prev.setEnabled(false);
		}
		else
		{
			Prev.setEnabled(true);
			Prev.setImageResource(R.drawable.ic_prev);
		}
		
		TextView ques_no = (TextView) findViewById(R.id.ques_no);
		ques_no.setText(questionId + "/" + ques_count);
		// Only Topic and Ques_id are read from the bookmark row; the text, options and answer are
		// looked up in the questions database below.
		topic = AppUtils.getStringColumn(cursor, "Topic");
		ques_id = AppUtils.getStringColumn(cursor, "Ques_id");
		QuizDatabase database = new QuizDatabase(this, questionDbName);
		database.createDatabase();
		database.open();
		Cursor cs = database.getQuestionsFromTable(ques_id, topic);
		ques_id = AppUtils.getStringColumn(cs, "Ques_id");
		try
		{
			// The Question column holds Base64 ciphertext; on failure the trace is printed and
			// Question keeps its previous value.
			Question = decrypt(AppUtils.getStringColumn(cs, "Question"));
		} catch (IllegalBlockSizeException | BadPaddingException
				| UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		String option1 = AppUtils.getStringColumn(cs, "Option_1");
		String option2 = AppUtils.getStringColumn(cs, "Option_2");
		String option3 = AppUtils.getStringColumn(cs, "Option_3");
		String option4 = AppUtils.getStringColumn(cs, "Option_4");
		ans = AppUtils.getStringColumn(cs, "Answer");
		cs.close();
		ImageButton Next = (ImageButton) findViewById(R.id.Next);
		// Strings are compared, which matches the numeric test because both are unpadded decimals;
		// e.g. "7" against a count of 7 disables Next.
		if (questionId.equals(Integer.toString(ques_count)))
		{
				Next.setEnabled(false);
				Next.setImageResource(R.drawable.next);
		}
		else
		{
				Next.setEnabled(true);
				Next.setImageResource(R.drawable.ic_next);
		}
		database.close();
		TextView question = (TextView) findViewById(R.id.Question);
		question.setText(Question);
		TextView a = (TextView) findViewById(R.id.option_1);
		a.setText(option1);
		a.setClickable(true);
		TextView b = (TextView) findViewById(R.id.option_2);
		b.setText(option2);
		b.setClickable(true);
		TextView c = (TextView) findViewById(R.id.option_3);
		c.setText(option3);
		c.setClickable(true);
		TextView d = (TextView) findViewById(R.id.option_4);
		d.setText(option4);
		d.setClickable(true);
		Button btn = (Button) findViewById(R.id.option1);
		btn.setBackgroundResource(R.color.turqoise);
		btn = (Button) findViewById(R.id.option2);
		btn.setBackgroundResource(R.color.turqoise);
		btn = (Button) findViewById(R.id.option3);
		btn.setBackgroundResource(R.color.turqoise);
		btn = (Button) findViewById(R.id.option4);
		btn.setBackgroundResource(R.color.turqoise);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//Changing the layout if screen size is small
		if(AppUtils.getScreenDiagonalInches(this) < 4.2)
		{
			// Diagonals under 4.2 inches use the normal layout; both layouts must hold every view
			// id looked up in this class.
			setContentView(R.layout.activity_ques_normal);
		}
		else
			setContentView(R.layout.activity_ques);
		
		//Resizing the buttons on narrow screens
		final float totalWidth = AppUtils.getScreenWidthDp(this);
		// Below 335 dp width the five toolbar buttons become 45 dp squares, converted to pixels by
		// density; at density 2.0 that is 90 px.
		if(totalWidth < 335)
		{
			float scale = getResources().getDisplayMetrics().density;
	        buttonSize = (int) (45 * scale);
			
	        ImageButton b = (ImageButton) findViewById(R.id.solution);
	        updateSize(b);
	        b = (ImageButton) findViewById(R.id.scratch);
	        updateSize(b);
	        b = (ImageButton) findViewById(R.id.Previous);
	        updateSize(b);
	        b = (ImageButton) findViewById(R.id.Next);
	        updateSize(b);
	        b = (ImageButton) findViewById(R.id.more);
	        updateSize(b);
		}
		
		//Deleting the bookmark
        ImageButton more = (ImageButton) findViewById(R.id.more);
        more.setImageResource(R.drawable.ic_sidebar_bm_del);
		
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		layout.setClickable(false);
		
		//Bottom banner ad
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
				// Replaces the content's layout params outright, so any rules it had from XML are
				// dropped and it fills the height above the ad.
				RelativeLayout.LayoutParams cparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				cparams.addRule(RelativeLayout.ABOVE, R.id.ad);
				content.setLayoutParams(cparams);
			}
		});
		
		// Gesture detection
  		RelativeLayout l1 = (RelativeLayout) findViewById(R.id.content);
  		gd = new GestureDetector(this, new swipeListener());
	      l1.setOnTouchListener(new View.OnTouchListener() {
	         @Override
	         public boolean onTouch(View v, MotionEvent event) {
	            gd.onTouchEvent(event);
	            return true;
	         }
	      });
		
		// Key and cipher are set up before the database read because showQuestion, called at the
		// end, decrypts.
		secretKey = createSecretKey();
		cipher = null;
		try
		{
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) 
		{
			e.printStackTrace();
		}
		try
		{
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
		} catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		
		/**
		 * Retrieves the Question details from the database
		 */
		QuizDatabase userDatabase = new QuizDatabase(this, userDbName);
		userDatabase.open();
		ques_count = userDatabase.countQuestions("Bookmarks");
		cursor = userDatabase.getBookmarks();
		// false means there are no bookmarks: nothing is shown and a toast says so, while the
		// cursor stays open until onDestroy.
		boolean firstFlag = cursor.moveToFirst();
		userDatabase.close();
		if(firstFlag)
			showQuestion();
		else
		{
	        Toast t = Toast.makeText(BookmarkActivity.this, "No Bookmarks", Toast.LENGTH_SHORT);
	        t.show();
		}
	}

	@Override
	protected void onDestroy()
	{
		cursor.close();
		super.onDestroy();
	}
    
	/**
	 * Deletes the bookmark matching the ques_id and topic set by the last showQuestion call.
	 */
	public void showMore(View view)
	{
		QuizDatabase database = new QuizDatabase(this, "User_Data.db");
		database.open();
		database.removeBookmark(ques_id, topic);
		Toast t = Toast.makeText(BookmarkActivity.this, "Bookmark removed", Toast.LENGTH_SHORT);
		t.show();
		database.close();
	}
	
	public void updateSize(View view){
	ViewGroup.LayoutParams params = view.getLayoutParams();
	params.height = buttonSize;
	params.width = buttonSize;
	view.setLayoutParams(params);
	}

}
