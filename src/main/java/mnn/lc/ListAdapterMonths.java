/*
 * Shows one row per day of a month. Each row has a score taken from one index of the day's result
 * array, set by setMode, and days are colored for today and for weekends. The order of calls is:
 * resetMonth clears the rows, add appends each day, then setMode sorts the rows and finds today's
 * position. setMode returns true when today's row has moved, which lets the caller scroll to it.
 * getView reads the same mode to pick the score and the single progress bar to show.
 */
package mnn.lc;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;

public class ListAdapterMonths extends ArrayAdapter<ListAdapterMonths.ResContainer> {

    /**
     * This list is shared with the base adapter, so the in-place clear, add and sort change what
     * the list shows.
     */
    private ArrayList<ResContainer> items;
    private boolean reset;
    private String month;
    /**
     * currentDayPosition is -1 after resetMonth until setMode finds today's row; mode is the index
     * into each day's res array and also picks which progress bar is shown.
     */
    private int currentDay, currentDayPosition, mode;
    private boolean modeSort;
    private Context context;
    
	private int[] images;

    public ListAdapterMonths(Context context, int textViewResourceId, ArrayList<ResContainer> items) {
        super(context, textViewResourceId, items);
        
        this.items = items;
        this.context = context;
        images = new int[] {
                R.drawable.res_1,
                R.drawable.res_2,
                R.drawable.res_3,
                R.drawable.res_4,
                R.drawable.res_5,
                R.drawable.res_6,
                R.drawable.res_7,
                R.drawable.res_8,
                R.drawable.res_9,
                R.drawable.res_10,                                                                                                                        
        };
    }
    
    public void resetMonth(String month, int currentDay) {
    	this.month = month;
    	this.currentDay = currentDay;
    	this.currentDayPosition = -1;
    	// Setting reset makes the next setMode sort and relocate today, whatever the mode.
    	reset = true;
    	items.clear();
    }
    
    public String getMonth() {
    	return month;
    }
    
    public int getCurrentDayPosition() {
    	return currentDayPosition;
    }
    
    /**
     * Appends to the shared list without notifying the adapter.
     */
    public final void add(GregorianCalendar date, int day, String dayOfWeek, int[] res) {
    	items.add(new ResContainer(date, day, dayOfWeek, res));
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {    	
    	View v = convertView;

    	if (v == null) {
    		LayoutInflater vi = (LayoutInflater)context.getSystemService(
    				Context.LAYOUT_INFLATER_SERVICE);
    		v = vi.inflate(R.layout.switcher_month_list, null);
    	}

    	final ResContainer o = items.get(position);
    	if (o != null) {
    		TextView res = (TextView) v.findViewById(R.id.textItemResultMonth);
    		TextView d = (TextView) v.findViewById(R.id.textItemDayMonth);
    		TextView ds = (TextView) v.findViewById(R.id.textItemDayStringMonth);
    		ImageView iv = (ImageView) v.findViewById(R.id.imageItemMonth);

    		int x = getRes(o);
    		
    		if (res != null) {
    			res.setText(String.valueOf(x) + "%");
    		}
    		if (d != null) {
    			d.setText("" + o.day);
    		}
			if (ds != null) {
				ds.setText(o.dayOfWeek);
			}
			if (iv != null) {
				// Scores from 0 to 9 show the first image, scores from 80 to 89 show the ninth.
				iv.setImageResource(images[x/10]);
			}

			// Weekend rows get a faint dark background. Rows are recycled, so other days are set
			// back to transparent explicitly.
			v.setBackgroundColor(o.isWeekend ? Color.argb(50, 30, 30, 30) : Color.TRANSPARENT);
			int dc = Color.WHITE;
			// Today's green takes precedence over the weekend yellow.
			if (o.day == currentDay)
				dc = Color.GREEN;
			else if (o.isWeekend)
				dc = Color.YELLOW;
			d.setTextColor(dc);
			ds.setTextColor(dc);
			res.setTextColor(dc);
						
			// Only the bar for the current mode is shown; the four bars are found by consecutive
			// ids from progressBarMonth0.
			for (int i=0;i<4;i++) {
				ProgressBar pb = (ProgressBar)v.findViewById(R.id.progressBarMonth0 + i);
				if (pb != null) {
					pb.setVisibility(i==mode ? View.VISIBLE : View.GONE);
					if (i == mode) {
						pb.setProgress(x);
					}
				}
			}
    	}
    	return v;
    }
    
    /**
     * Returns the score at the current mode, or 0 for a null container.
     */
    private final int getRes(final ResContainer cont) {
    	return cont != null && (mode >= 0 || mode < cont.res.length) ? 
    			cont.res[mode] : 0;
    }
    
    /**
     * Re-sorts only when needed: after a reset, when switching between sorting by score and by
     * day, or when the mode changes while sorting by score. A move is reported only after a reset
     * or a sort-kind switch. Example: after resetMonth, setMode(2, true) sorts by res[2] in
     * descending order and returns true if today is found, because the old position was -1.
     */
    public boolean setMode(final int mode, final boolean modeSort) {
    	final int old = currentDayPosition; 
    	final boolean reorder = (reset || modeSort != this.modeSort || (modeSort && mode != this.mode));
    	final boolean repos = reset || modeSort != this.modeSort;
    	
    	this.mode = mode;
		this.modeSort = modeSort;
    	
    	if (reorder) {
			// Sorting by score puts the highest first; sorting by day puts the lowest day number
			// first.
			Collections.sort(items, new Comparator<ResContainer>() {
			    @Override
			    public int compare(ResContainer o1, ResContainer o2) {
			        return modeSort ? 
			        		getRes(o2) - getRes(o1) : 
			        		o1.day - o2.day;
			    }
			});
			// If today is not among the rows, currentDayPosition keeps its previous value.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).day == currentDay) {
					currentDayPosition = i;
					break;
				}
			}
			reset = false;
    	}
    	return !repos ? false : old != currentDayPosition;
    }
    
    /**
     * isWeekend is worked out once from the date's day of the week, so only Saturday and Sunday
     * count.
     */
    public static class ResContainer {
    	final GregorianCalendar date;
    	final int day;
    	final String dayOfWeek;
    	final boolean isWeekend;
    	final int [] res;
    	
        ResContainer(GregorianCalendar date, int day, String dayOfWeek, int[] res) {
        	this.date = date;
        	this.day = day;
        	this.dayOfWeek = dayOfWeek;
        	this.isWeekend = date.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SUNDAY || date.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SATURDAY;  
        	this.res = res;
        }
    }
}
