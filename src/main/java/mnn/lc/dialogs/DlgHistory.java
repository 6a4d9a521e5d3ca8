/*
 * Shows a two-level history picker for one target, man or woman, in a borderless dialog. show
 * builds the dialog and stores it, with the target, in fields that update, selectDialogItem and
 * closeDialog all read. At the top level, picking an entry that matches a group opens that group.
 * Any other pick is handed to the main activity, and the dialog is dismissed. Back, cancel and the
 * close button leave a group first, and only dismiss from the top level.
 */
package mnn.lc.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import mnn.lc.ListAdapterHistory;
import mnn.lc.MNNLC;
import mnn.lc.R;
import mnn.lc.cfg.Cfg;
import mnn.util.log.Log;

public class DlgHistory implements View.OnClickListener, DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
	private MNNLC context;
	private Log log;
	private ListView mListViewHistory;
	private ListAdapterHistory mListViewAdapterHistory;
	/**
	 * Dialog currently open, or null once dismissed; closeDialog relies on the null to ignore
	 * later back or cancel events.
	 */
	private Dialog curr_dlg;
	int cur_target;
	/**
	 * Group being listed, or null at the top level; it decides whether back returns to the top
	 * level or closes the dialog.
	 */
	private Cfg.Group cur_group;

	public DlgHistory(MNNLC context) {
		log = context.getAppLog();
		this.context = context;
		// One adapter per instance is reused by every show call; update replaces its items instead
		// of recreating it.
		mListViewAdapterHistory = new ListAdapterHistory(context, R.layout.dlg_history_list);
	}

	public void show(int target) {
		log.Emit(Log.LogLevel_Event, "Exec Open Dialog History "+(target==MNNLC.CONST_MAN?"Man":"Woman"));

		context.play(R.raw.go_start);

		// create dlg
		Dialog dlg = new Dialog(context){
			// Back is routed to closeDialog, so inside a group it returns to the top level instead
			// of dismissing.
			@Override
			public void onBackPressed() {
				closeDialog();
			}
		};

		// define no title (define before content)
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// define layout
		dlg.setContentView(R.layout.dlg_history);

		// define canceable
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);


		// Must be set before the lookups below, because btnClose and update find their views
		// through curr_dlg, not the local dlg.
		this.curr_dlg = dlg;
		this.cur_target = target;
		//ListView
		mListViewHistory = (ListView)dlg.findViewById(R.id.listViewDlgHistory);
		//setta l'adapter alla view
		mListViewHistory.setAdapter(mListViewAdapterHistory);
		mListViewHistory.setOnItemClickListener(this);

		TextView txtTitle = (TextView)dlg.findViewById(R.id.textTitleDlgHistory);

        // title font
        txtTitle.setTypeface(context.getAppFontNormal());

		//image
		ImageView ico = (ImageView)dlg.findViewById(R.id.imageDlgHistory);
		ico.setImageResource(target==MNNLC.CONST_MAN?R.drawable.male:R.drawable.female);

        //buttons
		ImageButton btnClose= (ImageButton)curr_dlg.findViewById(R.id.buttonCloseDlgHistory);
		btnClose.setOnClickListener(this);

        //events
		dlg.setOnCancelListener(this);

		update(target, null);

		// show dlg
		dlg.show();

	}


	/**
	 * With g null the title is the target's label and the button shows a close icon; with a group
	 * the title is its nameEx and the button becomes a back arrow. The entries always come from
	 * cfg.historyGetEx for the target and group.
	 */
	private void update(int target, Cfg.Group g) {
		Cfg cfg = context.getAppCfg();

		cur_group = g;

		// update title
		TextView txtTitle= (TextView)curr_dlg.findViewById(R.id.textTitleDlgHistory);
		txtTitle.setText(g==null?context.getResources().getString(target==MNNLC.CONST_MAN?R.string.man:R.string.woman) : g.nameEx);

        //update botone indietro
		ImageButton btnClose= (ImageButton)curr_dlg.findViewById(R.id.buttonCloseDlgHistory);
		btnClose.setImageResource(g==null?R.drawable.ico_close_month:R.drawable.ico_back);

		//popola lista
		mListViewAdapterHistory.setHistoryItems(cfg.historyGetEx(target, g));
	}

	@Override
	public void onClick(View v) {
        switch(v.getId()) {
        	case R.id.buttonCloseDlgHistory:
        		closeDialog();
        		break;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectDialogItem(position);
	}

	@Override
	public void onCancel(DialogInterface dlg) {
		closeDialog();
	}

	private void selectDialogItem(int which) {
		Cfg cfg = context.getAppCfg();
		// Positions outside the adapter's range are ignored and leave the dialog open.
		if (which >= 0 && which < mListViewAdapterHistory.getCount()) {
			String sel = mListViewAdapterHistory.getItem(which);
			// Only a top-level entry can open a group; inside a group every pick is a final
			// choice.
			if (cur_group==null) {
				Cfg.Group g = cfg.historySearch(sel,cur_target==MNNLC.CONST_MAN);
				if (g!=null) {
					log.Emit(Log.LogLevel_Info, "Selected Item <"+sel+"> => go " + (g!=null? (" in group <"+g.name+">"):""));
					context.play(R.raw.go_in);
					update(cur_target, g);
					return;
				}
			}
			log.Emit(Log.LogLevel_Info, "Selected Item <"+sel+">"+(cur_group!=null? (" in group <"+cur_group.name+">"):""));
			// The final pick goes to the main activity for editing; the dialog is then dismissed
			// and cleared, so later close events do nothing.
			context.execSelectEdit(sel,cur_target);

			//chiudi dlg
			curr_dlg.dismiss();
			curr_dlg = null;
		}
	}

	private void closeDialog() {
		if (curr_dlg!=null) {
			if (cur_group!=null) {
				log.Emit(Log.LogLevel_Info, "Selected Back to Target");
				context.play(R.raw.go_out);
				update(cur_target, null);
			} else {
				log.Emit(Log.LogLevel_Info, "Selected Back to Menu");
				context.play(R.raw.go_end);
				curr_dlg.dismiss();
				curr_dlg = null;
			}
		}
	}

}
