/*
 * Lists the member names of one group, with a checkbox per row in selection mode. The selections
 * are kept in a boolean array that matches the members by position; each checkbox finds its slot
 * through an Integer tag. The linked OK button is enabled only while at least one slot is true.
 * setGroup must run before any row is drawn, because getView reads the selections array.
 */
package mnn.lc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import mnn.lc.cfg.Cfg;

public class ListAdapterSingleGroup extends ArrayAdapter<String> {

    private Context context;
    private CheckBoxListener cbListener;
    private boolean mustSelect;
    private int resourceId;
    private boolean[] selections;
    private ImageView mButtonOKConfirmSingleGroup;

    public ListAdapterSingleGroup(Context context, int textViewResourceId, ImageView buttonOKConfirmSingleGroup) {
        super(context, textViewResourceId);
        this.context = context;
        this.resourceId = textViewResourceId;
        cbListener = new CheckBoxListener();
        mButtonOKConfirmSingleGroup = buttonOKConfirmSingleGroup;
    }
    
    public void setGroup(Cfg.Group g, boolean mustSelect) {
    	this.mustSelect = mustSelect;
    	// The selected flag on the group object itself is cleared; the per-member choices live
    	// only in selections.
    	g.selected = false;
    	this.clear();
    	for (String s : g.members)
    		this.add(s);
    	// A fresh array leaves every member unchecked, which is why the button update follows it.
    	selections = new boolean[g.members.size()];
    	updateLinkedButton();
    	notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {    	
    	View v = convertView;

    	if (v == null) {
    		LayoutInflater vi = (LayoutInflater)context.getSystemService(
    				Context.LAYOUT_INFLATER_SERVICE);
    		// Inflates the layout id given to the constructor rather than a fixed layout.
    		v = vi.inflate(resourceId, null);
    	}

    	final String o = getItem(position);
    	if (o != null) {
    		TextView txt = (TextView) v.findViewById(R.id.textItemSingleGroup);
    		CheckBox cb = (CheckBox) v.findViewById(R.id.checkItemSingleGroup);

    		if (txt != null) {
    			txt.setText(o);
    		}

			if (cb != null) {
				// The position tag is set before setChecked, so a recycled checkbox's listener
				// writes to this row's slot, not to the slot of the row it showed before.
				cb.setTag(Integer.valueOf(position));
				cb.setVisibility(mustSelect ? View.VISIBLE : View.GONE);
				cb.setChecked(selections[position]);
				cb.setOnCheckedChangeListener(cbListener);
			}
    	}
    	return v;
    }
    
    public boolean isInSelection() {
    	return mustSelect;
    }
    
    public boolean isSelected(int position) {
    	// Returns false before setGroup has run and for positions outside the array.
    	return selections != null && position >= 0 && position < selections.length ? 
    			selections[position] :
    				false;
    }
    
    public boolean hasSelectedItems() {
    	for (int i = 0; i < getCount(); i++) {
    		if (isSelected(i))
    			return true;
    	}
    	return false;
    }
    
    private void updateLinkedButton() {
    	mButtonOKConfirmSingleGroup.setEnabled(hasSelectedItems());
    }
    
    class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    	
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag holds the row position set in getView, and it is unboxed here to index
			// selections.
			selections[((Integer)buttonView.getTag()).intValue()] = isChecked;
			updateLinkedButton();
		}
    	
    }
}
