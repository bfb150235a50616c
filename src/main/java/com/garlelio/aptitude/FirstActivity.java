/*
 * Main menu screen. onCreate picks a layout by screen diagonal, loads ads and analytics, shows a
 * rating prompt until the user has rated, shows the license agreement if needed, and, when online,
 * reads the question database's last-modified value and runs UpdateQuestionsTask. That task posts
 * the date to the update endpoint and, if the reply flags new questions, encrypts each question
 * and solution with a static AES cipher, saves them, and posts a notification when more than ten
 * arrive. Video runs FetchTopicsTask, which downloads topic and playlist arrays and passes them to
 * VideoTopics; the other handlers open other modes or store pages.
 */
package com.garlelio.aptitude;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.aptitude.AppUtils;
import app.aptitude.EulaManager;
import app.aptitude.InternetControl;
import app.aptitude.JsonPoster;
import app.aptitude.LoadingDialog;
import app.aptitude.NetworkChecker;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class FirstActivity extends Activity {
	private boolean  rated;
	private SharedPreferences 	loginPreferences;
	private QuizDatabase 	database;
	/**
	 * Editor for the "download_app" preferences, assigned in onCreate before showRateDialog, whose
	 * positive button writes through it.
	 */
	private SharedPreferences.Editor 	prefsEditor;
	/**
	 * Read on the main thread before UpdateQuestionsTask starts and sent as the "Date" parameter.
	 */
	private String lastDate;
	/**
	 * Shared by the static encrypt; UpdateQuestionsTask creates and initialises it on its
	 * background thread before any encrypt call.
	 */
	private static Cipher cipher;
	private static SecretKeySpec aesKeySpec;
	private static String aesKey = "AES_KEY_16_CHARS";
	private static SecretKey secretKey;
	private static String videoTopicsUrl 	= "https://www.app-server.example/video_topics.php";
	private AdRequest adRequest;
	private AlertDialog.Builder dialogBuilder;

	private static String checkUpdateUrl = "https://app-server.example/check_update.php";
	
	static String getUpdateUrl() {
		return checkUpdateUrl;
	}
	/**
	 * Builds the rating dialog around an inflated view; each close path detaches dialogView from
	 * its parent if it has one.
	 */
	private void showRateDialog() {
		LayoutInflater inflater  = LayoutInflater.from(FirstActivity.this);
		final View dialogView = inflater.inflate(R.layout.dialog_rate, null);
		
		dialogBuilder 		= 	new AlertDialog.Builder(FirstActivity.this);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setIcon(R.drawable.ic_launcher);
		dialogBuilder.setTitle("Pocket Aptitude");
		dialogBuilder.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				NetworkChecker networkAvailable 	= 	new NetworkChecker(getApplicationContext());
				if(networkAvailable.isConnected())
				{
					// The flag is stored only when a connection exists, so the prompt returns on
					// the next launch if the user was offline; commit writes synchronously before
					// the activity finishes.
					prefsEditor.putBoolean("rate_app", true);
					prefsEditor.commit();
					Intent ProIntent 	= 	new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.garlelio.aptitude"));
					startActivity(ProIntent);
					finish();
				} else {
					if (dialogView.getParent() != null) {
						((ViewGroup)dialogView.getParent()).removeView(dialogView);
					}
					Toast.makeText(getApplicationContext(), "No Network Connection", 
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (dialogView.getParent() != null) {
					((ViewGroup)dialogView.getParent()).removeView(dialogView);
				}
			}
		});
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (dialogView.getParent() != null) {
					((ViewGroup)dialogView.getParent()).removeView(dialogView);
				}
			}
		});
		dialogBuilder.show();
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			
		mFirebaseAnalytics.logEvent("First_Screen", null);
		
		loginPreferences = getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
		// A diagonal of 4.0 inches or more selects activity_first, but onAdLoaded repositions the
		// scroll view only above 4.0, so a screen of exactly 4.0 gets the large layout without the
		// repositioning.
		final double screenInches 	= 	AppUtils.getScreenDiagonalInches(FirstActivity.this);
		int layout 				= 	screenInches >= 4.0 ? R.layout.activity_first
				: R.layout.activity_first_normal;
		setContentView(layout);
		
        InternetControl controlInternet 	= 	new InternetControl(this, this);
        controlInternet.start();

		
		AdView adView 			= 	(AdView) this.findViewById(R.id.ad);
        adRequest 			= 	new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				if(screenInches > 4.0)
            	{
					ScrollView scrollView 			= (ScrollView) findViewById(R.id.scrollView);
					RelativeLayout.LayoutParams params 	= new RelativeLayout.LayoutParams(
	            		RelativeLayout.LayoutParams.MATCH_PARENT,
	            		RelativeLayout.LayoutParams.MATCH_PARENT);
					// The new params place the scroll view between the "other" view and the ad
					// banner, filling the space between them.
					params.addRule(RelativeLayout.BELOW, R.id.other);
					params.addRule(RelativeLayout.ABOVE, R.id.ad);
					scrollView.setLayoutParams(params);
            	}
			}
			
        });
		
		SharedPreferences rate 		= 	getSharedPreferences("download_app", 0);
		prefsEditor 			= 	rate.edit();
		// Missing key defaults to false, so a fresh install always sees the rating dialog.
		rated 					= 	rate.getBoolean("rate_app", false);
		
		if(!rated)
		{
			showRateDialog();
		}
		
		new EulaManager(this, this).showEulaIfNeeded();
		NetworkChecker networkAvailable 	= 	new NetworkChecker(this);
		// The last-modified value is read and the database closed on the main thread; the task
		// reopens the same QuizDatabase instance on its own thread.
		if(networkAvailable.isConnected())
		{
			database 			= 	new QuizDatabase(this, "Aptitude_Questions.db");
			database.createDatabase();
			database.open();
			lastDate 			= 	database.getLastModified();
			database.close();
			
			final UpdateQuestionsTask updateQuestionsTask = new UpdateQuestionsTask();
			updateQuestionsTask.execute();
		}
		
	}
	public void challengeMode(View view) 
	{
		Intent patternPage 	= 	new Intent(this, GameActivity.class);
		startActivity(patternPage);
	}
	
	/**
	 * Opens the store page only when connected; "No" closes the dialog with no further action, and
	 * Verbal below follows the same pattern.
	 */
	public void Logical(View view) 
	{
		new AlertDialog.Builder(this)
		.setMessage("Do you want to check out our Logical App?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NetworkChecker networkAvailable 	= 	new NetworkChecker(getApplicationContext());
				if(networkAvailable.isConnected())
				{
					Intent proIntent 	= 	new Intent(Intent.ACTION_VIEW, 
							Uri.parse("market://details?id=com.garlelio.logical.aptitude"));
					startActivity(proIntent);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "No Network Connection", Toast.LENGTH_SHORT).show();
				}
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	public void Verbal(View view) 
	{
		new AlertDialog.Builder(this)
		.setMessage("Do you want to check out our Verbal App?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				NetworkChecker networkAvailable = 	new NetworkChecker(getApplicationContext());
				if(networkAvailable.isConnected())
				{
					Intent proIntent 	= 	new Intent(Intent.ACTION_VIEW, 
							Uri.parse("market://details?id=com.garlelio.verbal.ability"));
					startActivity(proIntent);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "No Network Connection", Toast.LENGTH_SHORT).show();
				}
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	@Override
	public void onBackPressed() 
	{
		// Back press asks for confirmation; only "Yes" finishes the activity.
		new AlertDialog.Builder(this)
		.setMessage("Do you want to exit application?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	public void testMode(View view) 
	{
		Intent categoryPage 		= 	new Intent(this, TestMode.class);
		startActivity(categoryPage);
	}
	
	public void trainingMode(View view)
	{
		Intent trainingSelect 	= 	new Intent(this, SelectActivity.class);
		startActivity(trainingSelect);
	}
	
	public void studyMode(View view) {
		Intent studyMenu 		= 	new Intent(this, MenuActivity.class);
		startActivity(studyMenu);
	}
	
	/**
	 * Topics are fetched only when online, otherwise a toast is shown and no task starts.
	 */
	public void Video(View view)
	{
		NetworkChecker networkAvailable 	=	new NetworkChecker(this);
		if(networkAvailable.isConnected())
		{
			FetchTopicsTask fetchTopicsTask = new FetchTopicsTask();
			fetchTopicsTask.execute();
		} else {
			Toast.makeText(this, "Internet Connection Required!", Toast.LENGTH_SHORT).show();
		}
	}
	
	private static SecretKey buildKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
		// Uses the same key string and AES transformation as Display_Solution, so text stored here
		// decrypts there.
		aesKeySpec 			  = 	new SecretKeySpec(aesKey.getBytes(), "AES");
		return aesKeySpec;
	}
	
	// Encrypts the text with the AES cipher and encodes it as Base64
	private static String encrypt(String question) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException,
			InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidParameterSpecException { 
		// Encrypts the UTF-8 bytes, then Base64-encodes with DEFAULT flags, which inserts line
		// breaks that Display_Solution's DEFAULT decode accepts.
		byte[] encryptedBytes 	= Base64.encode(cipher.doFinal(question.getBytes("UTF-8")), Base64.DEFAULT);
		return new String(encryptedBytes);
	}

	/**
	 * Async Task that asks the server for new questions and stores them encrypted
	 * */
	class UpdateQuestionsTask extends AsyncTask<String, String, String> {

		  /**
		   * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards
		   * on the main thread.
		   */
		  int newStatus = 0;
	      JSONArray questions;

	      @Override
	      protected void onPreExecute() {
	          super.onPreExecute();
	      }

	      @Override
	      protected String doInBackground(String... arg0) {
			JsonPoster jsonParser = new JsonPoster();
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("Date", lastDate);
			args.put("Database", "Quantitative");

			// getting JSON string from URL
			JSONObject json = jsonParser.makeHttpRequest(getUpdateUrl(), "POST", args);
			
			if(json != null) {
				try {
					// A missing "new" key throws JSONException, which skips the update entirely.
					newStatus 	= 	json.getInt("new");
					  
					if(newStatus == 1) {
						try {
							secretKey 			= buildKey();
						} catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
							e.printStackTrace();
						}
						cipher 						= null;
						try {
							cipher 					= Cipher.getInstance("AES/ECB/PKCS5Padding");
						} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
							e.printStackTrace();
						}
						try {
							cipher.init(Cipher.ENCRYPT_MODE, secretKey);
						} catch (InvalidKeyException e) {
							e.printStackTrace();
						}
						
						try {
							questions 	=	json.getJSONArray("questions");
							// If any encrypt or save throws, the rest of the loop and markModified
							// are skipped, so the stored last-modified value stays as it was;
							// finally still closes the database.
							database.open();
							for(int i = 0; i < questions.length(); i++) {
								JSONObject question = (JSONObject) questions.get(i);
								// Only the question text and solution are encrypted; the four
								// options and the answer are stored as received.
								database.saveQuestion(
									question.getString("Topic"), question.getString("id"),
									encrypt(question.getString("Ques")), question.getString("1"),
									question.getString("2"), question.getString("3"), 
									question.getString("4"), question.getString("Ans"),
									encrypt(question.getString("Sol")));
							}
							database.markModified();
						} catch (InvalidKeyException | SQLException | NoSuchAlgorithmException |
								NoSuchPaddingException | InvalidParameterSpecException | 
								IllegalBlockSizeException | BadPaddingException |
								UnsupportedEncodingException e) {
							e.printStackTrace();
						} finally {
							database.close();
						}
					  }
				  
			  } catch (JSONException e) {
				  e.printStackTrace();
			  }
			} 
			  return null;
	      }

	      @Override
	      protected void onPostExecute(String file_url) {
	    	  // The notification needs more than ten new questions, e.g. a batch of exactly 10
	    	  // posts nothing.
	    	  if(newStatus == 1 && questions != null && questions.length() > 10) {
	    		  String text	=	getResources().getText(R.string.update_message).toString();
	    		  Notification.Builder  mBuilder =	
	    				  new Notification.Builder(
	    						  getBaseContext())
					    .setSmallIcon(R.drawable.ic_launcher)
					    .setContentTitle("Pocket Aptitude")
					    .setStyle(new Notification.BigTextStyle().bigText(text))
					    .setContentText(text);
	    		  NotificationManager notificationManager =	
	    				  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    		  // A fixed id of 1 means a later update notification replaces this one rather
	    		  // than adding another.
	    		  notificationManager.notify(1, mBuilder.build());
	    	  }
	      }

	}
	
	/**
	 * Async Task that fetches the video topics and playlists, then opens VideoTopics
	 * */
	class FetchTopicsTask extends AsyncTask<String, String, String> {

		int success 	= 0;
	    private LoadingDialog progressDialog;
		String[] topics, playlist;
	    
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is cancelable, but cancelling it does not stop the task, which still runs
			// onPostExecute.
			progressDialog 	= 	new LoadingDialog(FirstActivity.this);
			progressDialog.setMessage("Fetching Data...");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			JsonPoster jsonParser = new JsonPoster();
			HashMap<String, String> parameters = new HashMap<String, String>();
			// getting JSON string from URL
			JSONObject json = jsonParser.makeHttpRequest(videoTopicsUrl, "POST", parameters);
       
	        if(json != null) {
				try {
					success 		= 	json.getInt("success");
					JSONArray topicList, playList;
					if(success == 1) {
						topicList = json.getJSONArray("topics");
						playList = json.getJSONArray("playlist");
						// Both arrays are sized by the topics length; a shorter playlist array
						// makes getString throw, which resets success to 0.
						int length = topicList.length();
						
						// With an empty topics array, success stays 1 while both arrays stay null,
						// so null extras are passed to VideoTopics.
						if(length > 0) {
							topics 		= 	new String[length];
							playlist 	= 	new String[length];
						
							for (int i = 0; i < length; i++) {
							    topics[i] 		= 	topicList.getString(i);
							    playlist[i] 	= 	playList.getString(i);
							}
						}
					}
				} catch (JSONException e) {
				    e.printStackTrace();
				    success = 0;
				}
	        }
	        return null;
        }

		@Override
		protected void onPostExecute(String result) {
			if(success == 1) {
				Intent video 	= 	new Intent(FirstActivity.this, VideoTopics.class);
				video.putExtra("topics", topics);
				video.putExtra("playlist", playlist);
				startActivity(video);
			} else {
				Toast.makeText(getBaseContext(), "Unable to Fetch Data. Please try again!", Toast.LENGTH_LONG).show();
			}
			// The dialog is dismissed only after the result has been handled, whichever branch
			// ran.
			progressDialog.dismiss();
		}
	}
}
