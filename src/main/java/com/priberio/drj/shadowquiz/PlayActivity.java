/*
 * Runs one module of twenty picture puzzles, where the player spells each answer by tapping letter
 * buttons into answer slots. onCreate reads the module index from the launching intent, loads
 * progress and coins from shared preferences, picks the first unsolved level and wires the
 * buttons. Each time the level moves, changeLevel, update and createButtons redraw the board. A
 * full, correct guess goes through checkAns, which pays or charges coins, marks the level solved
 * and saves, and then a timer jumps to maxLevel. The hint dialog can reveal an answer for 50 coins
 * or start an in-app purchase whose consumption adds 10000 coins.
 */
package com.priberio.drj.shadowquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Inventory;
import com.billing.util.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PlayActivity extends Activity {

	public int currentLevel = 0;	/*current level*/
	public int money = 0;
	/**
	 * Ten letter choices, labelled from options in order by createButtons.
	 */
	public Button[] letterButtons = new Button[10];
	public int gotPosition = 0;		/*module id*/
	/**
	 * Eleven answer slots, matched index for index with answer and looked up by the ids "ans0" to
	 * "ans10".
	 */
	public Button[] ansButtons = new Button[11];
	public int ansPosition=0;		/*current edit answer position*/
	public int	ansLength = 1;		/*answer length of current level*/
	/**
	 * "@" marks an empty slot; getPosition, isAnswerFull and checkAns read only the first
	 * ans.length() entries.
	 */
	public String[] answer = {"@","@","@","@","@","@","@","@","@","@", "@"};
	public String ans = "5";
	/**
	 * Set by the scan in onCreate and later by checkAns to the solved index plus one; both success
	 * timers jump here.
	 */
	public int maxLevel = 0;		/*first unsolved level of the module*/
	SharedPreferences pref;
	public int totalLevels = 5;
	public Button help;
	private MediaPlayer player;
	Button buy;
	public Dialog helpDialog;
	/**
	 * One character per absolute level index, '1' for solved and '0' for unsolved.
	 */
	public String levelsDone;
	public int counter;
	String options="ABCDEFGHIJ";
	String[] revealed = {"@","@","@","@","@","@","@","@","@","@","@"};
	/**
	 * Set by the solve button so the next successful checkAns charges 50 coins instead of paying
	 * 25; checkAns then resets it.
	 */
	public boolean showedAns = false;
	IabHelper mHelper;
	String basePublicKey = "YOUR_BASE64_PUBLIC_KEY";

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,       
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) { 
			// The "level" extra is the module index as a string; module n covers level indices
			// n*20 to n*20+19.
			gotPosition = Integer.parseInt(extras.getString("level")); 
			currentLevel=gotPosition*20+1; 
		}

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		mHelper = new IabHelper(this, basePublicKey);
		// The setup result is only logged; the purchase button calls the helper whatever the
		// outcome.
		mHelper.startSetup(new 
				IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {
						Log.d(TAG, "Failed setup");
						}
						else
						   Log.d(TAG, "Setup success!");
						   // Hooray, IAB is fully set up!
						}
					});

		help = (Button) findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				helpDialog = new Dialog(PlayActivity.this);
				helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				helpDialog.setContentView(R.layout.layout_popup);
				helpDialog.setTitle("Get Hint!");
				helpDialog.show();
				buy = (Button) helpDialog.findViewById(R.id.buy);
				buy.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mHelper.launchPurchaseFlow(PlayActivity.this, ITEM_SKU, 10001, 
								mPurchaseFinishedListener, "mypurchasetoken2");
					}
				});
				Button backButton = (Button) helpDialog.findViewById(R.id.backbut);
				backButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {helpDialog.dismiss();}});
				Button solve = (Button) helpDialog.findViewById(R.id.solve);
				solve.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					// A solved level shows its answer for free; an unsolved one needs at least 50
					// coins, and showAnswer fills every slot so that the following checkAns
					// succeeds and charges.
					if(levelsDone.charAt(currentLevel)=='1') showAnswer();
					else if(money>=50 && levelsDone.charAt(currentLevel)=='0'){
						showedAns=true;
						showAnswer();
						checkAns();
						// Three-second timer ticking each second: the picture stays while more
						// than 1500 ms remain, then the correct image replaces it; onFinish
						// restores the picture and moves to maxLevel, which checkAns has just
						// advanced.
						new CountDownTimer(3000, 1000) {
							ImageView correct = (ImageView) findViewById(R.id.correct);
							ImageView playView = (ImageView) findViewById(R.id.questionTxt);
							public void onTick(long millisUntilFinished) {
								if(millisUntilFinished<1500){
									correct.setVisibility(View.VISIBLE);
									playView.setVisibility(View.INVISIBLE);
								}
								else{
									correct.setVisibility(View.INVISIBLE);
									playView.setVisibility(View.VISIBLE);
								}
							}
							public void onFinish() {
								correct.setVisibility(View.INVISIBLE);
								playView.setVisibility(View.VISIBLE);
								currentLevel=maxLevel;
								changeLevel(currentLevel);
							}
						}.start();
						}
						else	Toast.makeText(PlayActivity.this, "Insufficient coins", Toast.LENGTH_SHORT).show();
						// Runs after every branch, so the dialog closes even when coins are short.
						helpDialog.dismiss();
					}
				});
			}
		});
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ImageView correct = (ImageView) findViewById(R.id.correct);
		correct.setVisibility(View.INVISIBLE);
		pref = getApplicationContext().getSharedPreferences("com.priberio.drj.shadowquiznew.levels", 0);
		currentLevel = Integer.parseInt(pref.getString("level", "0"));
		levelsDone = pref.getString("levelDone", "k");
		// The scan starts from the module's first index, e.g. 40 for module 2.
		currentLevel = gotPosition * 20;
		/*find the first unsolved level of this module*/
		int scanned=0;
		int index = currentLevel;
		while (true){
			scanned++;
			// After 21 characters without a '0', or on reaching the total level count, the module
			// counts as finished and play restarts at its first level.
			if(levelsDone.charAt(index) == '0' || scanned==21){if(scanned==21 || index==new LevelStore().getTotalLevels()){currentLevel=gotPosition*20;Toast.makeText(PlayActivity.this, "All levels done in module!", Toast.LENGTH_SHORT).show();}
			break;}currentLevel++;index++;
		}
		maxLevel = currentLevel;
		money = pref.getInt("money", 0);
		changeLevel(currentLevel);
		update(currentLevel);
		init();
		Button buttonLeft = (Button) findViewById(R.id.left);
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// changeLevel rejects indices outside the module, so these steps only need
				// guarding at zero and at totalLevels.
				if (currentLevel>0)	currentLevel--;
				changeLevel(currentLevel);
				update(currentLevel);
			}
		});

		Button buttonRight = (Button) findViewById(R.id.right);
		buttonRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (currentLevel<totalLevels)	currentLevel++;
				changeLevel(currentLevel);
				update(currentLevel);
			}
		});
	}

	/**
	 * Shows a level when it lies inside the current module and below the store's total; -1 skips
	 * loading but still relabels the letter buttons.
	 */
	public void changeLevel(int level){

		if(level!=-1){
			LevelStore levels = new LevelStore();
			totalLevels = levels.getTotalLevels();
			if(level<(gotPosition+1)*20 && level<totalLevels){
				TextView levelText = (TextView) findViewById(R.id.level);
				levelText.setText("Level "+(level+1));
				String[] levelString = levels.getLevel(level);
				ImageView playView = (ImageView) findViewById(R.id.questionTxt);
				// levelString[0] names the question drawable and levelString[1] is the answer.
				int drawableId = getResources().getIdentifier(levelString[0], "drawable",getPackageName());
				Drawable drawable = getResources().getDrawable(drawableId);
				playView.setBackgroundDrawable(drawable);
				// genOptions takes the new answer as its argument because ans still holds the
				// previous level's answer here.
				genOptions(levelString[1]);
				ans = levelString[1];
				Button slot;
				String text;
				update(level);
				// Shows and blanks one slot per answer letter and hides the rest, e.g. a
				// three-letter answer leaves ans0 to ans2 visible.
				for (counter=0;counter<answer.length;counter++){
					text = "ans"+counter;
					slot = (Button) findViewById(getResources().getIdentifier(text, "id", getPackageName()));
					if(ans.length()<=counter)
						{slot.setVisibility(View.GONE);}
					else	{slot.setVisibility(View.VISIBLE);slot.setText("");}
				}
				// Copies revealed into answer; with every revealed entry at "@" this clears the
				// previous guess.
				for(int k=0;k<answer.length;k++)	answer[k]=revealed[k];
			}
			else	Toast.makeText(PlayActivity.this, "Module finished", Toast.LENGTH_SHORT).show();
		}
		// Runs even for a rejected level, relabelling the buttons from the current options.
		createButtons();
	}

	public void update(int level){
		Button buttonLeft = (Button) findViewById(R.id.left);
		Button buttonRight = (Button) findViewById(R.id.right);
		ImageView ansImage = (ImageView) findViewById(R.id.oncorrect);
		// Reads currentLevel rather than the parameter; every caller passes currentLevel.
		if(levelsDone.charAt(currentLevel)=='1')
		{ansImage.setImageResource(R.drawable.showanswer);
		ansImage.setVisibility(View.VISIBLE);
		ansImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAnswer();
			}
		});
		}
		else {ansImage.setVisibility(View.INVISIBLE);}

		// The left arrow hides on the module's first level and the right arrow on its twentieth.
		if(level==gotPosition*20)	{buttonLeft.setVisibility(View.INVISIBLE);}
		else	{buttonLeft.setVisibility(View.VISIBLE);}
		if(level==gotPosition*20+19)	{buttonRight.setVisibility(View.INVISIBLE);}
		else	{buttonRight.setVisibility(View.VISIBLE);}
	}
	
	/**
	 * Called once from onCreate, after changeLevel, so ans already holds the first level's answer
	 * when unused slots are hidden.
	 */
	public void init(){
		totalLevels = new LevelStore().getTotalLevels();
		Button moneyButton = (Button) findViewById(R.id.money);
		moneyButton.setText(String.valueOf(money));

		/*adding button functions*/
		String text;
		Button slot;

		for (counter=0;counter<letterButtons.length;counter++){
			text = "btn"+counter;
			letterButtons[counter]=(Button) findViewById(getResources().getIdentifier(text, "id", getPackageName()));
			letterButtons[counter].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The tag holds the letter character that createButtons set.
					String clicked = v.getTag().toString();
					ansPosition = getPosition()	;
					// 11 is getPosition's "no empty slot" result, so a tap on a full answer only
					// reaches the check below.
					if (ansPosition == 11)	;
					else{
					// Each tap gets a new player that releases itself on completion.
					player = MediaPlayer.create(PlayActivity.this, R.raw.ping_pong_paddle);
						player.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					player.start();
					answer[ansPosition]=clicked;
					ansButtons[ansPosition].setText(clicked);ansButtons[ansPosition].setTypeface(null, Typeface.BOLD);}
					/*after the guess is entered check for answer and change level if successful*/
					if(isAnswerFull() && checkAns()){
						player = MediaPlayer.create(PlayActivity.this, R.raw.success_elegant);
						player.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();}});
						player.start();
						// Two-second timer that keeps the correct image up on every tick, then
						// restores the picture and loads maxLevel.
						new CountDownTimer(2000, 1000) {
							ImageView correct = (ImageView) findViewById(R.id.correct);
							ImageView playView = (ImageView) findViewById(R.id.questionTxt);
							public void onTick(long millisUntilFinished) {
								correct.setVisibility(View.VISIBLE);
								playView.setVisibility(View.INVISIBLE);
							}
							public void onFinish() {
								correct.setVisibility(View.INVISIBLE);
								playView.setVisibility(View.VISIBLE);
								currentLevel=maxLevel;
								changeLevel(currentLevel);
							}
						}.start();
					}
				}
			});
		}
		/*adding blank line button functions*/
		for (counter=0;counter<answer.length;counter++){
			if(ans.length()<=counter)	{text = "ans"+counter;
			slot = (Button) findViewById(getResources().getIdentifier(text, "id", getPackageName()));
			slot.setVisibility(View.GONE);}
		}
		
		for (counter=0;counter<answer.length;counter++){
			text = "ans"+counter;
			ansButtons[counter]=(Button) findViewById(getResources().getIdentifier(text, "id", getPackageName()));
			// Tapping a slot clears it; the slot's tag is its index into answer.
			ansButtons[counter].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					/*method for replacing the letter and erasing on removal*/
					player = MediaPlayer.create(PlayActivity.this, R.raw.tick);
					player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}});
					player.start();
					((Button)v).setText("");answer[Integer.parseInt(v.getTag().toString())]="@";
				}
			});
		}
	}

	/**
	 * Returns the first empty index within the answer length, or 11 when none is empty.
	 */
	public int getPosition(){
		for (int j=0;j<ans.length();j++){
			if (answer[j]=="@"){
				return j;
			}
		}
		return 11;
	}

	public boolean isAnswerFull(){
		for (int j=0;j<ans.length();j++){
			if(answer[j]=="@")	return false;
		}
		return true;
	}

	/**
	 * Joins the first ans.length() entries and compares them with the answer ignoring case. An
	 * unsolved level pays or charges, marks itself solved and saves. A solved level still returns
	 * true when the upper-cased answer matches, without changing coins.
	 */
	public boolean checkAns(){
		String setAns="";
		for (int j =0;j<ans.length();j++)	setAns = setAns+answer[j];
		if (ans.equalsIgnoreCase(setAns) && levelsDone.charAt(currentLevel)=='0'){
			/*remember to check the money value*/
			if(showedAns)	{money=money-50;showedAns=false;}
			else money = money+25;
			Button moneyButton = (Button) findViewById(R.id.money);
			moneyButton.setText(String.valueOf(money));
			pref = getApplicationContext().getSharedPreferences("com.priberio.drj.shadowquiznew.levels", 0);
			SharedPreferences.Editor editor = pref.edit();
			// clear removes every key in this preferences file, so all three values are written
			// again below.
			editor.clear();
			editor.putString("level", String.valueOf(currentLevel+1));
			// Example: with levelsDone "0010" and currentLevel 1, the result is "0110".
			levelsDone = levelsDone.substring(0, currentLevel)+"1"+levelsDone.substring(currentLevel+1);
			editor.putString("levelDone", levelsDone);
			editor.putInt("money", this.money);
			editor.commit();
			// Reads back currentLevel+1, just written, so the next level becomes the target.
			maxLevel = Integer.parseInt(pref.getString("level", "0"));
			return true;
		}
		else if (ans.toUpperCase().equals(setAns))	;
		else	{return false;}
		return true;
	}
	
	public void showAnswer()	{
		for (int i=0;i<ans.length();i++){
			answer[i] = String.valueOf(ans.charAt(i));
		}
		// Fills every answer slot on screen with the answer in upper case.
		for (int j = 0;j< ans.length();j++)	{ansButtons[j].setText(answer[j].toUpperCase());ansButtons[j].setTypeface(null, Typeface.BOLD);}
	}
	
	public void createButtons()	{
		String text;
		for (counter=0;counter<letterButtons.length;counter++){
			text = "btn"+counter;
			letterButtons[counter]=(Button) findViewById(getResources().getIdentifier(text, "id", getPackageName()));
			// options must hold at least ten characters, which genOptions ensures for answers of
			// up to ten distinct letters.
			letterButtons[counter].setText(String.valueOf(options.charAt(counter)));
			letterButtons[counter].setTag(options.charAt(counter));
			letterButtons[counter].setTypeface(null, Typeface.BOLD);
		}
	}	
	
	/**
	 * Builds ten shuffled choices containing every answer letter. Example: "cat" becomes "CAT"
	 * plus the first seven letters of a shuffled alphabet, then shuffled again; filler letters may
	 * repeat answer letters.
	 */
	public void genOptions(String s)	{
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		alphabet = shuffle(alphabet);
		s = s.toUpperCase();
		// Answers longer than ten letters are reduced to their distinct letters in alphabetical
		// order.
		if(s.length()>10){
			boolean used[] = new boolean[26];
			// Subtracting 65 maps 'A' to 0, so only the letters A to Z are accepted here.
			for (int j=0;j<s.length();j++)	used[s.charAt(j)-65]=true;
			s="";
			for(int j=0;j<26;j++)	{if(used[j])	s=s+String.valueOf((char)(j+65));}
		}
		// The substring end 10-s.length() must not be negative, so at most ten distinct letters
		// can fit.
		options= shuffle(s.toUpperCase()+alphabet.substring(0, 10-s.length()));
	}

	public static String shuffle(String string){
		// Splits into one-character strings; the list is backed by the array, so shuffling in
		// place works.
		List<String> letters = Arrays.asList(string.split(""));
		Collections.shuffle(letters);
		string="";
		for(String elem: letters)	string=string+elem;
		return string;
	}

	public void expose()	{}
	
	/**
	 * Returns a random index whose revealed entry is still "@"; with no such index, get(0) throws.
	 */
	public int getEmpty() {
		ArrayList<Integer> positions = new ArrayList<Integer>();
		for(int i=0;i< revealed.length;i++)	{if(revealed[i].equals("@"))	positions.add(i);}
		Collections.shuffle(positions);
		return positions.get(0);
	}

	public void onDestroy() {
		super.onDestroy();
		// Releases the billing helper and nulls it so it is not disposed twice.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper=null;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper gets the first chance at results, including request code 10001 from
		// the purchase flow.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data))	super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void consumeItem() 
	{
		// Consumption starts with an inventory query so the purchase record can be passed to
		// consumeAsync.
		mHelper.queryInventoryAsync(mReceivedInventoryListener);
	}
	
	/**
	 * Step one of the coin purchase: a finished purchase of ITEM_SKU leads to consumeItem.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener 
	= new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, 
				Purchase purchase)
				{
			if (result.isFailure()) {
				return;
			}
			else if (purchase.getSku().equals(ITEM_SKU)) {
				consumeItem();
			}

				}
	};
	/**
	 * Step two: consumes the ITEM_SKU purchase found in the inventory.
	 */
	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
	= new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			if (result.isFailure()) {
			} else {
				mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU), 
						mConsumeFinishedListener);
			}
		}
	};

	/**
	 * Step three: a successful consume adds 10000 coins, shows the new balance and saves it.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = 
			new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, 
				IabResult result) {
			if (result.isSuccess()) 
			{
				money = money+10000;
				Button moneyButton = (Button) findViewById(R.id.money);
				moneyButton.setText(String.valueOf(money));
				// Unlike checkAns this editor does not clear, so the saved level and levelDone
				// keys stay.
				pref = getApplicationContext().getSharedPreferences("com.priberio.drj.shadowquiznew.levels", 0);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("money", PlayActivity.this.money);
				editor.commit();
			} 
		}
	};

	static final String ITEM_SKU = "tenthousand";
	private static final String TAG = "com.priberio.drj.shadow";
}
