/*
 * Shows a list of history strings, each in a single text view in the app font. setHistoryItems
 * replaces the whole contents with the given list.
 */
package mnn.lc;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterHistory extends ArrayAdapter<String> {

    private MNNLC context;
    private Typeface mFont;

    public ListAdapterHistory(MNNLC context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        // The font is read once here, so each row uses the font that was current when the adapter
        // was built.
        this.mFont = context.getAppFontNormal();
    }
    
    public void setHistoryItems(ArrayList<String> history) {
    	// Old entries are cleared first, so the list shows only the latest history and no
    	// duplicates pile up.
    	this.clear();
    	for(String s : history)
    		this.add(s);
    	notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {    	
    	View v = convertView;

    	if (v == null) {
    		LayoutInflater vi = (LayoutInflater)context.getSystemService(
    				Context.LAYOUT_INFLATER_SERVICE);
    		v = vi.inflate(R.layout.dlg_history_list, null);
    	}
    	
    	final String o = getItem(position);
    	// A null entry leaves the recycled row's previous text in place.
    	if (o != null) {
    		TextView txt = (TextView) v.findViewById(R.id.textDlgHistoryItem);
    		if (txt != null) {
    			txt.setTypeface(mFont);
    			txt.setText(o);
    		}
    	}
    	return v;
    }
}
