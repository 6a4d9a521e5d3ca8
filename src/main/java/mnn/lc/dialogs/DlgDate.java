/*
 * Shows a custom date dialog with a DatePicker and Set, Reset and Cancel buttons, and reports the
 * outcome to the OnDateSetListener passed in. show builds a new dialog on each call, wires all
 * three buttons and the cancel event to one MyHandler, and primes the picker with the given date
 * or today. Set reports the picker's year, month and day, Reset reports -1 for all three, and
 * Cancel or back reports nothing; every path dismisses the dialog. fixPickerLayout uses reflection
 * to reach a private month field of DatePicker and, when found, puts in the given month names and
 * widens the month column.
 */
package mnn.lc.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.GregorianCalendar;

import mnn.lc.MNNLC;
import mnn.lc.R;
import mnn.util.log.Log;

public class DlgDate
  {
    /**
     * Receives the result; month is the 0-based value DatePicker.getMonth returns.
     */
    private DatePickerDialog.OnDateSetListener target;

  	private MNNLC ctx;

    private Dialog mDialog;
    private DatePicker mDatePicker;
    private Button mButtonCancel;
    private Button mButtonSet;
    private Button mButtonReset;

    private MyHandler mHandler;

    public DlgDate(
    	Log log,
    	MNNLC ctx, 
    	DatePickerDialog.OnDateSetListener cbk) 
    {
    	this.ctx = ctx;
    	target = cbk;
    }
    
    class MyHandler implements 
			View.OnClickListener, 
			DialogInterface.OnCancelListener
		{
      public void onClick(View v) {
        // The Cancel button matches no case, so it only reaches the dismiss below without calling
        // the listener.
        switch(v.getId()) {
          case R.id.buttonDlgDateSet:
            // Process the chosen date
            target.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
            break;
          case R.id.buttonDlgDateReset:
            // Reset selected date. This is done by returning invalid values
            target.onDateSet(mDatePicker, -1, -1, -1);
            break;
        }
        mDialog.dismiss();
      }
            
			public void onCancel(DialogInterface dialog) {
        mDialog.dismiss();
			}
    }

		public void show(GregorianCalendar date, String[] name_months)
		{
      // Each show creates a fresh handler and dialog, so mDialog and mDatePicker refer to the
      // latest dialog.
      mHandler = new MyHandler();
      
      // Show Date dialog
      mDialog = new Dialog(ctx);
      mDialog.setContentView(R.layout.dlg_date);
      mDialog.setTitle(ctx.getResources().getString(R.string.calendar));
      mDialog.setCancelable(true);
      mDialog.setOnCancelListener(mHandler);

      // Setup button handlers
      mButtonCancel = (Button)mDialog.findViewById(R.id.buttonDlgDateCancel);
      mButtonSet = (Button)mDialog.findViewById(R.id.buttonDlgDateSet);
      mButtonReset = (Button)mDialog.findViewById(R.id.buttonDlgDateReset);
      
      mButtonCancel.setOnClickListener(mHandler);
      mButtonSet.setOnClickListener(mHandler);
      mButtonReset.setOnClickListener(mHandler);
      
	    // android.R.id.title is the platform's title view; when it is found it gets the app font
	    // in bold at 24 dip.
	    TextView t_view = null;
			try {
				// The title view may be missing
				t_view = (TextView)mDialog.findViewById(android.R.id.title);
			} catch(Exception e) {
      }
			if(t_view != null) {
		    t_view.setTypeface(ctx.getAppFontHand(), Typeface.BOLD);
		    t_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			}

			// Use the given date or today
			GregorianCalendar calendar;
      // A null date falls back to a new GregorianCalendar, which holds the current date and time.
      if(date == null) {
        calendar = new GregorianCalendar();
      } else {
      	calendar = date;
      }
      mDatePicker = (DatePicker)mDialog.findViewById(R.id.datePickerDlgDate);
      // Gets the same 0-based month that updateDate uses, because fixPickerLayout also sets the
      // current month itself.
      fixPickerLayout(mDatePicker, calendar.get(GregorianCalendar.MONTH), name_months);
      mDatePicker.updateDate(calendar.get(GregorianCalendar.YEAR), calendar.get(GregorianCalendar.MONTH), calendar.get(GregorianCalendar.DAY_OF_MONTH));

      mDialog.show();
    }

    /**
     * Reads DatePicker's private mMonthPicker, then that widget's own private mText, by
     * reflection. Changes are made only when both are found, and any exception is swallowed, so
     * otherwise the picker keeps its stock layout.
     */
    public void fixPickerLayout(DatePicker picker, int cur_month, String[] name_months) 
    {
      LinearLayout monthPicker;
      EditText monthTextField;

		  try {
	      monthPicker = (LinearLayout) getPrivateFieldValue(picker, DatePicker.class, "mMonthPicker");
	      if (monthPicker != null) {
	        monthTextField = (EditText) getPrivateFieldValue(monthPicker, monthPicker.getClass(), "mText");
		      if (monthTextField != null) {
			      // Gives the month column weight 1 with a weight sum of 1; below, its text field
			      // is set to fill the column's width, centered at 20 dip.
			      monthPicker.setWeightSum(1f);
			      LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f);
			      monthPicker.setLayoutParams(params);
		
			      // set names to month picker
			      setMonthNames(monthPicker, monthPicker.getClass(), 1, 12, name_months, cur_month);
		
			      monthTextField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			      monthTextField.setGravity(Gravity.CENTER);
		
			      params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
			      monthTextField.setLayoutParams(params);
	      }
	    }
		} catch (Exception e) {
		}
      }

    /**
     * Calls the public setRange(low, high, names) and setCurrent on the month widget. setCurrent
     * gets month + 1 because Calendar months start at 0 while the range starts at 1, so March (2)
     * becomes 3. Returns false if either method is missing or an invocation fails.
     */
    private boolean setMonthNames(Object object, Class<?> objectClass, int low, int high, String[] names, int month) {
    	boolean success = true;
    	try {
    		Method setRange = objectClass.getMethod("setRange", int.class, int.class, String[].class);
		    Method setCurrent = objectClass.getMethod("setCurrent", int.class);
		
		    setRange.invoke(object, low, high, names);
		    setCurrent.invoke(object, month+1);
    	} catch (SecurityException e) {
    		success = false;
    	} catch (NoSuchMethodException e) {
    		success = false;
    	} catch (IllegalArgumentException e) {
    		success = false;
    	} catch (IllegalAccessException e) {
    		success = false;
    	} catch (InvocationTargetException e) {
    		success = false;
    	}
    	
      return success;
    }

    /**
     * getDeclaredField looks only at fields declared in objectClass itself, not in its
     * superclasses, and setAccessible lifts the private modifier. Any reflection failure yields
     * null, which fixPickerLayout treats as not available.
     */
    private Object getPrivateFieldValue(Object object, Class<?> objectClass, String name) {
    	Object result;
    	try {
	      Field spin = objectClass.getDeclaredField(name);
	      spin.setAccessible(true);
	      
	      result = spin.get(object);
    	} catch (SecurityException e) {
    		result = null;
    	} catch (NoSuchFieldException e) {
    		result = null;
    	} catch (IllegalArgumentException e) {
    		result = null;
    	} catch (IllegalAccessException e) {
    		result = null;
    	}
    	return result;
    }
  }
