/*
 * Shows an animated dialog of imagined children for two names. Calc derives a kids score from
 * results, and that score sets how many of six slots appear. Each child's picture and sex come
 * from the score and its slot; the names come from the index list that Calc.calculateKids builds
 * from the two names. Slots fade in one after another, and tapping the layout stops the animations
 * and dismisses the dialog.
 */
package mnn.lc.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mnn.lc.Calc;
import mnn.lc.MNNLC;
import mnn.lc.R;
import mnn.util.log.Log;

public class DlgKids {
	private MNNLC context;
	private Log log;

	public DlgKids(MNNLC context) {
		log = context.getAppLog();
		this.context = context;
	}

	public void show(final int[] results, final String nameA, final String nameB) {
		log.Emit(Log.LogLevel_Event, "Exec Open Dialog KIDS with " + nameA + " - " + nameB);

		// Each index used must fit namesM or namesF, whichever the sex chosen for that slot
		// selects.
		int[] kidsNameIdx = Calc.calculateKids(nameA,nameB);

		context.play(R.raw.kids);
		
		final Dialog dialog = new Dialog(context);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_kids);
		dialog.setCancelable(true);
		
		// number of kids shown depends on the kids result
		int kidsResult = Calc.getResultKids(results);
		int nkids;
		// Maps the score to a slot count: for example, 60 gives 3, 91 gives 5, and any score at or
		// below 25 gives 1.
		if (kidsResult>95) nkids=6; 
		else if (kidsResult>90) nkids=5; 
		else if (kidsResult>80) nkids=4; 
		else if (kidsResult>55) nkids=3; 
		else if (kidsResult>25) nkids=2; 
		else if (kidsResult>8) nkids=1; 
		else nkids=1; 
		
		final LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.LinearLayoutDlgKids);
		
		final ImageView ctrls[] = {(ImageView)dialog.findViewById(R.id.imageView_1_1_DlgKids),
							  (ImageView)dialog.findViewById(R.id.imageView_1_2_DlgKids),
							  (ImageView)dialog.findViewById(R.id.imageView_1_3_DlgKids),
							  (ImageView)dialog.findViewById(R.id.imageView_2_1_DlgKids),
							  (ImageView)dialog.findViewById(R.id.imageView_2_2_DlgKids),
							  (ImageView)dialog.findViewById(R.id.imageView_2_3_DlgKids)};
		
		final TextView txts[] = new TextView[6]; 
		txts[0] = (TextView)dialog.findViewById(R.id.textView_1_1_DlgKids);
		txts[1] = (TextView)dialog.findViewById(R.id.textView_1_2_DlgKids);
		txts[2] = (TextView)dialog.findViewById(R.id.textView_1_3_DlgKids);
		txts[3] = (TextView)dialog.findViewById(R.id.textView_2_1_DlgKids);
		txts[4] = (TextView)dialog.findViewById(R.id.textView_2_2_DlgKids);
		txts[5] = (TextView)dialog.findViewById(R.id.textView_2_3_DlgKids);
		
		
		// In both arrays the girl pictures sit at indexes 3 to 5, so the index x alone decides the
		// sex, whichever array supplies the picture.
		final int all_imgs[] = {R.drawable.baby_b_c,R.drawable.baby_b_f,R.drawable.baby_b_s,R.drawable.baby_g_c, R.drawable.baby_g_f, R.drawable.baby_g_s};
		final int all_imgs2[] = {R.drawable.baby_b_c2,R.drawable.baby_b_s2,R.drawable.baby_b_s3,R.drawable.baby_g_c2, R.drawable.baby_g_s2, R.drawable.baby_g_s3};
		final String namesM[] = context.getResources().getStringArray(R.array.namesMArray); 
		final String namesF[] = context.getResources().getStringArray(R.array.namesFArray); 		
		for (int i=0; i<ctrls.length; ++i) {
			ImageView ctrl = ctrls[i];
			TextView txt = txts[i];
			boolean show = i<nkids; 
			ctrl.setVisibility(show?View.VISIBLE:View.GONE);
			txt.setVisibility(show?View.VISIBLE:View.GONE);
			if (show) {
				// random num img
				int x = ( (int) (kidsResult*Math.PI*Math.pow(10, i*2) ) ) % all_imgs.length;
				// The parity of (int)(score*i*pi) picks the picture set; slot 0 always gives 0, so
				// it always uses all_imgs.
				int img = (((int) (kidsResult*i*Math.PI) ) % 2 == 0)?all_imgs[x]:all_imgs2[x];
				// if male or female
				boolean isboy = x < all_imgs.length/2;
				// texts
				String text = isboy?namesM[kidsNameIdx[i]]:namesF[kidsNameIdx[i]];
				// create animation
				final Animation animation = new AlphaAnimation(0.0f, 1.0f);
				// Fill-after keeps each view fully opaque once its fade ends.
				animation.setFillAfter(true);
				animation.setDuration((long) (1000+Math.random()*1000) ); // duration
				// Offsets grow by about two seconds per slot, plus up to half a second of jitter,
				// so children appear one by one; image and caption share one animation and fade
				// together.
				animation.setStartOffset((long)(i*2000+Math.random()*500));
				log.Emit(Log.LogLevel_Event, "Kids["+i+"] ("+(isboy?"boy":"girl")+") : " + text);
				// set img, show
				ctrl.startAnimation(animation);
				ctrl.setBackgroundResource(img);
				txt.startAnimation(animation);
				txt.setText(text);
				// set text style
				txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				txt.setTextColor(Color.BLACK);
			}
		}
		
		// evento
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.play(R.raw.kids_out);
				// Clearing the animations stops any pending delayed fade-ins before the dialog
				// goes.
				for (int i=0; i<ctrls.length; ++i) {
					ctrls[i].clearAnimation();
					txts[i].clearAnimation();
				}
				dialog.dismiss();
			}
			
		});
		
		dialog.show();
	}
}
