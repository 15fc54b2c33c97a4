/*
 * Runs the level-selection screen: it loads per-answer progress and a coin count from shared
 * preferences, shows the coins, and fills a grid through GridViewAdapter with one cell per block
 * of 20 answers. Tapping an unlocked cell starts PlayActivity with the zero-based cell position as
 * a string extra named "level". onCreate builds the labels and the all-zero default progress.
 * onResume, which runs after it and on every return to the screen, rereads preferences and
 * installs a fresh adapter and click listener so that newly saved progress shows up.
 */
package com.priberio.drj.shadowquiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {
    SharedPreferences pref;
    private GridView gridView;
    public String[] numbers;
    /**
     * One character per answer index; '1' marks a solved answer.
     */
    public String levelsDone;
    public String emptyProgress;
    private TextView coins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int totalLevels=new LevelStore().getTotalLevels();
        // The default progress is 1000 '0' characters, built once here and reused by onResume
        // whenever no progress is stored.
        emptyProgress="";
        for(int i=0;i<1000;i++)
        emptyProgress+="0";
        // The extra entry gives a trailing partial group of answers its own cell; 273 answers give
        // 14 entries.
        numbers=new String[(totalLevels/20)+1];
        // Labels are one-based, so cell 0 shows "Level 1".
        for(int i=0;i<numbers.length;i++)
            numbers[i]=String.valueOf(i+1);
        // Mode 0 is MODE_PRIVATE; onResume reads the same file and keys again.
        pref=getApplicationContext().getSharedPreferences("com.priberio.drj.shadowquiznew.levels", 0);
        // "@" serves as the missing-key marker, so on first launch all-zero progress is stored and
        // used.
        if(pref.getString("levelDone", "@").equals("@"))
        {
            SharedPreferences.Editor editor = pref.edit();
            // clear() removes every key in this file, including "money", before the zero progress
            // is written; commit() writes synchronously.
            editor.clear();
            editor.putString("levelDone", emptyProgress);
            editor.commit();
            levelsDone=emptyProgress;
        }
        else
        {
            levelsDone=pref.getString("levelDone", "@");
        }
        int money=pref.getInt("money", 0);

        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_list_select);

        coins= (TextView)findViewById(R.id.coins_text);
        coins.setText(String.valueOf(money));

        gridView=(GridView)findViewById(R.id.logo_stage_grid);
        gridView.setAdapter(new GridViewAdapter(this, numbers,levelsDone));
        // This listener opens any cell without a lock check; onResume replaces it before the
        // screen takes input.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View v,
                                                                    int position, long id) {
                                                Intent i = new Intent(MainActivity.this, PlayActivity.class);
                                                i.putExtra("level",String.valueOf(position));
                                                startActivity(i);

                                            }
                                        }
        );
    }

    protected void onResume() {
        super.onResume();
        pref=getApplicationContext().getSharedPreferences("com.priberio.drj.shadowquiznew.levels", 0);
        if(pref.getString("levelDone", "@").equals("@"))
        {
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.putString("levelDone", emptyProgress);
            editor.commit();
            levelsDone=emptyProgress;
        }
        else
        {
            levelsDone=pref.getString("levelDone", "@");
        }

        // A new adapter is needed because GridViewAdapter keeps the progress string it was
        // constructed with.
        gridView.setAdapter(new GridViewAdapter(this, numbers,levelsDone));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View v,
                                                                    int position, long id) {
                                                int done = 0;
                                                // This is the same previous-block count the adapter
                                                // uses: position 3 counts indices 40 to 59, and
                                                // position 0 gets an empty range.
                                                for (int i = (position - 1) * 20; i < (position) * 20; i++) {
                                                    if (i < levelsDone.length() && i >= 0 && levelsDone.charAt(i) == '1')
                                                        done++;
                                                }
                                                // With four solved answers in the previous block,
                                                // the toast reads "Solve 6 of previous level to
                                                // unlock".
                                                if (done >= 10||position==0) {
                                                    Intent i = new Intent(MainActivity.this, PlayActivity.class);
                                                    i.putExtra("level", String.valueOf(position));
                                                    startActivity(i);
                                                } else {
                                                    Toast.makeText(MainActivity.this, "Solve " + String.valueOf(10 - done) + " of previous level to unlock", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
        );
        // Coins are reread on each resume so that changes saved while the screen was away are
        // shown.
        int money=pref.getInt("money", 0);
        coins= (TextView)findViewById(R.id.coins_text);
        coins.setText(String.valueOf(money));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is reported as handled without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
