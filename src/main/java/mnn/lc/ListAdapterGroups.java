/*
 * Lists Cfg.Group entries with the name, member count and a male or female icon. In selection mode
 * each row also shows a checkbox. A checked box writes the selected flag straight into its group
 * object, and the linked OK button is enabled again on each change. hasSelectedItems scans the
 * adapter's current items, so the button state always follows the flags on the groups shown.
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

import java.util.ArrayList;

import mnn.lc.cfg.Cfg;

public class ListAdapterGroups extends ArrayAdapter<Cfg.Group> {

    private MNNLC context;
    private boolean mustSelect;
    /**
     * One listener serves all rows; it finds the group from the checkbox's tag, not from a
     * captured variable.
     */
    private CheckBoxListener cbListener;
    private ImageView mButtonOKConfirmGroups;

    public ListAdapterGroups(MNNLC context, int textViewResourceId, ImageView buttonOKConfirmGroups) {
        super(context, textViewResourceId);
        this.context = context;
        cbListener = new CheckBoxListener();
        mButtonOKConfirmGroups = buttonOKConfirmGroups;
    }
    
    /**
     * Every selection is cleared on reload, so the OK button starts disabled.
     */
    public void setGroups(ArrayList<Cfg.Group> groups, boolean mustSelect) {
    	this.mustSelect = mustSelect;
    	// This clears the flags on the caller's group objects, not on copies.
    	for (Cfg.Group g : groups)
    		g.selected = false;
    	this.clear();
    	for (Cfg.Group g : groups)
    		this.add(g);
    	updateLinkedButton();
    	notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {    	
    	View v = convertView;

    	if (v == null) {
    		LayoutInflater vi = (LayoutInflater)context.getSystemService(
    				Context.LAYOUT_INFLATER_SERVICE);
    		v = vi.inflate(R.layout.switcher_groups_list, null);
    	}

    	final Cfg.Group o = getItem(position);
    	if (o != null) {
    		TextView txt = (TextView) v.findViewById(R.id.textItemGroups);
    		ImageView iv = (ImageView) v.findViewById(R.id.imageItemGroups);
    		CheckBox cb = (CheckBox) v.findViewById(R.id.checkItemGroups);

    		if (txt != null) {
    			// For example, a group named "Team" with three members reads "Team (3)".
    			String t = o.name + " (" + o.members.size() + ")";
    			txt.setText(t);
    		}
			if (iv != null) {
				iv.setImageResource(o.isGroupOfMen ? 
						R.drawable.ico_group_male :
						R.drawable.ico_group_female);
			}
			if (cb != null) {
				// The tag is set before setChecked. A recycled checkbox still has the listener
				// attached, so any change event it fires updates the group now bound to this row,
				// not the row's previous group.
				cb.setTag(o);
				cb.setVisibility(mustSelect ? View.VISIBLE : View.GONE);
				cb.setChecked(o.selected);
				cb.setOnCheckedChangeListener(cbListener);
			}
    	}
    	return v;
    }
    
    public boolean isInSelection() {
    	return mustSelect;
    }
    
    /**
     * Stops at the first selected group; an empty adapter returns false.
     */
    public boolean hasSelectedItems() {
    	for (int i = 0; i < getCount(); i++) {
    		if (getItem(i).selected)
    			return true;
    	}
    	return false;
    }
    
    /**
     * The OK button is enabled only while at least one group is selected.
     */
    private void updateLinkedButton() {
    	mButtonOKConfirmGroups.setEnabled(hasSelectedItems());
    }
    
    class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    	
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			((Cfg.Group)buttonView.getTag()).selected = isChecked;
			updateLinkedButton();
		}
    	
    }
}
