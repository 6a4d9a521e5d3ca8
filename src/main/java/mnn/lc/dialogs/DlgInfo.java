/*
 * Shows a full-screen information dialog whose body is an HTML string resource chosen by the
 * caller, styled with the app's handwriting font and accompanied by music. show stops any current
 * sound before starting the tune. The OK button stops it again and plays a click before
 * dismissing. Back or an outside touch plays the click and dismisses.
 */
package mnn.lc.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import mnn.lc.MNNLC;
import mnn.lc.R;
import mnn.util.log.Log;

/**
 * Displays an info dialog with the given contents
 *
 */
public class DlgInfo {

	private MNNLC context;
	private Log log;
	/**
	 * String resource id of the body text, read each time show runs.
	 */
	private int contents;

	public DlgInfo(MNNLC context, int contents) {
		log = context.getAppLog();
		this.context = context;
		this.contents = contents;
	}

	/** Builds and shows the info dialog
	 */
	public void show(){

		log.Emit(Log.LogLevel_Event,"Exec Open Dialog Info");
		context.playStop();
		context.play(R.raw.fur_elise);

		final Dialog dialog = new Dialog(context);
		
	    // Window features must be requested before setContentView; the left icon drawable is set
	    // after the layout, once the feature is in place.
	    dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
	    dialog.setContentView(R.layout.dlg_info);
	    dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);    
	    dialog.setTitle(R.string.app_name);
	    dialog.setCancelable(true);
	    dialog.setCanceledOnTouchOutside(true);
	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					context.play(R.raw.click_dlg);
					dialog.dismiss();
				}
		});
	    
		 // font & size for app title
	    TextView t_view=null;
	    // The system title view may not exist for the dialog's theme, so a failed or null lookup
	    // simply skips the title styling.
	    try {
	    	t_view = (TextView)dialog.findViewById(android.R.id.title);
	    } catch(Exception e) {};
	    if (t_view!=null) {
		    t_view.setTypeface(context.getAppFontHand(), Typeface.BOLD);
		    t_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
	    }

		TextView  textTitle = (TextView)dialog.findViewById(R.id.textTitleDlgInfo);
		// The layout's own title is hidden because the window title bar already shows the app
		// name.
		textTitle.setVisibility(View.GONE);

		// font for main contents
		TextView textContents = (TextView)dialog.findViewById(R.id.textViewDlgInfo);
		// The resource text is parsed as HTML, so markup in it renders as styled text.
		textContents.setText(Html.fromHtml(context.getResources().getString(contents)));
		textContents.setTypeface(context.getAppFontHand());

		Button button = (Button)dialog.findViewById(R.id.buttonDlgInfo);
		button.setTypeface(context.getAppFontHand());
		button.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.playStop();
				context.play(R.raw.click_dlg);
				dialog.dismiss();
			}
		});

		//full screen
		dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		dialog.show();
	}

}
