/*
 * Shows a ranked list of name pairs with a 1-based position, both names and a percentage, all in
 * the app font. setComplexItems replaces the rows and supplies a flag array that hides or shows
 * each row's text. The font is read once, when the adapter is constructed.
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

public class ListAdapterComplex extends ArrayAdapter<ListAdapterComplex.ComplexContainer> {

    private MNNLC context;
    private boolean[] visibles;
	private Typeface mFont;

    public ListAdapterComplex(MNNLC context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        mFont = context.getAppFontNormal();
    }
    
    /**
     * visibles is indexed by row position, so it needs at least as many entries as items; it is
     * kept by reference rather than copied.
     */
    public void setComplexItems(ArrayList<ComplexContainer> items, boolean [] visibles) {
    	this.clear();
    	this.visibles = visibles;
    	// Items are added one at a time through the base adapter, which keeps its own list.
    	for (ComplexContainer s : items)
    		this.add(s);
    	notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {    	
    	View v = convertView;

    	if (v == null) {
    		LayoutInflater vi = (LayoutInflater)context.getSystemService(
    				Context.LAYOUT_INFLATER_SERVICE);
    		v = vi.inflate(R.layout.dlg_complex_list, null);
    	}
    	
    	final ComplexContainer o = getItem(position);
    	if (o != null) {
    		TextView txtP = (TextView) v.findViewById(R.id.textItemPosDlgComplexItem);
    		TextView txtM = (TextView) v.findViewById(R.id.textItemManDlgComplexItem);
    		TextView txtF = (TextView) v.findViewById(R.id.textItemWomanDlgComplexItem);
    		TextView txtR = (TextView) v.findViewById(R.id.textItemResultsDlgComplexItem);
    		
    		// INVISIBLE hides the text but keeps the row's height, so hidden entries still take
    		// their place in the ranking.
    		int visibility = visibles[position] ? View.VISIBLE : View.INVISIBLE;
    		
    		if (txtP != null) {
    			txtP.setTypeface(mFont);
    			// The list position is 0-based, so the shown rank adds one: position 0 reads "1.".
    			txtP.setText(String.valueOf(position + 1) + ".");
    			txtP.setVisibility(visibility);
    		}
    		if (txtM != null) {
    			txtM.setTypeface(mFont);
    			txtM.setText(o.s1);
    			txtM.setVisibility(visibility);
    		}
    		if (txtF != null) {
    			txtF.setTypeface(mFont);
    			txtF.setText(o.s2);
    			txtF.setVisibility(visibility);
    		}
			if (txtR != null) {
				txtR.setTypeface(mFont);
				txtR.setText(String.valueOf(o.res) + "%");
				txtR.setVisibility(visibility);
			}
    	}
    	return v;
    }
    /**
     * A plain holder of two names and a score, read by getView.
     */
    public static class ComplexContainer {
    	public String s1, s2;
    	public int res;
    	
		public ComplexContainer(String s1, String s2, int res) {
			this.s1 = s1;
			this.s2 = s2;
			this.res = res;
		}
    }
}
