/*
 * Runs the whole app as one screen: a ViewFlipper holds the logo, main entry, month, best-results,
 * group-list and single-group pages, and setViewChild switches among them while updateUI refreshes
 * the main controls. Every click, long click, text edit, date pick, list tap and key press reaches
 * the inner LCHandler, which dispatches to the do* and exec* methods; the options menu is rebuilt
 * for the visible page and routed through the same handler. Calc.calculate fills mShowResults,
 * LCUpdater animates the five progress bars from it on a Handler, and Cfg holds settings, history,
 * bests and groups, loaded in onResume and saved in onPause and onDestroy. The adjusting flag must
 * be raised around programmatic writes to the name fields so no typing sound plays, and
 * onActivityResult must set picking before onResume runs so a picked contact is not overwritten.
 */
package mnn.lc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import mnn.lc.cfg.Cfg;
import mnn.lc.dialogs.DlgComplex;
import mnn.lc.dialogs.DlgDate;
import mnn.lc.dialogs.DlgError;
import mnn.lc.dialogs.DlgGroups;
import mnn.lc.dialogs.DlgHistory;
import mnn.lc.dialogs.DlgInfo;
import mnn.lc.dialogs.DlgKids;
import mnn.lc.dialogs.DlgRate;
import mnn.lc.dialogs.DlgSP;
import mnn.util.log.Log;
import mnn.util.log.Logger;

/**
 * Activity that owns every page, the shared result state and the two inner helpers; the handler
 * and the updater both read and write its private fields directly.
 */
public class MNNLC extends Activity {
	/**
	 * Request code for the preferences activity; onActivityResult saves Cfg on its return whatever
	 * the result code is.
	 */
	private static final int ARES_SETTINGS = 103;
	
    /**
     * Request codes for the contact picker; onActivityResult uses them to choose whether the
     * picked name goes into the first or the second field.
     */
    private static final int ARES_PICKER_RESULT_MAN = 1001;
    private static final int ARES_PICKER_RESULT_WOMAN = 1002;
    
	/**
	 * Options-menu item ids, split into ranges per page; LCHandler.onMenuItemClick switches on
	 * them, so every id added in onPrepareOptionsMenu needs a case there.
	 */
	private static final int MENU_EXIT = 0;
	private static final int MENU_START = 1;
	private static final int MENU_SETTINGS = 2;
	private static final int MENU_BESTS = 3;
	private static final int MENU_BACK = 10;
	private static final int MENU_RUN = 11;
	private static final int MENU_CALENDAR = 12;
	private static final int MENU_CLOSE = 13;
	private static final int MENU_INFO = 14;
	private static final int MENU_RATE = 15;
	private static final int MENU_CLEAR = 16;
	private static final int MENU_MONTH = 17;
	private static final int MENU_SP = 18;
	private static final int MENU_KIDS = 19;
	private static final int MENU_HELP = 20;

	private static final int MENU_GROUPS = 130;
	private static final int MENU_GROUPS_BACK = 131;
	private static final int MENU_GROUPS_ADD = 132;
	private static final int MENU_GROUPS_DEL = 134;
	private static final int MENU_GROUPS_DEL_OK = 135;
	private static final int MENU_GROUPS_DEL_KO = 136;

	private static final int MENU_SINGLE_GROUP_BACK = 141;
	private static final int MENU_SINGLE_GROUP_ADD = 142;
	private static final int MENU_SINGLE_GROUP_DEL = 144;
	private static final int MENU_SINGLE_GROUP_DEL_OK = 145;
	private static final int MENU_SINGLE_GROUP_DEL_KO = 146;

	private static final int MENU_DB_BACK = 150;
	private static final int MENU_DB_CLEAR = 151;
	
	/**
	 * The four show items are consecutive, so an id minus MENU_MONTH_SHOW_TOT gives month mode 0
	 * to 3; for example MENU_MONTH_SHOW_A (123) gives mode 2, which also indexes the image table
	 * in doShowMonthEx.
	 */
	private static final int MENU_MONTH_BACK = 120;
	private static final int MENU_MONTH_SHOW_TOT = 121;
	private static final int MENU_MONTH_SHOW_W = 122;
	private static final int MENU_MONTH_SHOW_A = 123;
	private static final int MENU_MONTH_SHOW_S = 124;
	
	/**
	 * Page numbers passed to ViewFlipper.setDisplayedChild, so each value must equal the position
	 * of its page among the switcher's children; getViewChild returns the same numbering.
	 */
	protected static final int VIEW_LOGO = 0;
	protected static final int VIEW_MAIN = 1;
	protected static final int VIEW_MONTH = 2;
	protected static final int VIEW_DB = 3;
	protected static final int VIEW_GROUPS = 4;
	protected static final int VIEW_SINGLE_GROUP = 5;
	protected static final int VIEW_SETTINGS = 10;

	/**
	 * Id of the single context-menu item attached to both name fields; onContextItemSelected
	 * cycles the field font on it.
	 */
	private static final int MENU_CTX_FONT = 2000;

	/**
	 * Font choices stored in Cfg.cfgFont: getAppFontConfigured maps 1 to 3 to the loaded typefaces
	 * and every other value to Typeface.DEFAULT, while execChangeFontNext cycles modulo
	 * FONT_COUNT, so stored values run from 0 to 4.
	 */
	public static final int FONT_NORMAL = 0;
	public static final int FONT_SCRIPT = 1;
	public static final int FONT_ANGEL = 2;
	public static final int FONT_HAND = 3;
	public static final int FONT_COUNT = 5;
    
    private Log log;
    
    private ViewFlipper mSwitcher;
    private LinearLayout mLayoutMain;
    
    private TextView mTextViewTitleLogo;
    private ImageButton mButtonLogoStart;
    private ImageButton mButtonGroups;
    private ImageView mImgLogo;
    private ImageView mImageAudioViewLogo;
    private TextView mTextVersion;
    private TextView mTextDummy;

    private TextView mTextViewTitleMain;
    private ImageButton mButtonBack;
    private ImageButton mButtonRun;
    private ImageButton mButtonMonth;
    private ImageButton mButtonClose;
    private ImageButton mButtonSP;
    private TextView mTextViewDate;
    private EditText mTextEdit1;
    private EditText mTextEdit2;
    private ImageButton mButtonPicker1;
    private ImageButton mButtonPicker2;
    private TextView mTextViewResult;

    private TextView mTextViewTitleMonth;
    private ListView mListViewMonth;
    private ListAdapterMonths mListViewMonthAdapter;
    private TextView mTextViewMonth;
    private ImageButton mButtonBackMonth;
    private ImageView mImgResTypeMonth;
    private ImageView mImgResSortMonth;

    private TextView mTextViewTitleDB;
    private ListView mListViewDB;
    private ListAdapterBests mListViewDBAdapter;
    private ImageView mButtonBackDB;
    private TextView mTextViewNoDataDB;

    private TextView mTextViewTitleGroups;
    private TextView mTextViewNoDataGroups;
    private ImageView mButtonBackGroups;
    private ImageView mButtonAddGroups;
    private ImageView mButtonDelGroups;
    private RelativeLayout mPanelControlsGroups;
    private TableLayout mPanelControlsConfirmGroups;
    private ImageView mButtonKOConfirmGroups;
    private ImageView mButtonOKConfirmGroups;
    private ListView mListViewGroups;
    private ListAdapterGroups mListViewAdapterGroups;

    private TextView mTextViewTitleSingleGroup;
    private TextView mTextViewNoDataSingleGroup;
    private TextView mTextViewNameSingleGroup;
    private ImageView mButtonBackSingleGroup;
    private ImageView mButtonAddSingleGroup;
    private ImageView mButtonDelSingleGroup;
    private RelativeLayout mPanelControlsSingleGroup;
    private TableLayout mPanelControlsConfirmSingleGroup;
    private ImageView mButtonKOConfirmSingleGroup;
    private ImageView mButtonOKConfirmSingleGroup;
    private ListView mListViewSingleGroup;
    private ListAdapterSingleGroup mListViewAdapterSingleGroup;
    
    
    private boolean isLandScape;
    private int current_uimode;
    
    /**
     * The five bars and their percent labels share indices: bar i and label i show
     * mShowResults[i+1], both in updateUI and in LCUpdater.run.
     */
    private ProgressBar[] mProgressBars;
    private TextView[] mTextViews;
    
    /**
     * mShow is true while a result is on the main page; mShowIsBest records whether Cfg.bestAdd
     * accepted it; mShowResults is the Calc output, index 0 the overall percentage and 1 to 5 the
     * bars, so it needs at least six entries.
     */
    private boolean mShow;
    private boolean mShowIsBest;
    private int[] mShowResults;
    
    /**
     * A null mCurrentDate means no date is chosen: the text becomes a single space, the menu
     * offers kids instead of help, and the month page marks today instead.
     */
    private GregorianCalendar mCurrentDate;
    private String mCurrentDateStr;
    /**
     * adjusting is true while the code itself writes the name fields, silencing the typing sound
     * in afterTextChanged; picking is set by onActivityResult so the following onResume skips
     * restoring history; current_theme starts at -1 so the first resume always applies a
     * background.
     */
    private boolean adjusting;
    private boolean picking;
    private int current_theme;

    /**
     * Month page state: the shown month, the filter mode 0 to 3 and the sort flag;
     * mCurrentSingleGroup is the group opened from the group list and must be non-null whenever
     * the single-group page or its menu is built.
     */
    private GregorianCalendar mCurrentMonth;
    private int mCurrentMonthMode;
    private boolean mCurrentMonthSort;
    private Cfg.Group mCurrentSingleGroup;

    private LCHandler mHandler;

    private LCUpdater mUpdateTask;

    private AdView adView; 

    private Typeface fontAngel;
    private Typeface fontScript;
    private Typeface fontHand;
    private Typeface fontSp;

    private Cfg mCfg;
    
    private String[] mMonthNames;
    private String[] mDTMonthsShort;
    private String[] mDTDaysShort;
    
    private String mMan;
    private String mWoman;
    private String mAppName;
    
    
	/**
	 * Background drawables by theme number; setCurrentTheme only uses indices 1 to length-1 (15),
	 * wrapping anything outside, so entry 0 is never shown.
	 */
	private int[] themes = new int[] { R.drawable.style_bg_main_1/*not used*/, R.drawable.style_bg_main_1, R.drawable.style_bg_main_2, R.drawable.style_bg_main_3, 
				R.drawable.style_bg_main_4, 
				R.drawable.style_bg_main_5, 
				R.drawable.style_bg_main_6, 
				R.drawable.style_bg_main_7, 
				R.drawable.style_bg_main_8, 
				R.drawable.style_bg_main_9, 
				R.drawable.style_bg_main_10, 
				R.drawable.style_bg_main_11, 
				R.drawable.style_bg_main_12, 
				R.drawable.style_bg_main_13, 
				R.drawable.style_bg_main_14, 
				R.drawable.style_bg_main_15
	};
	
	
	/**
	 * Process-wide switches: debug raises the log level, enables LCTracer output, test ad requests
	 * and the version suffix; ads decides whether the banner is created and destroyed.
	 */
	public static boolean debug = false;
	public static boolean ads = true;
	/**
	 * Target codes for the first and second name; they select the field, the history list, the
	 * group side and the picker request code.
	 */
	public static final int CONST_MAN = 1;
	public static final int CONST_WOMAN = 2;

	/**
	 * LCTracer.init installs the default logger and run-time level before this activity's own Log
	 * is constructed on the next line.
	 */
	public MNNLC() {
		new LCTracer().init();
		this.log = new Log(debug ? Log.LogLevel_Event : Log.LogLevel_Error, "LC", "");
		this.log.Emit(Log.LogLevel_Info, "Constructor");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.log.Emit(Log.LogLevel_Info, "Create");
		this.traceInfo();

		// The no-title feature must be requested before setContentView, since Android rejects
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.setContentView(R.layout.switcher);
		this.mSwitcher = (ViewFlipper)this.findViewById(R.id.profileSwitcher);

		// View lookups have to run before the typefaces, listeners and adapters below touch the
		// fields they fill.
		this.linkGUI();

		this.fontAngel = Typeface.createFromAsset(this.getAssets(), "angel.ttf");
		this.fontScript = Typeface.createFromAsset(this.getAssets(), "alsscrp.ttf");
		this.fontHand = Typeface.createFromAsset(this.getAssets(), "hand.ttf");
		this.fontSp = Typeface.createFromAsset(this.getAssets(), "sp.ttf");
		this.mTextViewTitleLogo.setTypeface(this.fontAngel);
		this.mTextViewTitleMain.setTypeface(this.fontAngel);
		this.mTextViewTitleMonth.setTypeface(this.fontAngel);
		this.mTextViewTitleDB.setTypeface(this.fontAngel);
		this.mTextViewTitleGroups.setTypeface(this.fontAngel);
		this.mTextViewTitleSingleGroup.setTypeface(this.fontAngel);
		this.mTextViewResult.setTypeface(this.fontAngel);
		this.mTextViewNameSingleGroup.setTypeface(this.fontAngel);
		
		// Both name fields get a long-press context menu whose only item cycles their font.
		this.registerForContextMenu(this.mTextEdit1);
		this.registerForContextMenu(this.mTextEdit2);
		
		// Cfg is built here but its settings are read only in onResume through load; mHandler must
		// exist before linkGUIHandlers because every listener registered there is that one
		// instance.
		this.mCfg = new Cfg(this.log, this);
		this.mHandler = new LCHandler();
		this.linkGUIHandlers();
		
		this.mTextVersion.setText(this.getAppVersion());
		
		this.mUpdateTask = new LCUpdater();
		
		// The app always opens on the logo page; focus on the start button is posted so it applies
		// after the first layout.
		this.setViewChild(VIEW_LOGO);
		this.mUpdateTask.postFocus(this.mButtonLogoStart);
		
		// The -1 sentinels never match a real theme or mode, forcing onResume to apply both on the
		// first resume.
		this.current_theme = -1;
		this.current_uimode = -1;
		
		this.adsInit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		this.log.Emit(Log.LogLevel_Info, "Resume");
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Settings are reloaded on every resume so changes made in the preferences activity take
		// effect when it returns.
		this.mCfg.load();
		
		// Theme 0 means automatic, chosen from the current minute: at minute 37, 37/5 = 7, plus 1
		// = 8, modulo 15 = 8, so theme 8; minutes 0 to 59 yield themes 1 to 12.
		int theme = this.mCfg.cfgTheme == 0 ? (new GregorianCalendar().get(Calendar.MINUTE) / 5 + 1)%(this.themes.length-1) : this.mCfg.cfgTheme;
		if (this.current_theme != theme) {
			this.setCurrentTheme(theme);
		}
		
		// The configured button style is applied with save=false, so only the visuals and the
		// in-memory flag change and nothing is written back to settings.
		int uimode = this.mCfg.cfgUIMode ? 1 : 0;
		if (this.current_uimode != uimode) {
			this.updateUIMode(this.mCfg.cfgUIMode, false);
		}

		// With save=false setAudio only updates the flag and the speaker icon and plays no
		// confirmation sound.
		this.setAudio(this.mCfg.cfgAudio, false);

		this.updateTextFont();
		
        // Localized labels are re-read on each resume; month names are indexed by Calendar.MONTH
        // (0 to 11) and day names by DAY_OF_WEEK (1 to 7), so the day list needs eight entries
        // with index 0 unused.
        Resources res = this.getBaseContext().getResources();
        this.mMonthNames = res.getString(R.string.dt_months_long).split(",");
        this.mDTMonthsShort = res.getString(R.string.dt_months_short).split(",");
        this.mDTDaysShort = res.getString(R.string.dt_days_short).split(",");
        this.mMan = res.getString(R.string.man);
        this.mWoman = res.getString(R.string.woman);
        this.mAppName = res.getString(R.string.app_name);
        // Hands the localized default labels to Cfg before any history is read or written below.
        this.mCfg.historySetJolly(this.mMan, this.mWoman);
        
        ((TextView)this.mSwitcher.findViewById(R.id.textViewTitleLogo)).setText(this.mAppName);
        ((TextView)this.mSwitcher.findViewById(R.id.textViewTitleMain)).setText(this.mAppName);
        ((TextView)this.mSwitcher.findViewById(R.id.textViewTitleMonth)).setText(this.mAppName);
        // Page titles and empty-list messages are set from resources each resume, so a locale
        // change shows up without recreating the views.
        this.mTextViewTitleGroups.setText(res.getString(R.string.groups));
        this.mTextViewTitleDB.setText(res.getString(R.string.bests));
        this.mTextViewNoDataDB.setText(res.getString(R.string.nodata));
        this.mTextViewNoDataSingleGroup.setText(res.getString(R.string.single_group_nodata));
        this.mTextViewNoDataGroups.setText(res.getString(R.string.groups_nodata));
		
		this.mSwitcher.invalidate();
		
		// adjusting stays true while the fields are filled so the edit listener plays no sound for
		// text it did not receive from the user.
		this.adjusting = true;
		// Skipped right after a contact pick: onActivityResult runs before onResume and has
		// already written the picked name, which this restore would overwrite.
		if (!this.picking) {
			ArrayList<String> h;
			
			// Index 0 of each history list is used as the most recent entry; an empty list leaves
			// the field unchanged.
			h = this.mCfg.historyGet(CONST_MAN);
			if (h.size() > 0) {
				this.mTextEdit1.setText(h.get(0));
			}

			h = this.mCfg.historyGet(CONST_WOMAN);
			if (h.size() > 0) {
				this.mTextEdit2.setText(h.get(0));
			}
			
			// cfgToday decides whether the date starts as today or as no date at all.
			this.setDate(this.mCfg.cfgToday ? new GregorianCalendar() : null);
			
			// Re-entering the current page reruns focus, keyboard hiding and updateUI with the
			// restored names and date.
			this.setViewChild(this.getViewChild());
		}
		
		//backup if data is empty
		if (this.mTextEdit1.getText().length() == 0) this.mTextEdit1.setText(this.mMan);
		// Together with the line above, an empty field falls back to the localized default label,
		// which doRun never stores in history.
		if (this.mTextEdit2.getText().length() == 0) this.mTextEdit2.setText(this.mWoman);

		this.adjusting = false;
		// Both flags are cleared here so only the single resume that follows a pick skips the
		// restore.
		this.picking = false;

		// Only the logo page greets with a sound on resume; other pages stay silent.
		if (this.getViewChild()==VIEW_LOGO) {
			this.play(R.raw.heart_single);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		this.log.Emit(Log.LogLevel_Info, "Pause");
		
		// Cancelling stops the bar animation while paused; mShow stays true, so the next updateUI
		// sees no running updater and writes the final percentages directly.
		this.mUpdateTask.cancel();
		this.mCfg.save();
	}
	
	@Override
	protected void onDestroy() {
		this.log.Emit(Log.LogLevel_Info, "Destroy");
		// Settings are saved first, then the ad view and updater are released, and sound resources
		// freed before the platform teardown.
		this.mCfg.save();

		this.adsDestroy();
		this.mUpdateTask.cancel();
		
		this.playDestroy();
		
		super.onDestroy();
	}

    @Override 
    public void onAttachedToWindow() {
    	// Requests a 32-bit window format and dithering on the decor background to smooth
    	// gradients; any failure, such as a missing background, is ignored.
    	try {
	    	Window window = this.getWindow();
	        window.setFormat(PixelFormat.RGBA_8888);
	        window.getDecorView().getBackground().setDither(true);
    	} catch (Exception e) {}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only keys that LCHandler.onKeyClick consumes, currently the back key, bypass the default
		// handling.
		return this.mHandler.onKeyClick(keyCode) ? true :super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
    	// The menu is cleared and rebuilt on every display from the visible page, so items never
    	// carry over between pages.
    	menu.clear();
    	int cv = this.getViewChild();
    	boolean isintro = cv==VIEW_LOGO, ismain = cv==VIEW_MAIN, ismonth = cv==VIEW_MONTH, isbests = cv==VIEW_DB, isgroups = cv==VIEW_GROUPS, issinglegroup = cv==VIEW_SINGLE_GROUP;
    	
    	if (isintro) {
    		menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings).setShortcut('0', 'P').setIcon(R.drawable.ico_settings);
    		menu.add(Menu.NONE, MENU_INFO, Menu.NONE, R.string.info).setShortcut('1', 'I').setIcon(R.drawable.ico_info);
    		menu.add(Menu.NONE, MENU_RATE, Menu.NONE, R.string.rate).setShortcut('2', 'R').setIcon(R.drawable.ico_rate);
    		menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, R.string.exit).setShortcut('0', 'X').setIcon(R.drawable.ico_exit);
    		menu.add(Menu.NONE, MENU_START, Menu.NONE, R.string.start).setShortcut('1', 'S').setIcon(R.drawable.ico_start);
    		menu.add(Menu.NONE, MENU_GROUPS, Menu.NONE, R.string.groups).setShortcut('3', 'G').setIcon(R.drawable.ico_group);
    	} else if (ismain) {
	    	// On the main page with a result shown, kids is offered only without a date and help
	    	// only with one, matching the null-date check in doShowDlgKids.
	    	if (this.mShow) {
	    		if (this.mCurrentDate == null) {
	    			menu.add(Menu.NONE, MENU_KIDS, Menu.NONE, R.string.kids).setShortcut('3', 'K').setIcon(R.drawable.ico_kids);
	    		} else {
	    			menu.add(Menu.NONE, MENU_HELP, Menu.NONE, R.string.help).setShortcut('4', 'H').setIcon(R.drawable.ico_help);
	    		}
	    		menu.add(Menu.NONE, MENU_BESTS, Menu.NONE, R.string.bests).setShortcut('3', 'T').setIcon(R.drawable.ico_bests);
				menu.add(Menu.NONE, MENU_CALENDAR, Menu.NONE, R.string.calendar).setShortcut('5', 'D').setIcon(R.drawable.ico_calendar);
				menu.add(Menu.NONE, MENU_SP, Menu.NONE, R.string.sp).setShortcut('0', 'S').setIcon(R.drawable.ico_sp);
				menu.add(Menu.NONE, MENU_CLOSE, Menu.NONE, R.string.close).setShortcut('1', 'X').setIcon(R.drawable.ico_close);
				// Month needs both names to pass isReadyToMonth, the same rule updateUI applies to
				// the month button.
				menu.add(Menu.NONE, MENU_MONTH, Menu.NONE, R.string.month).setShortcut('2', 'M').setIcon(R.drawable.ico_month).setEnabled(this.isReadyToMonth());
	    	} else {
				menu.add(Menu.NONE, MENU_HELP, Menu.NONE, R.string.help).setShortcut('4', 'H').setIcon(R.drawable.ico_help);
				menu.add(Menu.NONE, MENU_BESTS, Menu.NONE, R.string.bests).setShortcut('3', 'T').setIcon(R.drawable.ico_bests);
				menu.add(Menu.NONE, MENU_CALENDAR, Menu.NONE, R.string.calendar).setShortcut('5', 'D').setIcon(R.drawable.ico_calendar);
				menu.add(Menu.NONE, MENU_BACK, Menu.NONE, R.string.back).setShortcut('0', 'B').setIcon(R.drawable.ico_back);
				menu.add(Menu.NONE, MENU_RUN, Menu.NONE, R.string.run).setShortcut('1', 'R').setIcon(R.drawable.ico_run).setEnabled(this.isReadyToRun());
				// Without a result, month also requires both fields to be non-empty, mirroring the
				// month button's enabled state.
				menu.add(Menu.NONE, MENU_MONTH, Menu.NONE, R.string.month).setShortcut('2', 'M').setIcon(R.drawable.ico_month).setEnabled(this.isReadyToRun() && this.isReadyToMonth());
	    	}
    	} else if (ismonth) {
    		menu.add(Menu.NONE, MENU_MONTH_BACK, Menu.NONE, R.string.close).setShortcut('0', 'B').setIcon(R.drawable.ico_close_month);
    		menu.add(Menu.NONE, MENU_MONTH_SHOW_TOT, Menu.NONE, R.string.reset).setShortcut('1', 'A').setIcon(R.drawable.all);
    		menu.add(Menu.NONE, MENU_MONTH_SHOW_W, Menu.NONE, "").setShortcut('2', 'H').setIcon(R.drawable.wedding);
    		menu.add(Menu.NONE, MENU_MONTH_SHOW_A, Menu.NONE, "").setShortcut('3', 'L').setIcon(R.drawable.amor);
    		menu.add(Menu.NONE, MENU_MONTH_SHOW_S, Menu.NONE, "").setShortcut('4', 'S').setIcon(R.drawable.sex);
    		// Items are added as close, reset and three filters, so getItem(mode+1) is the entry
    		// of the current mode; mode 2 disables item 3, the love filter.
    		menu.getItem(this.mCurrentMonthMode + 1).setEnabled(false);
    	} else if (isbests) {
    		menu.add(Menu.NONE, MENU_DB_BACK, Menu.NONE, R.string.close).setShortcut('0', 'B').setIcon(R.drawable.ico_close_month);
    		menu.add(Menu.NONE, MENU_DB_CLEAR, Menu.NONE, R.string.clear).setShortcut('1', 'C').setIcon(R.drawable.ico_clear);
    	} else if (isgroups) {
    		// While the group list is in selection mode only confirm and cancel are offered, and
    		// confirm stays disabled until at least one group is selected.
    		if (this.mListViewAdapterGroups.isInSelection()) {
    			menu.add(Menu.NONE, MENU_GROUPS_DEL_OK, Menu.NONE, R.string.groups_del).setShortcut('0', 'X').setIcon(R.drawable.ico_delete).setEnabled(this.mListViewAdapterGroups.hasSelectedItems());
    			menu.add(Menu.NONE, MENU_GROUPS_DEL_KO, Menu.NONE, R.string.cancel).setShortcut('1', 'C').setIcon(R.drawable.ico_close_month);
    		} else {
    			menu.add(Menu.NONE, MENU_GROUPS_DEL, Menu.NONE, R.string.groups_del).setShortcut('0', 'X').setIcon(R.drawable.ico_group_del).setEnabled(this.mCfg.groupCanDel());
    			menu.add(Menu.NONE, MENU_GROUPS_BACK, Menu.NONE, R.string.back).setShortcut('1', 'B').setIcon(R.drawable.ico_back);
    			menu.add(Menu.NONE, MENU_GROUPS_ADD, Menu.NONE, R.string.groups_add).setShortcut('2', 'A').setIcon(R.drawable.ico_group_add).setEnabled(this.mCfg.groupCanAdd());
    		}
    	} else if (issinglegroup) {
    		if (this.mListViewAdapterSingleGroup.isInSelection()) {
    			menu.add(Menu.NONE, MENU_SINGLE_GROUP_DEL_OK, Menu.NONE, R.string.single_group_del).setShortcut('0', 'X').setIcon(R.drawable.ico_delete).setEnabled(this.mListViewAdapterSingleGroup.hasSelectedItems());
    			menu.add(Menu.NONE, MENU_SINGLE_GROUP_DEL_KO, Menu.NONE, R.string.cancel).setShortcut('1', 'C').setIcon(R.drawable.ico_close_month);
    		} else {
    			// Reads mCurrentSingleGroup, which is set by the group-list item click before this
    			// page is shown.
    			menu.add(Menu.NONE, MENU_SINGLE_GROUP_DEL, Menu.NONE, R.string.single_group_del).setShortcut('0', 'X').setIcon(R.drawable.ico_single_group_del).setEnabled(this.mCurrentSingleGroup.canDelMember());
    			menu.add(Menu.NONE, MENU_SINGLE_GROUP_BACK, Menu.NONE, R.string.back).setShortcut('1', 'B').setIcon(R.drawable.ico_back);
    			menu.add(Menu.NONE, MENU_SINGLE_GROUP_ADD, Menu.NONE, R.string.single_group_add).setShortcut('2', 'A').setIcon(R.drawable.ico_single_group_add).setEnabled(this.mCurrentSingleGroup.canAddMember());
    		}
    	}

        return super.onPrepareOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return this.mHandler.onMenuItemClick(item.getItemId()) ? true :super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the two name fields get the font item; other views keep just the default context
		// entries.
		if (v == this.mTextEdit1 || v == this.mTextEdit2) {
			menu.add(Menu.NONE, MENU_CTX_FONT, Menu.NONE, R.string.font_desc); 
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_CTX_FONT:
				this.execChangeFontNext();
				return true;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		this.log.Emit(Log.LogLevel_Info, "Configuration changed");
        this.traceInfo();
        // traceInfo recomputes isLandScape before updateTextFont reads it, so rotation switches
        // the version text and the filler text in the right order.
        this.updateTextFont();
    }
	
	/**
	 * Resolves every page's views inside the switcher; the list adapters start empty and are
	 * refilled when their pages open. mTextViewMonth and mTextViewTitleMonth resolve the same id,
	 * so the month caption written in doShowMonth replaces that title.
	 */
	private void linkGUI() {
		this.mTextViewTitleLogo = (TextView)this.mSwitcher.findViewById(R.id.textViewTitleLogo);
		this.mButtonLogoStart = (ImageButton)this.mSwitcher.findViewById(R.id.buttonLogoStart);
		this.mButtonGroups = (ImageButton)this.mSwitcher.findViewById(R.id.buttonGroups);
		this.mImgLogo = (ImageView)this.mSwitcher.findViewById(R.id.imageViewLogo);
		this.mTextVersion = (TextView)this.mSwitcher.findViewById(R.id.textViewVersion);
		this.mTextDummy = (TextView)this.mSwitcher.findViewById(R.id.textViewDummy);
		// The audio toggle and the main layout are looked up in the whole window rather than in
		// the switcher.
		this.mImageAudioViewLogo = (ImageView)this.findViewById(R.id.buttonAudioLogo);
		
		this.mLayoutMain = (LinearLayout)this.findViewById(R.id.LinearLayoutMain);
		this.mTextViewTitleMain = (TextView)this.mSwitcher.findViewById(R.id.textViewTitleMain);
		this.mButtonBack = (ImageButton)this.mSwitcher.findViewById(R.id.buttonBack);
		this.mButtonRun = (ImageButton)this.mSwitcher.findViewById(R.id.buttonRun);
		this.mButtonMonth = (ImageButton)this.mSwitcher.findViewById(R.id.buttonMonth);
		this.mButtonClose = (ImageButton)this.mSwitcher.findViewById(R.id.buttonClose);
		this.mButtonSP = (ImageButton)this.mSwitcher.findViewById(R.id.buttonSP);
		this.mTextEdit1 = (EditText)this.mSwitcher.findViewById(R.id.editText1);
		this.mTextEdit2 = (EditText)this.mSwitcher.findViewById(R.id.editText2);
		this.mButtonPicker1 = (ImageButton)this.mSwitcher.findViewById(R.id.buttonSearch1);
		this.mButtonPicker2 = (ImageButton)this.mSwitcher.findViewById(R.id.buttonSearch2);
		this.mTextViewDate = (TextView)this.mSwitcher.findViewById(R.id.textViewDateMain);
		this.mTextViewResult = (TextView)this.mSwitcher.findViewById(R.id.textViewResults);
		// The bar count is fixed at five here, which fixes how many entries of mShowResults
		// LCUpdater and updateUI read.
		this.mProgressBars = new ProgressBar[] {
				(ProgressBar)this.mSwitcher.findViewById(R.id.progressBar1),
				(ProgressBar)this.mSwitcher.findViewById(R.id.progressBar2),
				(ProgressBar)this.mSwitcher.findViewById(R.id.progressBar3),
				(ProgressBar)this.mSwitcher.findViewById(R.id.progressBar4),
				(ProgressBar)this.mSwitcher.findViewById(R.id.progressBar5)
		};
		this.mTextViews = new TextView[] {
				(TextView)this.mSwitcher.findViewById(R.id.textView1),
				(TextView)this.mSwitcher.findViewById(R.id.textView2),
				(TextView)this.mSwitcher.findViewById(R.id.textView3),
				(TextView)this.mSwitcher.findViewById(R.id.textView4),
				(TextView)this.mSwitcher.findViewById(R.id.textView5)
		};

		this.mTextViewTitleMonth = (TextView)this.mSwitcher.findViewById(R.id.textViewTitleMonth);
	    this.mListViewMonthAdapter = new ListAdapterMonths(this, R.layout.switcher_month_list, new ArrayList<ListAdapterMonths.ResContainer>());
		this.mListViewMonth = (ListView)this.mSwitcher.findViewById(R.id.listViewMonth);
		this.mListViewMonth.setAdapter(this.mListViewMonthAdapter);
		this.mTextViewMonth = (TextView)this.mSwitcher.findViewById(R.id.textViewTitleMonth);
		this.mButtonBackMonth = (ImageButton)this.mSwitcher.findViewById(R.id.buttonBackMonth);
		this.mImgResTypeMonth = (ImageView)this.mSwitcher.findViewById(R.id.imageResTypeMonth);
		this.mImgResSortMonth = (ImageView)this.mSwitcher.findViewById(R.id.imageResSortMonth);

		this.mTextViewTitleDB = (TextView)this.mSwitcher.findViewById(R.id.textViewTitleDB);
	    this.mListViewDBAdapter = new ListAdapterBests(this, R.layout.switcher_db_list, new ArrayList<Cfg.BestResult>());
		this.mListViewDB = (ListView)this.mSwitcher.findViewById(R.id.listViewDB);
		this.mListViewDB.setAdapter(this.mListViewDBAdapter);
		this.mButtonBackDB = (ImageButton)this.mSwitcher.findViewById(R.id.buttonBackDB);
		this.mTextViewNoDataDB = (TextView)this.mSwitcher.findViewById(R.id.textViewNoDataDB);

		this.mTextViewTitleGroups = (TextView)this.mSwitcher.findViewById(R.id.textViewTitleGroups);
		this.mTextViewNoDataGroups = (TextView)this.mSwitcher.findViewById(R.id.textViewNoDataGroups);
		this.mButtonBackGroups = (ImageButton)this.mSwitcher.findViewById(R.id.buttonBackGroups);
		this.mButtonAddGroups = (ImageButton)this.mSwitcher.findViewById(R.id.buttonAddGroups);
		this.mButtonDelGroups = (ImageButton)this.mSwitcher.findViewById(R.id.buttonDelGroups);
		this.mPanelControlsGroups = (RelativeLayout)this.mSwitcher.findViewById(R.id.controlsGroups);
		this.mPanelControlsConfirmGroups = (TableLayout)this.mSwitcher.findViewById(R.id.controlsConfirmGroups);
		this.mButtonKOConfirmGroups = (ImageButton)this.mSwitcher.findViewById(R.id.buttonCtrlKOGroups);
		this.mButtonOKConfirmGroups = (ImageButton)this.mSwitcher.findViewById(R.id.buttonCtrlOKGroups);
		// Each group adapter is handed its page's confirm button along with the row layout.
		this.mListViewAdapterGroups = new ListAdapterGroups(this, R.layout.switcher_groups_list, this.mButtonOKConfirmGroups);
		this.mListViewGroups = (ListView)this.mSwitcher.findViewById(R.id.listViewGroups);
		this.mListViewGroups.setAdapter(this.mListViewAdapterGroups);
		
		this.mTextViewTitleSingleGroup = (TextView)this.mSwitcher.findViewById(R.id.textViewTitleSingleGroup);
		this.mTextViewNoDataSingleGroup = (TextView)this.mSwitcher.findViewById(R.id.textViewNoDataSingleGroup);
		this.mTextViewNameSingleGroup = (TextView)this.mSwitcher.findViewById(R.id.textViewNameSingleGroup);
		this.mButtonBackSingleGroup = (ImageButton)this.mSwitcher.findViewById(R.id.buttonBackSingleGroup);
		this.mButtonAddSingleGroup = (ImageButton)this.mSwitcher.findViewById(R.id.buttonAddSingleGroup);
		this.mButtonDelSingleGroup = (ImageButton)this.mSwitcher.findViewById(R.id.buttonDelSingleGroup);
		this.mPanelControlsSingleGroup = (RelativeLayout)this.mSwitcher.findViewById(R.id.controlsSingleGroup);
		this.mPanelControlsConfirmSingleGroup = (TableLayout)this.mSwitcher.findViewById(R.id.controlsConfirmSingleGroup);
		this.mButtonKOConfirmSingleGroup = (ImageButton)this.mSwitcher.findViewById(R.id.buttonCtrlKOSingleGroup);
		this.mButtonOKConfirmSingleGroup = (ImageButton)this.mSwitcher.findViewById(R.id.buttonCtrlOKSingleGroup);
		this.mListViewAdapterSingleGroup = new ListAdapterSingleGroup(this, R.layout.switcher_single_group_list, this.mButtonOKConfirmSingleGroup);
		this.mListViewSingleGroup = (ListView)this.mSwitcher.findViewById(R.id.listViewSingleGroup);
		this.mListViewSingleGroup.setAdapter(this.mListViewAdapterSingleGroup);
	}
	
	/**
	 * One LCHandler instance serves as every listener; onClick and onLongClick switch on view ids,
	 * so a view wired here but absent from those switches does nothing.
	 */
	private void linkGUIHandlers() {
		this.mTextViewTitleLogo.setOnClickListener(this.mHandler);
		this.mImgLogo.setOnClickListener(this.mHandler);
		this.mButtonLogoStart.setOnClickListener(this.mHandler);
		this.mButtonGroups.setOnClickListener(this.mHandler);
		this.mButtonLogoStart.setOnLongClickListener(this.mHandler);
		this.mButtonGroups.setOnLongClickListener(this.mHandler);
		this.mImageAudioViewLogo.setOnClickListener(this.mHandler);
		this.mImageAudioViewLogo.setOnLongClickListener(this.mHandler);
		
		this.mTextViewTitleMain.setOnLongClickListener(this.mHandler);
		this.mTextViewTitleMain.setOnClickListener(this.mHandler);
		this.mTextViewDate.setOnClickListener(this.mHandler);
		this.mButtonBack.setOnClickListener(this.mHandler);
		this.mButtonBack.setOnLongClickListener(this.mHandler);
		this.mButtonRun.setOnClickListener(this.mHandler);
		this.mButtonClose.setOnClickListener(this.mHandler);
		this.mButtonSP.setOnClickListener(this.mHandler);
		this.mButtonSP.setOnLongClickListener(this.mHandler);
		this.mButtonPicker1.setOnClickListener(this.mHandler);
		this.mButtonPicker2.setOnClickListener(this.mHandler);
		this.mButtonPicker1.setOnLongClickListener(this.mHandler);
		this.mButtonPicker2.setOnLongClickListener(this.mHandler);
		this.mTextEdit1.addTextChangedListener(this.mHandler);
		this.mTextEdit2.addTextChangedListener(this.mHandler);
		this.mTextEdit1.setOnFocusChangeListener(this.mHandler);
		this.mTextEdit2.setOnFocusChangeListener(this.mHandler);
		this.mButtonRun.setOnLongClickListener(this.mHandler);
		this.mButtonClose.setOnLongClickListener(this.mHandler);

		this.mTextViewTitleMonth.setOnClickListener(this.mHandler);
		this.mTextViewTitleMonth.setOnLongClickListener(this.mHandler);
		this.mListViewMonth.setOnItemClickListener(this.mHandler);
		this.mButtonBackMonth.setOnClickListener(this.mHandler);
		this.mImgResTypeMonth.setOnClickListener(this.mHandler);
		this.mImgResTypeMonth.setOnLongClickListener(this.mHandler);
		this.mImgResSortMonth.setOnClickListener(this.mHandler);

		this.mButtonMonth.setOnClickListener(this.mHandler);
		this.mButtonMonth.setOnLongClickListener(this.mHandler);
		
		this.mListViewDB.setOnItemClickListener(this.mHandler);
		this.mListViewDB.setOnItemLongClickListener(this.mHandler);
		this.mButtonBackDB.setOnClickListener(this.mHandler);

		this.mListViewGroups.setOnItemClickListener(this.mHandler);
		this.mButtonBackGroups.setOnClickListener(this.mHandler);
		this.mButtonAddGroups.setOnClickListener(this.mHandler);
		this.mButtonDelGroups.setOnClickListener(this.mHandler);
		this.mButtonKOConfirmGroups.setOnClickListener(this.mHandler);
		this.mButtonOKConfirmGroups.setOnClickListener(this.mHandler);

		this.mListViewSingleGroup.setOnItemClickListener(this.mHandler);
		this.mButtonBackSingleGroup.setOnClickListener(this.mHandler);
		this.mButtonAddSingleGroup.setOnClickListener(this.mHandler);
		this.mButtonDelSingleGroup.setOnClickListener(this.mHandler);
		this.mButtonKOConfirmSingleGroup.setOnClickListener(this.mHandler);
		this.mButtonOKConfirmSingleGroup.setOnClickListener(this.mHandler);
	}

	/**
	 * Returns the flipper's displayed index, which follows the VIEW_* numbering.
	 */
	private int getViewChild() {
		return this.mSwitcher.getDisplayedChild();
	}
	
	/**
	 * Falls back to "0.0" if the package info cannot be read; debug builds append a suffix.
	 */
	private String getAppVersion() {
		String s = "0.0";
		try {
			s = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName + (debug ? " DEB" : "");
		} catch (Exception e) {}
		return s;
	}
	
	/**
	 * Landscape is decided purely by width exceeding height, so a square display counts as
	 * portrait; it runs at creation and after each configuration change.
	 */
	private void traceInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.isLandScape = dm.widthPixels > dm.heightPixels;
        
		// density times DENSITY_DEFAULT gives the dots per inch, for example 1.5 x 160 = 240.
		this.log.Emit(Log.LogLevel_Info, "Activity Display Size is " + dm.widthPixels + "x" + dm.heightPixels + " density=" + dm.density + " (" + (dm.density * DisplayMetrics.DENSITY_DEFAULT) + ") landscape=" + this.isLandScape);
	}

	/**
	 * Shows a page, gives its root focus, hides the keyboard and refreshes the main controls; on
	 * the logo page focus then moves on to the start button.
	 */
	private void setViewChild(int viewId) {
		this.log.Emit(Log.LogLevel_Info, "setting view child [" + this.getViewChild() + "] -> [" + viewId + "]");
		this.mSwitcher.setDisplayedChild(viewId);
		View child = this.mSwitcher.getChildAt(viewId);
		if (child != null) {
			child.requestFocus();
		}
		this.hideKeyboard();
		this.updateUI();
		switch (viewId) {
		case VIEW_LOGO: 
			this.mButtonLogoStart.requestFocus(); break;
		}
	}

	/**
	 * Out-of-range numbers wrap: 0 or below becomes 15, 16 or above becomes 1, so the title click
	 * (+1) and long click (-1) cycle endlessly through themes 1 to 15.
	 */
	private void setCurrentTheme(int themeIdx) {
		if (themeIdx <= 0) {
			themeIdx = this.themes.length-1;
		} else if (themeIdx >= this.themes.length) {
			themeIdx = 1;
		}
		this.current_theme = themeIdx;
		this.log.Emit(Log.LogLevel_Info, "Setting theme " + this.current_theme);
		this.mLayoutMain.setBackgroundResource(this.themes[this.current_theme]);
	}
	
	/**
	 * A null date yields a single space; otherwise month index 2 and day 5 give the third month
	 * name followed by " 05, " and the four-digit year.
	 */
	private void setDate(GregorianCalendar date) {
		this.mCurrentDate = date;
		this.mCurrentDateStr = date==null ? " " : (this.mMonthNames[date.get(Calendar.MONTH)] + " " + new SimpleDateFormat("dd, yyyy").format(date.getTime()));
		this.log.Emit(Log.LogLevel_Info, "Setting date to <" + this.mCurrentDateStr + ">");
	}

	/**
	 * Recomputes visibility and content of the main page from mShow, the updater state and the
	 * field contents; it runs on every page switch and text change.
	 */
	private void updateUI() {
		this.log.Emit(Log.LogLevel_Event, "update ui");
		// complete is true only after the bar animation ends, so the SP button appears just when
		// final values are visible.
		boolean complete = this.mShow && !this.mUpdateTask.isRunning();

		this.mButtonBack.setVisibility(this.mShow ? View.GONE : View.VISIBLE);
		this.mButtonRun.setVisibility(this.mShow ? View.INVISIBLE : View.VISIBLE);
		this.mButtonClose.setVisibility(this.mShow ? View.VISIBLE : View.GONE);
		this.mButtonSP.setVisibility(complete ? View.VISIBLE : View.GONE);
		this.mTextViewDate.setText(this.mCurrentDateStr);
		this.mSwitcher.findViewById(R.id.tableLayoutMainResults).setVisibility(this.mShow ? View.VISIBLE : View.GONE);
		this.mTextViewResult.setVisibility(this.mShow ? View.VISIBLE : View.GONE);
		
		// Without a result, run and month follow whether both names are non-empty, and bars and
		// labels are zeroed.
		if (!this.mShow) {
			boolean ready = this.isReadyToRun();
			this.mButtonRun.setEnabled(ready);
			this.mButtonMonth.setEnabled(ready);
			for (int i=0;i<this.mProgressBars.length;i++) {
				this.mProgressBars[i].setProgress(0);
				this.mTextViews[i].setText(" ");
			}
			this.mTextViewResult.setText(" ");
		} else if (!this.mUpdateTask.isRunning()) {
			String txt = this.mShowResults[0] + " %";
			this.mTextViewResult.setText(this.mShowIsBest ? ("Ø Ø Ø  " + txt + "  Ø Ø Ø") : txt);
			for (int i=0;i<this.mProgressBars.length;i++) {
				int r = this.mShowResults[i+1];
				this.mProgressBars[i].setProgress(r);
				this.mTextViews[i].setText(r + "%");
			}
		}
		// Final month-button state, overriding the value set a few lines above: allowed with a
		// result or two names, and only when isReadyToMonth holds.
		this.mButtonMonth.setEnabled((this.mShow || this.isReadyToRun()) && this.isReadyToMonth());
	}

	/**
	 * b true applies the newer button styles and false the older ones; the Cfg field is always
	 * updated but only persisted when save is true.
	 */
	private void updateUIMode(boolean b, boolean save) {
		this.mCfg.cfgUIMode = b;
		if (save) this.mCfg.setCfgUIMode(b);
		if (!b) {
			this.mButtonLogoStart.setBackgroundResource(R.drawable.style_btn_big_old);
			this.mButtonGroups.setBackgroundResource(R.drawable.style_btn_old);
			this.mImageAudioViewLogo.setBackgroundResource(R.drawable.style_btn_old);
			this.mTextEdit1.setBackgroundResource(android.R.drawable.edit_text);
			this.mTextEdit1.setTextColor(this.getResources().getColorStateList(R.drawable.style_btn_edit_col_old));
			this.mTextEdit1.setTextAppearance(this, R.style.StyleEditMainOld);
			this.mTextEdit2.setBackgroundResource(android.R.drawable.edit_text);
			this.mTextEdit2.setTextColor(this.getResources().getColorStateList(R.drawable.style_btn_edit_col_old));
			this.mTextEdit2.setTextAppearance(this, R.style.StyleEditMainOld);
			this.mButtonPicker1.setBackgroundResource(R.drawable.style_btn_search_old);
			this.mButtonPicker2.setBackgroundResource(R.drawable.style_btn_search_old);
			this.mButtonRun.setBackgroundResource(R.drawable.style_btn_big_old);
			this.mButtonMonth.setBackgroundResource(R.drawable.style_btn_old);
			this.mButtonBack.setBackgroundResource(R.drawable.style_btn_old);
			this.mButtonClose.setBackgroundResource(R.drawable.style_btn_big_old);
			this.mButtonSP.setBackgroundResource(R.drawable.style_btn_old);
			this.mButtonBackDB.setBackgroundResource(R.drawable.style_btn_big_old);
			this.mButtonBackMonth.setBackgroundResource(R.drawable.style_btn_big_old);
			this.mButtonAddGroups.setBackgroundResource(R.drawable.style_btn_old);
			this.mButtonDelGroups.setBackgroundResource(R.drawable.style_btn_old);
			this.mButtonBackGroups.setBackgroundResource(R.drawable.style_btn_big_old);
			this.mButtonAddSingleGroup.setBackgroundResource(R.drawable.style_btn_old);
			this.mButtonDelSingleGroup.setBackgroundResource(R.drawable.style_btn_old);
			this.mButtonBackSingleGroup.setBackgroundResource(R.drawable.style_btn_big_old);
		} else {
			this.mButtonLogoStart.setBackgroundResource(R.drawable.style_btn_big);
			this.mButtonGroups.setBackgroundResource(R.drawable.style_btn);
			this.mImageAudioViewLogo.setBackgroundResource(R.drawable.style_btn);
			this.mTextEdit1.setBackgroundResource(R.drawable.style_btn_edit);
			this.mTextEdit1.setTextColor(this.getResources().getColorStateList(R.drawable.style_btn_edit_col));
			this.mTextEdit1.setTextAppearance(this, R.style.StyleEditMain);
			this.mTextEdit2.setBackgroundResource(R.drawable.style_btn_edit);
			this.mTextEdit2.setTextColor(this.getResources().getColorStateList(R.drawable.style_btn_edit_col));
			this.mTextEdit2.setTextAppearance(this, R.style.StyleEditMain);
			this.mButtonPicker1.setBackgroundResource(R.drawable.style_btn_search);
			this.mButtonPicker2.setBackgroundResource(R.drawable.style_btn_search);
			this.mButtonRun.setBackgroundResource(R.drawable.style_btn_big);
			this.mButtonMonth.setBackgroundResource(R.drawable.style_btn);
			this.mButtonBack.setBackgroundResource(R.drawable.style_btn);
			this.mButtonClose.setBackgroundResource(R.drawable.style_btn_big);
			this.mButtonSP.setBackgroundResource(R.drawable.style_btn);
			this.mButtonBackDB.setBackgroundResource(R.drawable.style_btn_big);
			this.mButtonBackMonth.setBackgroundResource(R.drawable.style_btn);
			this.mButtonAddGroups.setBackgroundResource(R.drawable.style_btn);
			this.mButtonDelGroups.setBackgroundResource(R.drawable.style_btn);
			this.mButtonBackGroups.setBackgroundResource(R.drawable.style_btn_big);
			this.mButtonAddSingleGroup.setBackgroundResource(R.drawable.style_btn);
			this.mButtonDelSingleGroup.setBackgroundResource(R.drawable.style_btn);
			this.mButtonBackSingleGroup.setBackgroundResource(R.drawable.style_btn_big);
		}
	}
	
	/**
	 * The configured font goes to both name fields; in landscape the version text is hidden and
	 * the filler text shown instead, in portrait the reverse.
	 */
	private void updateTextFont() {
		Typeface f = this.getAppFontConfigured();
		this.mTextEdit1.setTypeface(f);
		this.mTextEdit2.setTypeface(f);
        this.mTextVersion.setVisibility(this.isLandScape ? View.GONE : View.VISIBLE);
        this.mTextDummy.setVisibility(!this.isLandScape ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Hides the soft keyboard for the window tokens of both name fields, whichever of them held
	 * it.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(this.mTextEdit1.getWindowToken(), 0);
	    imm.hideSoftInputFromWindow(this.mTextEdit2.getWindowToken(), 0);
	}
	
	/**
	 * Only checks that neither field is empty; whitespace-only names count as ready.
	 */
	private boolean isReadyToRun() {
		return this.mTextEdit1.getText().length()>0 && this.mTextEdit2.getText().length()>0;
	}
	
	/**
	 * Both names must fail Cfg.groupCheckAll for the month view to be allowed.
	 */
	private boolean isReadyToMonth() {
		return !this.mCfg.groupCheckAll(this.mTextEdit1.getText().toString()) && !this.mCfg.groupCheckAll(this.mTextEdit2.getText().toString());
	}
	
	/**
	 * Stops the animation and drops the shown result, then refreshes so the main page returns to
	 * its input state.
	 */
	private void cleanup() {
		this.mUpdateTask.cancel();
		this.mShow = false;
		this.mShowIsBest = false;
		this.hideKeyboard();
		this.updateUI();
	}
	
	/**
	 * Adds a centered full-width banner to the ads layout if it exists, using test requests under
	 * debug; any exception is logged rather than thrown.
	 */
	private void adsInit() {
		try {
			if (ads) {
				LinearLayout layout = (LinearLayout)findViewById(R.id.LinearLayoutAds);
				this.adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
				this.log.Emit(Log.LogLevel_Event, "Ads=" + (this.adView==null ? "KO" : "OK") + " Layout=" + (layout==null ? "KO" : "OK"));
				if (layout != null && this.adView != null) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER;
					layout.addView(this.adView, params);
			
					AdRequest ad = new AdRequest();
					if (debug) {
						ad.setTesting(true);
						ad.addTestDevice(AdRequest.TEST_EMULATOR);
					}
					this.adView.loadAd(ad);
					this.log.Emit(Log.LogLevel_Event, "Ads Done");
				}
			}
		} catch (Exception e) {
			this.log.EmitException(Log.LogLevel_Event, "Ads init", e);
		}
	}
	
	/**
	 * Releases the banner only when ads are on and it was created; failures are logged.
	 */
	private void adsDestroy() {
		try {
			if (ads && this.adView != null) {
				this.adView.destroy();
			}
		} catch (Exception e) {
			this.log.EmitException(Log.LogLevel_Event, "Ads destroy", e);
		}		
	}

	/**
	 * The flag is set before the confirmation sound, so enabling plays audio_on while disabling is
	 * silent because play checks the flag.
	 */
	private void setAudio(boolean v, boolean save) {
		this.mCfg.cfgAudio = v;
		if (v && save) {
			this.play(R.raw.audio_on);
		}
		this.mImageAudioViewLogo.setImageResource(v ? R.drawable.ico_audio_on : R.drawable.ico_audio_off);
		if (save) this.mCfg.setCfgAudio(v);
	}

	/**
	 * Every sound goes through here and is skipped when audio is off; the resource name is
	 * resolved only when event logging is on, and playback errors are logged.
	 */
	public void play(int rawId) {
		try {
			if (this.mCfg.cfgAudio) {
				if (this.log.isOn(Log.LogLevel_Event)) {
					this.log.Emit(Log.LogLevel_Event, "Play " + this.getResources().getResourceName(rawId));
				}
				PlaySound.play(this, rawId);
			}
		} catch (Exception e) {
			this.log.EmitException(Log.LogLevel_Error, "play exception", e);
		}
	}

	/**
	 * Stops all playing sounds; any exception is ignored.
	 */
	public void playStop() {
		try {
			PlaySound.stopAll();
		} catch (Exception e) {}
	}
	
	/**
	 * Releases all sound resources at activity destruction; exceptions are ignored.
	 */
	public void playDestroy() {
		try {
			PlaySound.destroyAll();
		} catch (Exception e) {}
	}
	
	/**
	 * Leaving the logo page resets the date per cfgToday and puts focus in the first name field.
	 */
	void doStart() {
		this.play(R.raw.heart_start);
		this.setDate(this.mCfg.cfgToday ? new GregorianCalendar() : null);
		this.setViewChild(VIEW_MAIN);
		this.mUpdateTask.postFocus(this.mTextEdit1);
	}

	/**
	 * Saving then reloading syncs Cfg with stored preferences before the preferences screen opens;
	 * its return is handled by onActivityResult.
	 */
	void doSettings() {
		this.play(R.raw.settings);
		this.mCfg.save();
		this.mCfg.load();
		
		Intent settingsActivity = new Intent(this.getBaseContext(), MNNLCPreferences.class);
        this.startActivityForResult(settingsActivity, ARES_SETTINGS);
	}
	
	/**
	 * Back from main closes a shown result or returns to the logo; month and bests return to main;
	 * group pages first leave selection mode, then go up one level.
	 */
	void doBack() {
		this.playStop();
		int cur = this.getViewChild();
		if (cur == VIEW_MAIN) {
			if (this.mShow) {
				this.doClose(true);
			} else {
				this.play(R.raw.heart_single);
				this.setViewChild(VIEW_LOGO);
			}
		} else if (cur == VIEW_MONTH) {
			this.play(R.raw.click);
			this.setViewChild(VIEW_MAIN);
		} else if (cur == VIEW_DB) {
			this.play(R.raw.click);
			this.setViewChild(VIEW_MAIN);
		} else if (cur == VIEW_GROUPS) {
			if (this.mListViewAdapterGroups.isInSelection()) {
				this.doShowGroups(false);
			} else {
				this.play(R.raw.heart_single);
				this.setViewChild(VIEW_LOGO);
			}
		} else if (cur == VIEW_SINGLE_GROUP) {
			if (this.mListViewAdapterSingleGroup.isInSelection()) {
				this.doShowSingleGroup(false);
			} else {
				this.play(R.raw.click);
				this.doShowGroups(false);
			}
		}
	}
	
	/**
	 * The exit sound starts first; finish is posted one second later.
	 */
	void doExit() {
	    this.play(R.raw.exit);
		this.mUpdateTask.postExit(1000);
	}

	/**
	 * Stores non-default names in history, lets DlgComplex take over when a name matches a group,
	 * otherwise computes the result and starts the bar animation.
	 */
	void doRun() {
		if (this.isReadyToRun()) {
			this.log.Emit(Log.LogLevel_Info, "Exec RUN");
			this.hideKeyboard();
			String s1 = this.mTextEdit1.getText().toString();
			String s2 = this.mTextEdit2.getText().toString();
			// The localized default labels are never added to history.
			if (s1.compareTo(this.mMan) != 0) this.mCfg.historyAdd(s1, CONST_MAN);
			if (s2.compareTo(this.mWoman) != 0) this.mCfg.historyAdd(s2, CONST_WOMAN);
			Cfg.Group g1 = this.mCfg.groupSearch(s1, CONST_MAN);
			Cfg.Group g2 = this.mCfg.groupSearch(s2, CONST_WOMAN);
			// If either name matches a stored group, DlgComplex is shown; a true return means it
			// handles the run, so nothing more happens here.
			if (g1 != null || g2 != null) {
				if (new DlgComplex(this).show(this.mCurrentDate, s1, g1, s2, g2)) return;
			}
			// execRun sets mShow before the updater starts, so the updateUI call below hides run
			// and back and shows close.
			this.play(R.raw.heart_run);
			this.execRun(this.mCurrentDate, s1, s2);
			this.mUpdateTask.start();
			this.updateUI();
			this.mUpdateTask.postFocus(this.mButtonClose);
		}
	}
	
	/**
	 * Plays clear if the animation was still running and close otherwise, then resets through
	 * cleanup.
	 */
	void doClose(boolean play) {
		this.log.Emit(Log.LogLevel_Info, "Exec CLOSE");
		this.playStop();
		if (play) {
			if (this.mUpdateTask.isRunning()) {
				this.play(R.raw.clear);
			} else {
				this.play(R.raw.close);
			}
		}
		this.cleanup();
	}
	
	/**
	 * Emptying the fields fires the text watcher, which closes any shown result and refreshes
	 * controls.
	 */
	void doClear() {
		this.play(R.raw.clear);
		this.mTextEdit1.setText("");
		this.mTextEdit2.setText("");
		this.mTextViewResult.setText("");
		this.updateUI();
	}

	void doShowDlgRate() {
		this.log.Emit(Log.LogLevel_Event, "Exec show rate");
		new DlgRate(this, this.getResources().getString(R.string.app_name), this.getClass().getPackage().getName()).show(R.string.rate_desc);
	}

	/**
	 * Picking closes a shown result first; the chosen name comes back through onActivityResult
	 * with the request code for the target field.
	 */
	void doShowDlgContacts(int target) {
		if (this.mShow) {
			this.doClose(true);
		} else {
			this.play(R.raw.click);
		}

		this.log.Emit(Log.LogLevel_Info, "Exec PICK");
		int requestCode = target==CONST_MAN ? ARES_PICKER_RESULT_MAN : ARES_PICKER_RESULT_WOMAN;
		try {
			// A VerifyError from the contacts helper is swallowed, so on such devices the pick
			// simply does nothing.
			MNNLCContacts.pickContactRequest(this, requestCode);
		} catch (VerifyError e) {}
	}

	void doShowDlgHistory(int target) {
		new DlgHistory(this).show(target);
	}

	/**
	 * The date dialog opens at the chosen date or today; its answer arrives in
	 * LCHandler.onDateSet.
	 */
	void doShowDlgChangeDate() {
		this.play(R.raw.date);
		this.log.Emit(Log.LogLevel_Info, "Exec Change Date");
		GregorianCalendar c = this.mCurrentDate==null ? new GregorianCalendar() : this.mCurrentDate;
		new DlgDate(this.log, this, this.mHandler).show(c, this.mDTMonthsShort);
	}

	/**
	 * Moves the shown month by moveDir (+1 or -1), adjusting the year at the edges and clamping
	 * the day; day 31 moved forward from January lands on February's last day.
	 */
	void doShowMonthMove(int moveDir) {
		GregorianCalendar date = new GregorianCalendar();
		if (this.mCurrentMonth!=null) date.setTime(this.mCurrentMonth.getTime());
		int cur = date.get(Calendar.DAY_OF_MONTH);
		int yyyy = date.get(Calendar.YEAR);
		int mm = date.get(Calendar.MONTH);

		if (mm == Calendar.JANUARY && moveDir < 0) {
			yyyy--;
		} else if (mm == Calendar.DECEMBER && moveDir > 0) {
			yyyy++;
		}
		// Adding 12 keeps the modulus non-negative: month 0 with -1 gives (0-1+12)%12 = 11, month
		// 11 with +1 gives 0.
		date = new GregorianCalendar(yyyy, (mm + moveDir + 12)%12, 1);
		int to = date.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Days beyond the target month's length clamp to its last day.
		if (cur < to) {
			date.set(Calendar.DAY_OF_MONTH, cur);
		} else {
			date.set(Calendar.DAY_OF_MONTH, to);
		}
		this.play(R.raw.month);
		this.doShowMonth(date, false);
	}
	
	/**
	 * Opens the month of the chosen date, or of today when none is chosen.
	 */
	void doShowMonth() {
		GregorianCalendar date = new GregorianCalendar();
		if (this.mCurrentDate!=null) date.setTime(this.mCurrentDate.getTime());
		
		this.doShowMonth(date, true);
	}
	
	/**
	 * Fills the month page with one computed result per day; without two names only mCurrentMonth
	 * is stored and the page is not shown.
	 */
	void doShowMonth(GregorianCalendar date, boolean play) {
		this.mCurrentMonth = date;
		
		if (this.isReadyToRun()) {
			if (play) {
				this.playStop();
				this.play(R.raw.chopin);
			}
		
			String s1 = this.mTextEdit1.getText().toString();
			String s2 = this.mTextEdit2.getText().toString();
			
			int from = date.getActualMinimum(Calendar.DAY_OF_MONTH);
			int to = date.getActualMaximum(Calendar.DAY_OF_MONTH);
			String monthDesc = this.mMonthNames[date.get(Calendar.MONTH)] + " " + date.get(Calendar.YEAR); 

			//the selected date (or today) is marked only in its own month of its own year
			GregorianCalendar mark = (this.mCurrentDate == null) ? new GregorianCalendar() : this.mCurrentDate;
			// -1 means no day of this month is marked.
			int cur = (mark.get(Calendar.YEAR) == date.get(Calendar.YEAR) && mark.get(Calendar.MONTH) == date.get(Calendar.MONTH)) ? mark.get(Calendar.DAY_OF_MONTH) : -1;
			
			this.log.Emit(Log.LogLevel_Info, "Exec MONTH " + monthDesc + " (from " + from + " to " + to + ") <" + s1 + "> + <" + s2 + "> (cur:" + cur + ",date: " + date.getTime().toString() + ")");
	
			this.mListViewMonthAdapter.resetMonth(monthDesc, cur);
			// The page is shown before filling, so setViewChild's updateUI runs on main-page
			// state, not on the month list.
			this.setViewChild(VIEW_MONTH);
			// Each day uses a clone of the month date, so the shared date keeps its own day;
			// DAY_OF_WEEK (1 to 7) indexes the short day names.
			for (int i=from;i<=to;i++) {
				GregorianCalendar x = (GregorianCalendar)date.clone();
				x.set(Calendar.DAY_OF_MONTH, i);
				this.mListViewMonthAdapter.add(x, i, this.mDTDaysShort[x.get(Calendar.DAY_OF_WEEK)], Calc.calculate(x, s1, s2));
			}
			// Reapplies the saved mode and sort silently to the freshly filled list.
			this.doShowMonthEx(this.mCurrentMonthMode, this.mCurrentMonthSort, false);
			this.mTextViewMonth.setText(this.mListViewMonthAdapter.getMonth());
		}
	}
	
	/**
	 * mode -1 steps to the next filter and -2 to the previous one, both wrapping over four: from
	 * 3, -1 gives 0; from 0, -2 gives (4+0-1)%4 = 3.
	 */
	void doShowMonthEx(int mode, boolean sortByValue, boolean play) {
		int[] imgs = new int[] { R.drawable.all, R.drawable.wedding, R.drawable.amor, R.drawable.sex };
		if (mode==-2) {
			mode = (imgs.length + this.mCurrentMonthMode-1)%imgs.length;
		} else if (mode < 0) {
			mode = (this.mCurrentMonthMode+1)%imgs.length;
		}

		this.log.Emit(Log.LogLevel_Info, "Setting MONTH Mode " + mode + " Sort " + sortByValue);
		this.mCurrentMonthMode = mode;
		this.mCurrentMonthSort = sortByValue;
		// When setMode reports it, the list scrolls to the current day's new position after the
		// refresh.
		boolean mustSelectNewPosition = this.mListViewMonthAdapter.setMode(this.mCurrentMonthMode, this.mCurrentMonthSort);
		this.mListViewMonthAdapter.notifyDataSetChanged();
		if (mustSelectNewPosition) this.mListViewMonth.setSelection(this.mListViewMonthAdapter.getCurrentDayPosition());
		if (play) this.play(R.raw.month);
		this.mImgResTypeMonth.setImageResource(imgs[mode]);
		this.mImgResSortMonth.setImageResource(this.mCurrentMonthSort ? R.drawable.sortr : R.drawable.sortn);
	}
	
	/**
	 * Shows the bests page; the empty message appears when Cfg has no bests and uses the
	 * configured font.
	 */
	void doShowBests() {
		this.playStop();
		this.play(R.raw.tchaiko);
		this.setViewChild(VIEW_DB);

		this.mTextViewNoDataDB.setVisibility(this.mCfg.bestGet().size() <= 0 ? View.VISIBLE : View.GONE);
		this.mTextViewNoDataDB.setTypeface(this.getAppFontConfigured());
		this.mListViewDBAdapter.setBests(this.mCfg.bestGet());
	}
	
	void doShowDlgInfo() {
		new DlgInfo(this, R.string.info_desc).show();
	}

	void doShowDlgHelp() {
		new DlgInfo(this, R.string.help_desc).show();
	}
	
	/**
	 * Passes the current date and the last result to the SP dialog.
	 */
	void doShowDlgSP() {
		new DlgSP(this).show(this.mCurrentDate, this.mShowResults);
	}

	/**
	 * Kids is only available when no date is chosen; otherwise the call does nothing.
	 */
	void doShowDlgKids() {
		if (this.mCurrentDate == null) {
			String s1 = this.mTextEdit1.getText().toString();
			String s2 = this.mTextEdit2.getText().toString();
			new DlgKids(this).show(this.mShowResults, s1, s2);
		}
	}
	
	/**
	 * Public entry that reruns with given names at the current date, showing the result
	 * immediately.
	 */
	public void doRun(String s1, String s2) {
		this.execSelectDataAndRun(s1, s2, this.mCurrentDate);
	}

	/**
	 * showSelection switches the group page between normal controls and the delete-confirmation
	 * panel; add and delete follow Cfg's limits.
	 */
	public void doShowGroups(boolean showSelection) {
		if (showSelection) this.play(R.raw.click_tiny);
		this.mTextViewNoDataGroups.setVisibility(this.mCfg.groupGet().size() <= 0 ? View.VISIBLE : View.GONE);
		this.mListViewAdapterGroups.setGroups(this.mCfg.groupGet(), showSelection);
		this.mButtonAddGroups.setVisibility(showSelection ? View.GONE : View.VISIBLE);
		this.mButtonDelGroups.setVisibility(showSelection ? View.GONE : View.VISIBLE);
		this.mButtonBackGroups.setVisibility(showSelection ? View.GONE : View.VISIBLE);
		this.mButtonAddGroups.setEnabled(this.mCfg.groupCanAdd());
		this.mButtonDelGroups.setEnabled(this.mCfg.groupCanDel());
		this.mPanelControlsGroups.setVisibility(showSelection ? View.GONE : View.VISIBLE);
		this.mPanelControlsConfirmGroups.setVisibility(showSelection ? View.VISIBLE : View.GONE);

		this.setViewChild(VIEW_GROUPS);
	}

	/**
	 * Same layout logic as the group list for the members of mCurrentSingleGroup, which must be
	 * set; the caption shows the group name and whether it holds men or women.
	 */
	public void doShowSingleGroup(boolean showSelection) {
		this.play(showSelection ? R.raw.click_tiny : R.raw.click_open);
		this.setViewChild(VIEW_SINGLE_GROUP);
		this.mTextViewNoDataSingleGroup.setVisibility(this.mCurrentSingleGroup.size() <= 0 ? View.VISIBLE : View.GONE);
		this.mTextViewNameSingleGroup.setText(this.mCurrentSingleGroup.name + " (" + this.getResources().getString(this.mCurrentSingleGroup.isGroupOfMen ? R.string.men : R.string.women) + ")");
		this.mListViewAdapterSingleGroup.setGroup(this.mCurrentSingleGroup, showSelection);
		this.mButtonAddSingleGroup.setVisibility(showSelection ? View.GONE : View.VISIBLE);
		this.mButtonDelSingleGroup.setVisibility(showSelection ? View.GONE : View.VISIBLE);
		this.mButtonBackSingleGroup.setVisibility(showSelection ? View.GONE : View.VISIBLE);
		this.mButtonAddSingleGroup.setEnabled(this.mCurrentSingleGroup.canAddMember());
		this.mButtonDelSingleGroup.setEnabled(this.mCurrentSingleGroup.canDelMember());
		this.mPanelControlsSingleGroup.setVisibility(showSelection ? View.GONE : View.VISIBLE);
		this.mPanelControlsConfirmSingleGroup.setVisibility(showSelection ? View.VISIBLE : View.GONE);
	}

	public void showDlgError(int resTitle, int resMsg) {
		new DlgError(this).show(resTitle, resMsg);
	}

    /**
     * Writes a name into the target field with its text selected and focus posted; any other
     * target only refreshes the UI.
     */
    public void execSelectEdit(String value, int target) {
    	this.adjusting = true;
    	if (target==CONST_MAN) {
			this.mTextEdit1.setText(value);
			this.mTextEdit1.selectAll();
			this.mUpdateTask.postFocus(this.mTextEdit1);
			this.play(R.raw.heart_pick);
    	} else if (target==CONST_WOMAN) {
			this.mTextEdit2.setText(value);
			this.mTextEdit2.selectAll();
			this.mUpdateTask.postFocus(this.mTextEdit2);
			this.play(R.raw.heart_pick);
    	}
    	this.updateUI();
    	this.adjusting = false;
    }
    
	private void execGroupsAdd() {
		new DlgGroups(this).execGroupsAdd();
	}

	private void execGroupsDel() {
		new DlgGroups(this).execGroupsDel(this.mListViewAdapterGroups);
	}
    
	private void execSingleGroupAdd() {
		new DlgGroups(this).execSingleGroupAdd(this.mCurrentSingleGroup);
	}

	private void execSingleGroupDel() {
		new DlgGroups(this).execSingleGroupsDel(this.mCurrentSingleGroup, this.mListViewAdapterSingleGroup);
	}
	
	/**
	 * Clears all bests and refreshes the list and its empty message.
	 */
	private void execBestClear() {
		this.play(R.raw.clear);
		this.mCfg.bestReset();
		this.mTextViewNoDataDB.setVisibility(this.mCfg.bestGet().size() <= 0 ? View.VISIBLE : View.GONE);
		this.mListViewDBAdapter.setBests(this.mCfg.bestGet());
		this.mListViewDBAdapter.notifyDataSetChanged();
	}

    /**
     * cleanup first sets mShow false, so the field writes below do not trigger doClose; cancelling
     * after execRun skips the animation, so updateUI writes the final bars at once.
     */
    private void execSelectDataAndRun(String s1, String s2, GregorianCalendar date) {
		this.cleanup();
		this.play(R.raw.click_select);
    	this.adjusting = true;
		this.mTextEdit1.setText(s1);
		this.mTextEdit2.setText(s2);
		this.setDate(date);
		this.adjusting = false;
		this.execRun(this.mCurrentDate, s1, s2);
		this.mUpdateTask.cancel();
		this.updateUI();
		this.setViewChild(VIEW_MAIN);
		this.mUpdateTask.postFocus(this.mButtonClose);
    }

    /**
     * Computes the result for the date and names, marking it best only if saving bests is on and
     * Cfg.bestAdd accepts the overall percentage.
     */
    private void execRun(GregorianCalendar date, String s1, String s2) {
		this.mShowResults = Calc.calculate(date, s1, s2);
		this.mShow = true;
		this.mShowIsBest = false;
		if (this.mCfg.cfgSaveBests) {
			this.mShowIsBest = this.mCfg.bestAdd(s1, s2, date, this.mShowResults[0]);
		}
	}

    /**
     * Cycles and persists the font: 3 becomes 4, which has no case and shows the default typeface,
     * then 4 becomes 0.
     */
    private void execChangeFontNext() {
    	this.mCfg.setCfgFont((this.mCfg.cfgFont + 1)%FONT_COUNT);
		this.updateTextFont();
    }

	/**
	 * Settings return saves Cfg and stops; other results are picks, dropped unless RESULT_OK.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ARES_SETTINGS) {
	    	this.log.Emit(Log.LogLevel_Info, "Activity SETTINGS ok");
	    	this.mCfg.save();
			return;
    	}
		
	    if (resultCode != RESULT_OK) {
	    	this.log.Emit(Log.LogLevel_Info, "Warning: activity result not ok");
	    	return;
	    }
	    
		this.log.Emit(Log.LogLevel_Info, "Activity PICK ok");
		// Set before onResume runs so its history restore leaves the picked name in place.
		this.picking = true;
		String value = "";
		try {
			// If the helper throws VerifyError the value stays empty and an empty field is
			// written.
			value = MNNLCContacts.pickContactResponse(this, data);
			this.log.Emit(Log.LogLevel_Info, "Selected contact on this iteration is : " + value);
		} catch (VerifyError e) {}
		
		if (requestCode == ARES_PICKER_RESULT_MAN) {
			this.execSelectEdit(value, CONST_MAN);
		} else if (requestCode == ARES_PICKER_RESULT_WOMAN) {
			this.execSelectEdit(value, CONST_WOMAN);
		}
		return;
	}

	public Log getAppLog() {
		return this.log;
	}

	public Cfg getAppCfg() {
		return this.mCfg;
	}

	public Typeface getAppFontNormal() {
		return Typeface.DEFAULT;
	}

	public Typeface getAppFontScript() {
		return this.fontScript;
	}

	public Typeface getAppFontAngel() {
		return this.fontAngel;
	}

	public Typeface getAppFontHand() {
		return this.fontHand;
	}

	/**
	 * Maps Cfg.cfgFont to a loaded typeface; FONT_NORMAL and any unknown value fall to
	 * Typeface.DEFAULT.
	 */
	public Typeface getAppFontConfigured() {
		switch (this.mCfg.cfgFont) {
			case FONT_SCRIPT: return this.fontScript;
			case FONT_ANGEL: return this.fontAngel;
			case FONT_HAND: return this.fontHand;
			default: return Typeface.DEFAULT;
		}
	}

	public Typeface getAppFontSP() {
		return this.fontSp;
	}

	/**
	 * Single listener for the whole activity: view callbacks switch on view ids, list callbacks on
	 * the parent list id, and the key and menu entries return whether they consumed the event.
	 */
	private class LCHandler implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, View.OnLongClickListener, DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener  {
		
		/**
		 * Time of the last typing sound, used to rate-limit it; starting at 0 lets the first
		 * keystroke always sound.
		 */
		private long lastedit;
		@Override
		public void onFocusChange(View v, boolean on) {
			log.Emit(Log.LogLevel_Info, "Focus on " + v.getId() + " gained=" + on + " mShow=" + mShow);
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Refreshed on every change: a pasted name fills an empty field at once, and a group
			// name can appear at any length.
			updateUI();
			// Typing sounds play at most once per 150 ms: edits at 0, 100 and 200 ms sound at 0
			// and 200 only, and programmatic writes under adjusting never sound.
			if (s.length() > 0 && !adjusting) {
				long now = System.currentTimeMillis();
				if (now - lastedit > 150) {
					lastedit = now;
					play(R.raw.heart_edit);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Any change to a name while a result is shown closes it silently, so the result never
			// disagrees with the names.
			if (mShow) {
				doClose(false);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override 
		public void onClick(View view) {
			log.Emit(Log.LogLevel_Info, "click pressed");
			switch (view.getId()) {
				// Logo title toggles the button style and saves it; the speaker toggles audio and
				// saves it.
				case R.id.textViewTitleLogo: updateUIMode(!mCfg.cfgUIMode, true); break;
				case R.id.buttonAudioLogo: setAudio(!mCfg.cfgAudio, true); break;
				case R.id.buttonLogoStart: doStart(); break;
				case R.id.buttonGroups: play(R.raw.click_open); doShowGroups(false); break;
				// Main title steps to the next background theme; a long press steps back.
				case R.id.textViewTitleMain: setCurrentTheme(current_theme + 1); break;
				case R.id.textViewDateMain: doShowDlgChangeDate(); break;
				// cfgClickContacts swaps the roles of click and long click between the contact
				// picker and the history dialog.
				case R.id.buttonSearch1: if (mCfg.cfgClickContacts) doShowDlgContacts(CONST_MAN); else doShowDlgHistory(CONST_MAN); break; 
				case R.id.buttonSearch2: if (mCfg.cfgClickContacts) doShowDlgContacts(CONST_WOMAN); else doShowDlgHistory(CONST_WOMAN); break;
				case R.id.buttonBack: doBack(); break;
				case R.id.buttonRun: doRun(); break;
				case R.id.buttonMonth: doShowMonth(); break;
				case R.id.buttonSP: doShowDlgSP(); break;
				case R.id.buttonClose: doClose(true); break;
				// Month title click shows the next month; a long press shows the previous one.
				case R.id.textViewTitleMonth: doShowMonthMove(1); break;
				case R.id.imageResSortMonth: doShowMonthEx(mCurrentMonthMode, !mCurrentMonthSort, true); break;
				case R.id.buttonBackMonth: doBack(); break;
				// Filter image click cycles to the next filter (-1); a long press goes back (-2).
				case R.id.imageResTypeMonth: doShowMonthEx(-1, mCurrentMonthSort, true); break;
				case R.id.buttonBackDB: doBack(); break;
				case R.id.buttonDelGroups: doShowGroups(true); break;
				case R.id.buttonBackGroups: doBack(); break;
				case R.id.buttonAddGroups: execGroupsAdd(); break;
				case R.id.buttonDelSingleGroup: doShowSingleGroup(true); break;
				case R.id.buttonBackSingleGroup: doBack(); break;
				case R.id.buttonAddSingleGroup: execSingleGroupAdd(); break;
				// OK and KO buttons on the confirm panels delete the selected entries or leave
				// selection mode.
				case R.id.buttonCtrlOKGroups: execGroupsDel(); break;
				case R.id.buttonCtrlOKSingleGroup: execSingleGroupDel(); break;
				case R.id.buttonCtrlKOGroups: doShowGroups(false); break;
				case R.id.buttonCtrlKOSingleGroup: doShowSingleGroup(false); break;
			}
		}

		@Override
		public boolean onLongClick(View view) {
			log.Emit(Log.LogLevel_Info, "long click pressed");
			switch (view.getId()) {
				case R.id.buttonAudioLogo: doSettings(); return true;
				case R.id.buttonLogoStart: doShowDlgInfo(); return true;
				case R.id.buttonGroups: doShowDlgRate(); return true;
				// Long-press actions open secondary features: settings, info, rate, help, bests,
				// date change and kids.
				case R.id.textViewTitleMain: setCurrentTheme(current_theme - 1); return true;
				case R.id.buttonSearch1: if (mCfg.cfgClickContacts) doShowDlgHistory(CONST_MAN); else doShowDlgContacts(CONST_MAN); return true;
				case R.id.buttonSearch2: if (mCfg.cfgClickContacts) doShowDlgHistory(CONST_WOMAN); else doShowDlgContacts(CONST_WOMAN); return true;
				case R.id.buttonBack: doShowDlgHelp(); return true;
				case R.id.buttonRun: doShowBests(); return true;
				case R.id.buttonMonth: doShowDlgChangeDate(); return true;
				case R.id.buttonSP: doShowDlgKids(); return true;
				case R.id.buttonClose: doShowBests(); return true;
				case R.id.textViewTitleMonth: doShowMonthMove(-1); return true;
				case R.id.imageResTypeMonth: doShowMonthEx(-2, mCurrentMonthSort, true); return true;
			}
			return false;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			log.Emit(Log.LogLevel_Info, "date pressed");
			if (mShow) {
				doClose(false);
			}
			// A negative year from the date dialog clears the date; any other value becomes the
			// new date.
			setDate(year >= 0 ? new GregorianCalendar(year, monthOfYear, dayOfMonth) : null);
		    updateUI();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A month row reruns the current names at that day; a best row reruns its stored names
			// and date.
			if (parent.getId() == R.id.listViewMonth) {
				log.Emit(Log.LogLevel_Event, "list month item pressed position " + position);
				ListAdapterMonths.ResContainer res = mListViewMonthAdapter.getItem(position);
				String s1 = mTextEdit1.getText().toString();
				String s2 = mTextEdit2.getText().toString();
				execSelectDataAndRun(s1, s2, res.date);
			} else if (parent.getId() == R.id.listViewDB) {
				log.Emit(Log.LogLevel_Event, "list db item pressed position " + position);
				Cfg.BestResult br = mListViewDBAdapter.getItem(position);
				execSelectDataAndRun(br.s1, br.s2, br.date);
			} else if (parent.getId() == R.id.listViewGroups) {
				log.Emit(Log.LogLevel_Event, "list groups item pressed position " + position);
				// Opening a group stores it as mCurrentSingleGroup, which the single-group page
				// and its menu depend on.
				mCurrentSingleGroup = mListViewAdapterGroups.getItem(position);
				doShowSingleGroup(false);
			} else if (parent.getId() == R.id.listViewSingleGroup) {
				log.Emit(Log.LogLevel_Event, "list group elements pressed position " + position);
				String e = mListViewAdapterSingleGroup.getItem(position);
				// A member tap returns to main and writes the member into the man or woman field
				// according to the group type.
				setViewChild(VIEW_MAIN);
				execSelectEdit(e, mCurrentSingleGroup.isGroupOfMen ? CONST_MAN : CONST_WOMAN);
				updateUI();
			}
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Long-pressing a best removes it from Cfg and refreshes the bests page and its empty
			// message.
			if (parent.getId() == R.id.listViewDB) {
				log.Emit(Log.LogLevel_Event, "list db item long pressed position " + position);
				Cfg.BestResult br = mListViewDBAdapter.getItem(position);
				mCfg.bestsRemove(br);
				doShowBests();
		    	mTextViewNoDataDB.setVisibility(mCfg.bestGet().size() > 0 ? View.GONE : View.VISIBLE);
		    	mTextViewNoDataDB.setTypeface(getAppFontConfigured());
				mListViewDBAdapter.setBests(mCfg.bestGet());
				return true;
			}
			return false;
		}

		public boolean onKeyClick(int keyCode) {
			switch (keyCode) {
				// Back walks up from every page except the logo, where it exits the app.
				case KeyEvent.KEYCODE_BACK: {
					int cur = getViewChild();
					log.Emit(Log.LogLevel_Info, "back button pressed in " + cur);
					switch (cur) {
						case VIEW_MAIN: doBack(); break;
						case VIEW_MONTH: doBack(); break;
						case VIEW_DB: doBack(); break;
						case VIEW_GROUPS: doBack(); break;
						case VIEW_SINGLE_GROUP: doBack(); break;
						default: doExit(); break;
					}
					return true;
				}
			}
			return false;
		}

		/**
		 * Maps a menu id to its action; the four month filter ids share one case that derives the
		 * mode by subtraction.
		 */
		public boolean onMenuItemClick(int menuitemid) {
			log.Emit(Log.LogLevel_Info, "menu item pressed");
		    switch (menuitemid) {
				case MENU_EXIT: doExit(); return true;
				case MENU_START: doStart(); return true;
				case MENU_SETTINGS: doSettings(); return true;
				case MENU_BACK: doBack(); return true;
				case MENU_RUN: doRun(); return true;
				case MENU_CALENDAR: doShowDlgChangeDate(); return true;
				case MENU_CLOSE: doClose(true); return true;
				case MENU_CLEAR: doClear(); return true;
				case MENU_BESTS: doShowBests(); return true;
				case MENU_RATE: doShowDlgRate(); return true;
				case MENU_INFO: doShowDlgInfo(); return true;
				case MENU_MONTH: doShowMonth(); return true;
				case MENU_SP: doShowDlgSP(); return true;
				case MENU_KIDS: doShowDlgKids(); return true;
				case MENU_HELP: doShowDlgHelp(); return true;
				case MENU_MONTH_BACK: doBack(); return true;
				case MENU_MONTH_SHOW_TOT: case MENU_MONTH_SHOW_W: case MENU_MONTH_SHOW_A: case MENU_MONTH_SHOW_S: doShowMonthEx(menuitemid-MENU_MONTH_SHOW_TOT, mCurrentMonthSort, true); return false;
				case MENU_DB_BACK: doBack(); return true;
				case MENU_DB_CLEAR: execBestClear(); return true;
				case MENU_GROUPS: play(R.raw.click_open); doShowGroups(false); return true;
				case MENU_GROUPS_BACK: doBack(); return true;
				case MENU_GROUPS_ADD: execGroupsAdd(); return true;
				case MENU_GROUPS_DEL: doShowGroups(true); return true;
				case MENU_GROUPS_DEL_OK: execGroupsDel(); return true;
				case MENU_GROUPS_DEL_KO: doShowGroups(false); return true;
				case MENU_SINGLE_GROUP_BACK: doBack(); return true;
				case MENU_SINGLE_GROUP_ADD: execSingleGroupAdd(); return true;
				case MENU_SINGLE_GROUP_DEL: doShowSingleGroup(true); return true;
				case MENU_SINGLE_GROUP_DEL_OK: execSingleGroupDel(); return true;
				case MENU_SINGLE_GROUP_DEL_KO: doShowSingleGroup(false); return true;
			}
		    return false;
		}
	}

	/**
	 * Logger installed as the default for Log; output goes to the Android log only in debug
	 * builds.
	 */
	private class LCTracer implements Logger {
		
		public void init() {
			// Release builds lower the default run-time level to errors only.
			if (!debug) {
				Log.setDefaultRunTimeLevel(Log.LogLevel_Error);
			}
			Log.setDefaultLogger(new LCTracer());
		}
		
		@Override
		public void emit(String msg) {
			// The tag combines the activity's task id with this tracer's hash code.
			if (debug) android.util.Log.i(MNNLC.this.getTaskId() + ":MNN:" + this.hashCode(), msg);
		}

		@Override
		public void lock() {}

		@Override
		public void unlock() { }
	}

	/**
	 * Animates the result bars: run advances each bar by its own step per tick until all reach
	 * their value or the counter cap, then fades in the overall text and refreshes the page.
	 */
	private class LCUpdater implements Runnable {
		private Handler mOSHandler;
		private boolean running;
		private boolean fast;
		private int counter;
		/**
		 * Per-bar animated values; bars grow at different speeds, from 3.0 to 4.2 per tick.
		 */
		private float[] counters;
		
		public LCUpdater() {
			this.mOSHandler = new Handler();
			this.counters = new float[] { 0, 0, 0, 0, 0 };
		}
		
		public boolean isRunning() {
			return this.running;
		}

		/**
		 * Cancelling first clears counters and any queued tick so two chains never run; the first
		 * tick fires after 10 ms.
		 */
		public void start() {
			this.cancel();
			this.mOSHandler.postDelayed(this, 10);
			this.running = true;
			this.fast = false;
		}

		/**
		 * Resets counters and removes queued ticks; postFocus and postExit runnables are separate
		 * objects and stay queued.
		 */
		public void cancel() {
			this.running = false;
			this.counter = 0;
			Arrays.fill(this.counters, 0f);
			this.mOSHandler.removeCallbacks(this);
		}

		@Override
		public void run() {
			// counter rises 3 per tick and caps the animation near 100 even when bars are still
			// short of their values.
			this.counter += 3;
			this.counters[0] += 3.5;
			this.counters[1] += 3.75;
			this.counters[2] += 3.0;
			this.counters[3] += 4.0;
			this.counters[4] += 4.2;
			
			boolean finish = true;
			for (int i=0;i<mProgressBars.length;i++) {
				int r = mShowResults[i+1];
				// Each bar shows its counter clamped to its result, so a 40% bar stops at 40 while
				// others keep growing.
				int x = Math.min((int)this.counters[i], r);
				mProgressBars[i].setProgress(x);
				mTextViews[i].setText(x + "%");
				if (this.counters[i]<r) finish = false;
			}
			// Stops after 34 ticks at most (3 x 34 = 102), or after tick 27 (counter 81) once
			// every bar has reached its value.
			if (this.counter >= 100 || (this.counter > 80 && finish)) {
		    	play(R.raw.clear);
				// The overall percentage fades from transparent to opaque over 750 ms and stays
				// visible afterwards.
				Animation va = new AlphaAnimation(0, 1);
				va.setFillAfter(true);
				va.setDuration(750);
				va.setStartOffset(0);
				mTextViewResult.startAnimation(va);
		
				// Cancel comes before updateUI so it sees no running updater and writes the final
				// values and the SP button.
				this.cancel();
				updateUI();
			} else {
				//reschedules this updater
				this.mOSHandler.postDelayed(this, this.fast ? 10 : 60);
			}
		}

		/**
		 * Focus is posted so it applies after pending layout; requestFocusFromTouch also takes
		 * focus in touch mode.
		 */
		void postFocus(final View x) {
			mOSHandler.post(new Runnable() {
				public void run() {
					x.requestFocus();
					x.requestFocusFromTouch();
				}
			});
		}
		
		/**
		 * Finishes the activity after the given delay; doExit uses 1000 ms so the exit sound can
		 * start.
		 */
		public void postExit(int delayms) {
			mOSHandler.postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, delayms);
		}
	}
}
