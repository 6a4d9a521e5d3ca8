/*
 * Shows stored best results in a list, one row per Cfg.BestResult. Each row shows the percentage,
 * both names, a date that is hidden when the entry has none, and an image chosen by the score's
 * tens digit. setBests replaces the contents of the list the adapter was built with and loads the
 * font; mFont stays null until setBests is first called.
 */
package mnn.lc;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mnn.lc.cfg.Cfg;

public class ListAdapterBests extends ArrayAdapter<Cfg.BestResult> {

    /**
     * This is the same list instance passed to super, so clearing or filling it here changes what
     * the base adapter counts and returns.
     */
    private ArrayList<Cfg.BestResult> items;
    private MNNLC context;
    private Typeface mFont;
    
	private int[] images;

    public ListAdapterBests(MNNLC context, int textViewResourceId, ArrayList<Cfg.BestResult> items) {
        super(context, textViewResourceId, items);
        
        this.items = items;
        this.context = context;
        // Indexed by res / 10, so scores from 0 to 9 show res_1 and scores from 90 to 99 show
        // res_10.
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
    
    public void setBests(ArrayList<Cfg.BestResult> bests) {
    	// The list is changed in place rather than replaced, because the base adapter holds a
    	// reference to this list.
    	items.clear();
    	items.addAll(bests);
    	notifyDataSetChanged();
    	mFont = context.getAppFontNormal();
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {    	
    	View v = convertView;

    	// A recycled row already has the layout, so inflation happens only for new rows.
    	if (v == null) {
    		LayoutInflater vi = (LayoutInflater)context.getSystemService(
    				Context.LAYOUT_INFLATER_SERVICE);
    		v = vi.inflate(R.layout.switcher_db_list, null);
    	}

    	final Cfg.BestResult o = items.get(position);
    	if (o != null) {
    		TextView res = (TextView) v.findViewById(R.id.textItemResultsDB);
    		TextView m = (TextView) v.findViewById(R.id.textItemManDB);
    		TextView w = (TextView) v.findViewById(R.id.textItemWomanDB);
    		TextView d = (TextView) v.findViewById(R.id.textItemDateDB);
    		ImageView iv = (ImageView) v.findViewById(R.id.imageItemResultDB);

    		if (res != null) {
    			res.setText(String.valueOf(o.res) + "%");
    			res.setTypeface(mFont);
    		}
    		if (m != null) {
    			m.setText(o.s1);
    			m.setTypeface(mFont);
    		}
    		if (w != null) {
    			w.setText(o.s2);
    			w.setTypeface(mFont);
    		}
			if (d != null) {
				d.setText(o.dateStr);
				d.setTypeface(mFont);
				// Rows are recycled, so visibility is set both ways every time; otherwise a row
				// without a date could keep showing an older row's date.
				d.setVisibility(o.date == null ? View.GONE : View.VISIBLE);
			}
			if (iv != null)
				iv.setImageResource(images[o.res/10]);
    	}
    	return v;
    }
}
