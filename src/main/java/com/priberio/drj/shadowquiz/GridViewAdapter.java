/*
 * Builds level-selection grid cells, one per label, from a progress string in which each character
 * stands for one answer and '1' marks it solved. getView reuses a recycled cell when given one and
 * shows the label, the solved count and a progress bar for the cell's block of 20 answers. It then
 * counts the previous block to choose between showing that bar or an unlock hint.
 */
package com.priberio.drj.shadowquiz;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

public class GridViewAdapter extends BaseAdapter
{
    private Context context;
    private String[] levelNumbers;
    public String levelsDone;

    public GridViewAdapter(Context context,String[] levelNumbers,String levelsDone)
    {
        this.context = context;
        this.levelNumbers = levelNumbers;
        this.levelsDone=levelsDone;
        Log.d("levels", levelsDone);
    }

    public int getCount()
    {
        return levelNumbers.length;
    }

    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View cellView;

        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            cellView = inflater.inflate(R.layout.row_grid, null);

        }
        else
        {
            cellView = convertView;
        }

        TextView textView = (TextView) cellView.findViewById(R.id.tv_stage);
        textView.setText("Level "+levelNumbers[position]);

        TextView solved = (TextView) cellView.findViewById(R.id.tv_icon_counts);
        ProgressBar progressBar=(ProgressBar)cellView.findViewById(R.id.level_progress_bar);

        int done=0;
        // Cell p covers answer indices p*20 to p*20+19; for position 2 that is 40 to 59, and seven
        // solved gives "7/20" and a bar at 35.
        for(int i=position*20;i<(position+1)*20;i++)
        {
            // The length check lets a stored string shorter than the grid needs count missing
            // answers as unsolved instead of throwing.
            if(i<levelsDone.length()&&levelsDone.charAt(i)=='1')
                done++;
        }
        solved.setText(done+"/20");
        int progress=done*100/20;
        progressBar.setProgress(progress);

        TextView info=(TextView)cellView.findViewById(R.id.text_unlock_info);
        // count solved questions of the previous level to decide whether this one is unlocked
        done=0;
        // For position 0 the range is -20 to -1, so the i>=0 check leaves done at 0 and the first
        // branch below unlocks the cell anyway.
        for(int i=(position-1)*20;i<(position)*20;i++)
        {
            if(i<levelsDone.length()&&i>=0&&levelsDone.charAt(i)=='1')
                done++;
        }
        Log.d(done+"","drj "+position);
        TextView lockText=(TextView)cellView.findViewById(R.id.lock);
        // A cell is unlocked when it is the first one or at least 10 of the previous block's 20
        // answers are solved.
        if(position==0)
        {
            info.setText("Guess enabled shadows to unlock");
            info.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        else if(done>=10)
        {
            info.setText("Guess d shadows to unlock");
            info.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            // With six solved in the previous block this shows "Guess 4 shadows to unlock" and
            // hides the progress bar.
            info.setText("Guess "+(10-done)+" shadows to unlock");
            lockText.setText(done+"");
            info.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        return cellView;
    }
}
