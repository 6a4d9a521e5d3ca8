/*
 * Settings screen that loads its preferences from an XML resource and keeps the summary of three
 * list preferences showing their description plus the current choice. onCreate loads the
 * preferences and attaches one shared change listener to the three lists. onResume and that
 * listener both refresh summaries through setDesc. The options menu either closes the screen or
 * clears every stored setting, restores the XML defaults and closes.
 */
package mnn.lc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import mnn.lc.cfg.Cfg;
import mnn.util.log.Log;

public class MNNLCPreferences extends PreferenceActivity {

	private Log log; // our log interface (application)	
    /**
     * Set in onCreate and compared by reference in setDesc to pick which description text a list
     * gets.
     */
    private ListPreference mListLanguages;   
    private ListPreference mListThemes;
    private ListPreference mListFonts;
    
    // menu
	private static final int MENU_BACK = 0;
	private static final int MENU_RESET = 1;
    
	/**
	 * instance initialization
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	// create a log 
		log = new Log();
		log.Emit(Log.LogLevel_Info, "Settings create");
		
		// reset the default settings for the moment (TODO: better placement: app level?)
		Cfg defaultcfg = new Cfg(null, null);
		defaultcfg.reset();
		
		// load preferences from an XML resource
		addPreferencesFromResource(R.xml.pref);
		
		// languages combo box
		mListLanguages = (ListPreference)findPreference("languagePref");
		
		// themes combo box
		mListThemes = (ListPreference)findPreference("themePref");

		// fonts combo box
		mListFonts = (ListPreference)findPreference("fontPref");

		// combo boxes handling
		Preference.OnPreferenceChangeListener prefChanged = new PrefHandler();
		// One listener instance serves all three lists; it tells them apart by the Preference
		// passed to it.
		mListLanguages.setOnPreferenceChangeListener(prefChanged);
		mListThemes.setOnPreferenceChangeListener(prefChanged);
		mListFonts.setOnPreferenceChangeListener(prefChanged);
	}

	@Override
	protected void onResume() {	
		super.onResume();

		log.Emit(Log.LogLevel_Info, "Settings Resume");
		// set the combo boxes descriprions
		setDesc(mListLanguages, null);
		setDesc(mListThemes, null);
		setDesc(mListFonts, null);
	}

	@Override
	protected void onPause() {	
		super.onPause();
		
		log.Emit(Log.LogLevel_Info, "Settings Pause");
		
	}

	@Override
	protected void onDestroy() {	
		super.onDestroy();
		
		log.Emit(Log.LogLevel_Info, "Settings destroy");
	}
	
	/*
	 * menu preparation
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Clearing first keeps repeated menu preparation from adding the two items again.
		menu.clear();
		
		MenuItem item;		
	
		item = menu.add(Menu.NONE, MENU_BACK, Menu.NONE, R.string.back);
		item.setShortcut('0', 'B');
		item.setIcon(R.drawable.ico_back);
	
		item = menu.add(Menu.NONE, MENU_RESET, Menu.NONE, R.string.reset);
		item.setShortcut('1', 'R');
		item.setIcon(R.drawable.ico_clear);
		
		return true;
	}

	// activity menu processing
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret;
		int menuitemid = item.getItemId();
		
		log.Emit(Log.LogLevel_Info, "menu item pressed");
		
		switch (menuitemid)
		{
		case MENU_BACK:
			finish();			
			ret = true;
			break;
		case MENU_RESET:
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// Clearing removes every key, so the defaults must be written back next.
			prefs.edit().clear().commit();			
			// With readAgain set to true, the XML defaults are applied even if they were applied
			// before.
			PreferenceManager.setDefaultValues(this, R.xml.pref, true);			
			finish(); // close
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;			
		}

		return ret;
	}
	
	//  handling changes on combo boxes
	private class PrefHandler implements Preference.OnPreferenceChangeListener {
		@Override
		public boolean onPreferenceChange(Preference l, Object v) {
			// The listener runs before the new value is stored, so the value is passed on rather
			// than read back; returning true lets the change be saved.
			MNNLCPreferences.this.setDesc(l, v == null ? null : v.toString());
			return true;
		}	
	}
	
	// combo box "select" notification handling
    private void setDesc(Preference l, String ValStr) {
    	try {
    		ListPreference listpref = (ListPreference)l;
	    	// Language text is the fallback for any list that is neither the themes nor the fonts
	    	// list.
	    	int txtid = R.string.language_desc;
	    	if (listpref == mListThemes)
	    		txtid = R.string.theme_desc;
	    	else if (listpref == mListFonts)
	    		txtid = R.string.font_desc;
	    	// get text
	    	String txt = getResources().getString(txtid);
	    	// With a new value, its index among the values selects the matching label, e.g. index
	    	// 2 shows the third entry. Without one, the stored entry is used. A failure such as an
	    	// index of -1 is caught below and leaves the summary unchanged.
	    	CharSequence sel =	(ValStr != null) ? listpref.getEntries()[listpref.findIndexOfValue(ValStr)] : listpref.getEntry();
	    	// A null or empty choice leaves only the description; otherwise the label is appended
	    	// in brackets.
	    	if ((sel != null) && (sel.length() > 0))
	    		txt += " [" + sel + "]";
	    	listpref.setSummary(txt);
    	}
    	catch(Exception e) {
    	}
    }    
}
