/*
 * Asks the user to rate the app and, on OK, opens its store page through a market URI built from
 * appUrl. One instance is the button and cancel listener for both the prompt and the fallback
 * alert. Every other button and every cancel therefore end in onCancel, which plays a click and
 * dismisses.
 */
package mnn.lc.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import mnn.lc.MNNLC;
import mnn.lc.R;
import mnn.util.log.Log;

/** Class to manage the "rate the app" dialog
 */
public class DlgRate implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private String appName;
	private String appUrl;
	
	private MNNLC context;
	private Log log;

	public DlgRate(MNNLC context, String appName, String appUrl) {
		log = context.getAppLog();
		this.context = context;
		this.appName = appName;
		this.appUrl = appUrl;
	}

	/** Builds and shows the rate dialog
	 */
	public void show(int resMsg) {
		log.Emit(Log.LogLevel_Event,"Exec Open Dialog Rate");

		context.play(R.raw.click_open);
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);

		dlg.setTitle(appName)
		   .setMessage(resMsg)
		   .setIcon(R.drawable.icon)
		   .setCancelable(true)
		   .setPositiveButton(R.string.ok, this)
		   .setNegativeButton(R.string.cancel, this)
		   .setOnCancelListener(this);
			dlg.create();

		dlg.show();
	}


	@Override
	public void onClick(DialogInterface dlg, int btn) {
		switch(btn) {
			case DialogInterface.BUTTON_POSITIVE: {
				try {

					// appUrl is used as the package id in the market scheme.
					Uri uri = Uri.parse("market://details?id=" + appUrl);
					Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, uri);
					// NO_HISTORY keeps the store screen off the back stack once the user leaves
					// it.
					googlePlayIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
							Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
					);
					context.startActivity(googlePlayIntent);
				}
				catch (Exception e) {
					context.getAppLog().EmitException(Log.LogLevel_Error, "rate intent exception", e);
					dlg.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(appName)
							.setMessage("Impossibile avviare il link al market")
							.setIcon(R.drawable.icon)
							.setCancelable(true)
							.setNegativeButton("OK", this)
							.setOnCancelListener(this);
					builder.show();

				}
				break;
			}

			default: {
				onCancel(dlg);
				break;
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dlg) {
		context.play(R.raw.click_back);
		dlg.dismiss();
	}

}
