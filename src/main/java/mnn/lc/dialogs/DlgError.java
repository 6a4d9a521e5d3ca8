/*
 * Logs an error message, plays an error sound and shows a cancelable alert with the given title
 * and message string ids; OK plays a click and dismisses, while back dismisses without a sound.
 */
package mnn.lc.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import mnn.lc.MNNLC;
import mnn.lc.R;
import mnn.util.log.Log;

public class DlgError {
  private Log log;
  private MNNLC context;

  public DlgError(MNNLC context) {
    this.log = context.getAppLog();
    this.context = context;
  }
  
  public void show(int title_id, int msg_id) {
    // msg_id is turned into text here only for the log; the dialog takes the id itself.
    log.Emit(Log.LogLevel_Info, "*** MSG ERROR: "+context.getResources().getString(msg_id));
    
    // Generate error sound
    context.play(R.raw.input_error);
    
    AlertDialog.Builder dlg = new AlertDialog.Builder(context);
    AlertDialog dialog;
    dlg.setIcon(R.drawable.icon)
    .setTitle(title_id)
    .setMessage(msg_id)
    .setCancelable(true)
    .setPositiveButton(
            R.string.ok, 
            new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          context.play(R.raw.click_dlg);
          dialog.dismiss();
        }
      }
    );
    dialog = dlg.create();
    dialog.show();
  }
}
