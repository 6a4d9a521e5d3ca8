/*
 * Shows a dialog for a couple's result. It normally shows a symbol glyph in the app's SP font with
 * its position number. When a date is given and the sex and fidelity scores meet one of three
 * rules, it shows a picture instead. Whichever view is shown dismisses the dialog when tapped.
 */
package mnn.lc.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.GregorianCalendar;

import mnn.lc.Calc;
import mnn.lc.MNNLC;
import mnn.lc.R;
import mnn.util.log.Log;

public class DlgSP {
	private MNNLC context;
	private Log log;

	public DlgSP(MNNLC context) {
		log = context.getAppLog();
		this.context = context;
	}

	public void show(GregorianCalendar date, int[] results) {
		log.Emit(Log.LogLevel_Event, "Exec Open Dialog SP");

		context.play(R.raw.sp);
		
		final Dialog dialog = new Dialog(context);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_sp);
		dialog.setCancelable(true);
		
		final TextView text = (TextView)dialog.findViewById(R.id.textViewDlgSP);
		final TextView textDesc = (TextView)dialog.findViewById(R.id.textViewDescDlgSP);

		final int x = Calc.getResultSex(results);
		final int fm = Calc.getResultFidelityMan(results);
		final int fw = Calc.getResultFidelityWoman(results);
		final int f_max = Math.max(fw,fm);
		final int f_min = Math.min(fw,fm);

		// place evento img x non interazione
		View ctrl = text;
		int use_img = 0;
		// Rules are tried in order and the first match wins; with a null date none applies.
		// Example: sex 8 with fidelities 50 and 45 gives a sum of 95, over 80, and a minimum of
		// 45, over 40, so ico_nosex is chosen.
		if (x <= 10 && date !=null &&
			fw+fm > 80 &&
			f_min > 40 )
			use_img = R.drawable.ico_nosex;

		else if (x <= 15  && date !=null &&
				f_max - f_min > 40 && f_min < 40)
			use_img = R.drawable.ico_nosex_horns;

		else if (x <= 20 && date !=null &&
				f_max - f_min < 40 && f_min > 40)
			use_img = R.drawable.ico_nosex_tv;

		textDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		textDesc.setTextColor(Color.BLACK);

		// A non-zero drawable id means a rule matched; the picture replaces the glyph and the
		// description is blanked.
		if (use_img>0) {
			ImageView img = (ImageView)dialog.findViewById(R.id.imageViewDlgSP);
			img.setVisibility(View.VISIBLE);
			img.setBackgroundResource(use_img);
			text.setVisibility(View.GONE);
			ctrl = img;
			textDesc.setText(" ");
		} else {
			// set icon font
			text.setTypeface(context.getAppFontSP());
			text.setText(getSPText(Calc.getResultSexPosition(results)));
			textDesc.setText(getSPTextPos(Calc.getResultSexPosition(results)));
		}

		// evento
		ctrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.play(R.raw.click_dlg);
				dialog.dismiss();
			}
			
		});		
		
		dialog.show();
	}
	
	/**
	 * Maps a position to one of 48 glyph letters; for example, 50 % 48 = 2 gives 'c'. A negative
	 * position gives a negative remainder, which is clamped to the first letter.
	 */
	private String getSPText(int y) {
		final String sp = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUV";
		int x = y % sp.length();
		if (x<0) x=0;
		if (x>=sp.length()) x=sp.length()-1;
		return String.valueOf(sp.charAt(x));
	}

	/**
	 * Uses the same modulo without clamping, so a negative position shows a negative number.
	 */
	private String getSPTextPos(int y) {
		final String sp = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUV";
		int x = y % sp.length();
		return "# " + x;
	}

}
