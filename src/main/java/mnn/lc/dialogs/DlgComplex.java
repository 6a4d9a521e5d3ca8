/*
 * Pairs every name on one side with every name on the other, scores each pair with Calc.calculate
 * for the given date, and lists the pairs in a dialog with no title bar, highest score first. A
 * side with no group contributes just its single name. AnimList then reveals the rows in random
 * order over timed steps by filling a visibility array shared with the adapter. Tapping a row
 * starts a run with that pair through doRun. Back, a tap outside, the close button and a row tap
 * all end in closeDialog, which acts once per shown dialog because it clears curr_dlg.
 */
package mnn.lc.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;

import mnn.lc.Calc;
import mnn.lc.ListAdapterComplex;
import mnn.lc.ListAdapterComplex.ComplexContainer;
import mnn.lc.MNNLC;
import mnn.lc.R;
import mnn.lc.cfg.Cfg;
import mnn.util.log.Log;

/**
 * One instance can serve several show calls: each call replaces curr_dlg and the list view, while
 * the adapter built in the constructor is kept and refilled by AnimList.init.
 */
public class DlgComplex
  implements 
    View.OnClickListener,
    DialogInterface.OnCancelListener,
    AdapterView.OnItemClickListener
  {
    private Log log;
    private MNNLC context;
    /**
     * Dialog now open, or null once closeDialog has run; the null check there keeps a second close
     * from replaying sounds or dismissing twice.
     */
    private Dialog curr_dlg;
    private ListView mListViewComplex;
    private ListAdapterComplex mListViewAdapterComplex;
  
    public DlgComplex(MNNLC context) {
      this.log = context.getAppLog();
      this.context = context;
      this.mListViewAdapterComplex = new ListAdapterComplex(context, R.layout.dlg_complex_list);
    }
    
    public boolean show(
      GregorianCalendar date,
      String single_name1,
      Cfg.Group group1,
      String single_name2,
      Cfg.Group group2)
    {
      log.Emit(Log.LogLevel_Event, "Exec Open Dialog COMPLEX with "+
              single_name1+" - "+single_name2+" on "+
              ((date != null) ? date.getTime().toString() : ""));

      // Each side becomes an array of names: the group's members, or a one-element array holding
      // the single name when the group is null. With 3 members on one side and a single name on
      // the other, 3 pairs are scored.
      String[] list1;
      String[] list2;
      if(group1 != null) {
        list1 = group1.members.toArray(new String[group1.size()]);
      } else {
        list1 = new String[] { single_name1 };
      }
      if(group2 != null) {
        list2 = group2.members.toArray(new String[group2.size()]);
      } else {
        list2 = new String[] { single_name2 };
      }
    
      ArrayList<ComplexContainer> list = new ArrayList<ComplexContainer>();

      ComplexContainer container;
      int[] res;
      for(int i=0; i<list1.length; i++) {
        String item1 = list1[i];
        for(int j=0; j<list2.length; j++) {
          String item2 = list2[j];
          // Only res[0] is kept as the pair's score; res[1] appears only in the log.
          res = Calc.calculate(date, item1, item2);
          // The check avoids building the log string when event logging is off.
          if(log.isOn(Log.LogLevel_Event)) {
            log.Emit(Log.LogLevel_Event, "Calculated <"+item1+"> + <"+item2+"> on <"+
                                    date+"> := "+
                    res[0]+","+res[1]);
          }
          container = new ComplexContainer(item1, item2, res[0]);
          // Add the container
          list.add(container);
        }
      }
      
      // Sort list, highest result first
      Collections.sort(list, new Comparator<ComplexContainer>(){
        // Returns rhs minus lhs so larger scores sort first: comparing scores (3, 7) gives 7 - 3 =
        // 4, which places the 7 pair ahead of the 3 pair.
        public int compare(ComplexContainer lhs, ComplexContainer rhs) {
          return rhs.res - lhs.res;
        }
      });

      // Back is routed to closeDialog instead of the default cancel, so the same sounds and
      // cleanup run.
      Dialog dlg = new Dialog(context) {
        public void onBackPressed() {
          closeDialog();
        }
      };
      dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dlg.setContentView(R.layout.dlg_complex);
      // Cancels from back or an outside tap reach onCancel, which also calls closeDialog.
      dlg.setCancelable(true);
      dlg.setCanceledOnTouchOutside(true);
      
      curr_dlg = dlg;

      mListViewComplex = (ListView)dlg.findViewById(R.id.listViewDlgComplex);
      mListViewComplex.setAdapter(mListViewAdapterComplex);
      mListViewComplex.setOnItemClickListener(this);

      TextView txtTitle = (TextView)dlg.findViewById(R.id.textTitleDlgComplex);
      txtTitle.setTypeface(context.getAppFontHand());

      // Setup button handler
      ImageButton btnClose = (ImageButton)curr_dlg.findViewById(R.id.buttonCloseDlgComplex);
      btnClose.setOnClickListener(this);

      dlg.setOnCancelListener(this);

      // and animate!
      (new AnimList()).init(list);

      // The window animation style is set before show so that it applies when the dialog appears.
      dlg.getWindow().getAttributes().windowAnimations = R.style.ComplexDialogAnimation;
      
			dlg.show();
			// Always returns true; no path in this method returns false.
			return true;
    }
  
    @Override
    public void onClick(View v)
    {
      switch(v.getId()) {
        case R.id.buttonCloseDlgComplex:
          closeDialog();
          // closeDialog has already stopped playback and played its back sound; go_start plays
          // after it.
          context.play(R.raw.go_start);
          break;
      }
    }
    
    @Override
    public void onItemClick(
      AdapterView<?> parent, 
      View view, 
      int position, 
      long id)
    {
      // Ignores a position outside the adapter's current rows before reading the item.
      if(position < 0 || position >= mListViewAdapterComplex.getCount()) {
        return;
      }

      // Start calculation with selected results
      ComplexContainer data = mListViewAdapterComplex.getItem(position);
      if(data == null) {
        return;
      }
      
      // The pair's two names start the main calculation, then the dialog closes.
      context.doRun(data.s1, data.s2);
      closeDialog();
    }
  
    @Override
    public void onCancel(DialogInterface dialog)
    {
      closeDialog();
    }
  
    private void closeDialog()
    {
      if(curr_dlg != null) {
        log.Emit(Log.LogLevel_Info, "Selected Back to Menu");
        // Stops current playback before the back sound starts.
        context.playStop();
        context.play(R.raw.dlg_back_alt);
        curr_dlg.dismiss();
        curr_dlg = null;
      }
    }
    
    /**
     * Reveals the sorted rows in random order by posting itself to a Handler every delayMillis.
     * The visibles array it owns is handed to the adapter, so setting an entry true and notifying
     * the adapter shows that row.
     */
    private class AnimList implements Runnable {

      /**
       * run executes with counter 0 through 9, ten steps spaced 70 ms apart, about 700 ms in all.
       */
      int maxCounter = 9;
      int delayMillis = 70;
      
      private Handler mOSHandler;
      private ArrayList<ComplexContainer> list;
      private ArrayList<Integer> randoms;
      private boolean[] visibles;
      
      private int counter;
      
      void init(ArrayList<ComplexContainer> l) 
      {
        list = l;
        
        visibles = new boolean[list.size()];
        
        // Make all invisible for animation
        for(int i=0; i<visibles.length; i++) {
          visibles[i] = false;
        }
        randoms = new ArrayList<Integer>();
        
        // Reveal order: shuffled, the first item last
        for(int i=1; i<list.size(); i++) {
          randoms.add(i);
        }
        Collections.shuffle(randoms);
        // Index 0 holds the highest score after sorting, so it is appended after the shuffle and
        // shows last. For an empty list nothing is added and randoms stays empty.
        if(list.size() > 0) {
          randoms.add(0);
        }

        mListViewAdapterComplex.setComplexItems(list, visibles);
        context.play(R.raw.complex_start);

        // Schedule first animation
        mOSHandler = new Handler();

        // counter is still 0 for a new AnimList; an empty list posts nothing, so run never indexes
        // an empty randoms.
        if(counter < maxCounter && list.size() > 0) {
          mOSHandler.postDelayed(this, delayMillis);
        }
      }
      
      public void run() {        
        // cur is the last position in randoms to reveal at this step, scaled from counter. With 4
        // rows, counter 3 gives 3/9*4 = 1.33, truncated to 1, so two rows show; counter 9 gives 4,
        // clamped to 3, so all four show.
        int cur = (int)(counter / (double)maxCounter * list.size());
        if(cur < 0) {
          cur = 0;
        }
        if(cur >= list.size()) {
          cur = list.size()-1;
        }
        // Every index up to cur is set again each step, so rows shown earlier stay shown.
        for(int i=0; i<=cur; i++) {
          visibles[randoms.get(i)] = true;
        }
        mListViewAdapterComplex.notifyDataSetChanged();

        log.Emit(Log.LogLevel_Event, "Event "+counter+" (cur="+cur+")");

        if(counter == 0) {
          context.play(R.raw.complex);
        }

        counter++;

        // Stops after the step with counter 9, which the clamp makes reveal every row.
        if(counter > maxCounter) {
          return;
        }

        mOSHandler.postDelayed(this, delayMillis);
      }

    };
  }
