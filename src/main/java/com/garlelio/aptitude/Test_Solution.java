/*
 * Displays one question and its solution at a time and steps through a set of them, in one of
 * three modes taken from the launching intent. "History" reads plain text from User_Data.db.
 * "Training" and the default mode read Base64 text from Aptitude_Questions.db and decrypt it with
 * an AES cipher held in static fields. onCreate must set up that cipher and bind the views before
 * its first call to loadQuestion, and the next and previous handlers only move questionNumber and
 * call loadQuestion again. Buttons and the question area are also shrunk on small normal-size
 * screens.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

public class Test_Solution extends Activity {

    /**
     * Shared by all instances and set up in onCreate only for the two encrypted modes; decrypt
     * relies on it being ready.
     */
    private static Cipher cipher;

    private static SecretKey secretKey;

    static SecretKeySpec secretKeySpec;

    private static String aesKey = "AES_KEY_16_CHARS";

    /**
     * questionNumber is 1-based and stays between 1 and questionCount because loadQuestion
     * disables the buttons at each end. buttonSize is in pixels.
     */
    private int questionNumber, buttonSize, questionCount;

    /**
     * trainingQuestions holds question ids for Training mode, where entry questionNumber − 1 names
     * the question to load.
     */
    private String question, solution, topic, mode, trainingQuestions[];

    private TextView questionView, solutionView;

    private TextView questionText;

    private ImageButton nextButton, prevButton;

    /**
     * Base64-decodes the stored text, decrypts it with the shared cipher and builds a String with
     * the platform default charset. Any padding or block error is thrown to the caller.
     */
    private static String decrypt(String text) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        byte[] decodedValue = Base64.decode(text.getBytes("UTF-8"), Base64.DEFAULT);
        byte[] decryptedValue64 = cipher.doFinal(decodedValue);
        String decryptedValue = new String(decryptedValue64);
        return decryptedValue;
    }

    private static SecretKey createKey() {
        // The key bytes come straight from aesKey using the platform default charset.
        secretKeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
        return secretKeySpec;
    }

    public void LoadFormulas(View v) {
        Intent formulaIntent = new Intent(this, Display_Formula.class);
        formulaIntent.putExtra("topic", topic);
        startActivity(formulaIntent);
    }

    public void LoadMenu(View v) {
        Intent menuIntent = new Intent(this, MenuActivity.class);
        menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(menuIntent);
    }

    /**
     * No bounds check here; loadQuestion keeps the Next button disabled on the last question, so
     * the number cannot pass questionCount.
     */
    public void LoadNextQues(View v) {
        questionNumber++;
        loadQuestion();
    }

    public void LoadPrevQues(View v) {
        questionNumber--;
        loadQuestion();
    }

    public void Scratchpad(View v) {
        Intent scratchAction = new Intent(this, ScratchActivity.class);
        scratchAction.putExtra("Question", question);
        scratchAction.putExtra("topic", topic);
        startActivity(scratchAction);
    }

    /**
     * Refreshes the whole screen for questionNumber. It sets the Previous button state, reads the
     * row from the database for the current mode, then fills the texts and sets the Next button
     * state. Each call opens and closes its own database helper.
     */
    public void loadQuestion() {
        Cursor cursor;
        // On question 1 the Previous button is disabled and given a different image, which is what
        // keeps questionNumber from dropping below 1.
        if (questionNumber == 1) {
            prevButton.setImageResource(R.drawable.previous);
            prevButton.setEnabled(false);
        } else {
            prevButton.setEnabled(true);
            prevButton.setImageResource(R.drawable.ic_prev);
        }
        QuizDatabase dbHelper;
        if (mode.equals("History")) {
            // History questions are stored in plain text
            dbHelper = new QuizDatabase(this, "User_Data.db");
            dbHelper.open();
            cursor = dbHelper.getQuestion(Integer.toString(questionNumber), topic);
            question = AppUtils.getStringColumn(cursor, "Question");
            solution = AppUtils.getStringColumn(cursor, "Solution");
        }
        else {
            dbHelper = new QuizDatabase(this, "Aptitude_Questions.db");
            dbHelper.open();
            if (mode.equals("Training"))
                cursor = dbHelper.getTraining(trainingQuestions[questionNumber - 1], topic);
            else
                cursor = dbHelper.getChallenge(Integer.toString(questionNumber), topic);
            try {
                question = decrypt(AppUtils.getStringColumn(cursor, "Question"));
                solution = decrypt(AppUtils.getStringColumn(cursor, "Solution"));
            } catch (IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        dbHelper.close();
        questionView.setText(question);
        solutionView.setText(solution);
        // For example, question 3 of 10 shows "3/10".
        questionText.setText(Integer.toString(questionNumber) + "/" + Integer.toString(questionCount));
        if (questionNumber == questionCount) {
            nextButton.setEnabled(false);
            nextButton.setImageResource(R.drawable.next);
        } else {
            nextButton.setEnabled(true);
            nextButton.setImageResource(R.drawable.ic_next);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_testsoln);
        AdView mAdView = (AdView) findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
     	mAdView.loadAd(adRequest);
     	mAdView.bringToFront();
     	mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				RelativeLayout content = (RelativeLayout) findViewById(R.id.content);
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) content.getLayoutParams();
				p.addRule(RelativeLayout.ABOVE, R.id.ad);
				content.setLayoutParams(p);
			}
		});
     	// Shrink controls on small normal-size screens
     	if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
     		== Configuration.SCREENLAYOUT_SIZE_NORMAL) {
     		float scale = getResources().getDisplayMetrics().density;
     		if (AppUtils.getScreenWidthDp(this) < 335) {
     			buttonSize = (int) (45 * scale);
     			ImageButton button = (ImageButton) findViewById(R.id.share);
     			updateSize(button);
     			button = (ImageButton) findViewById(R.id.scratch);
     			updateSize(button);
     			button = (ImageButton) findViewById(R.id.Next);
     			updateSize(button);
     			button = (ImageButton) findViewById(R.id.Previous);
     			updateSize(button);
     		}
     		// Very small screens get a fixed 120 dp question area so the solution still has room
     		// below it.
     		if (AppUtils.getScreenDiagonalInches(this) < 4.2) {
     			ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_ques);
     			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
     			int value = (int) (120 * scale);
     			p.height = value;
     			scrollView.setLayoutParams(p);
     		}
     	}
        Intent mIntent = getIntent();
        mode = mIntent.getStringExtra("Mode");
        // Defaults are question 1 of 5 when the intent gives no number or count.
        questionNumber = mIntent.getIntExtra("qn", 1);
        topic = mIntent.getStringExtra("Topic");
        questionCount = mIntent.getIntExtra("Number", 5);
        if (mode.equals("Training")) {
            trainingQuestions = new String[5];
            trainingQuestions = mIntent.getStringArrayExtra("Questions");
        }
        // History text is not encrypted, so the cipher is set up only for the other modes. This
        // must happen before loadQuestion runs.
        if (!mode.equals("History")) {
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
        questionView = (TextView) findViewById(R.id.Question);
        solutionView = (TextView) findViewById(R.id.Solution);
        prevButton = (ImageButton) findViewById(R.id.Previous);
        nextButton = (ImageButton) findViewById(R.id.Next);
        questionText = (TextView) findViewById(R.id.ques_no);
        // All views are found first because loadQuestion writes to every one of them.
        loadQuestion();
    }

    public void shareIt(View v) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Shares the question and solution as they are currently shown.
        String shareBody = question + "\n\nSolution:\n\n" + solution;
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Pocket Aptitude");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Sets a view to a square of buttonSize pixels, the value computed in onCreate for narrow
     * screens.
     */
    public void updateSize(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        p.width = buttonSize;
        p.height = buttonSize;
        v.setLayoutParams(p);
    }
}
