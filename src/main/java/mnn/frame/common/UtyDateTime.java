package mnn.frame.common;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Utility date time.<BR>
 * GDate and GTime are the two data types the library uses, they are stored inline in a 32 bits integers:
 * <ul>
 * <li>GDate = (year*10000) + (month*100) + day
 * <li>GTime = (hour*10000000) + (minute*100000) + (seconds*1000) + millis
 * </ul>
 */
public class UtyDateTime {


  /**
   * Returns current GRegorian date.
   * @return    current date
   */
  public static final int GDateNow(){
    return GDateNow(new GregorianCalendar());
  }
  
  
  /**
   * Returns current GRegorian time.
   * @return    current time
   */
  public static final int GTimeNow(){
    return GTimeNow(new GregorianCalendar());
  }
  
  
  /**
   * Returns current date from a Gregorian calendar.
   * @param   g     calendar
   * @return        current date
   */
  public static final int GDateNow(GregorianCalendar g){
    // Calendar MONTH is zero-based, so one is added; 31 Jan 2020 gives 2020*10000 + 1*100 + 31 =
    // 20200131.
    return(g.get(GregorianCalendar.YEAR)*10000 + (g.get(GregorianCalendar.MONTH)+1)*100 + g.get(GregorianCalendar.DAY_OF_MONTH));
  }
  
  
  /**
   * Returns current time from a Gregorian calendar.
   * @param   g     calendar
   * @return        current time
   */
  public static final int GTimeNow(GregorianCalendar g){
    // Hours use a factor of ten million so they sit above the five digits of minutes, seconds and
    // millis; 20:30:31.789 gives 203031789, which fits in an int because the largest value,
    // 235959999, is below 2^31.
    return(g.get(GregorianCalendar.HOUR_OF_DAY)*10000000 + g.get(GregorianCalendar.MINUTE)*100000 + g.get(GregorianCalendar.SECOND)*1000 + g.get(GregorianCalendar.MILLISECOND));
  }

  
  /**
   * Converts a GDate to a GregorianCalendar.
   * @param   ldate   the GDate to convert
   * @return          the resulting calendar. Return <strong>null</strong> if ldate is zero. 
   */
  public static final GregorianCalendar GDate2Gregorian(int ldate){
    // Zero is the empty date and maps to null; any other value is split without range checks, and
    // the calendar is lenient, so a day of 32 rolls into the next month.
    if(ldate == 0)
      return null;
    int Y = (ldate/10000);
    ldate %= 10000;
    int M = (ldate/100);
    int D = (ldate%100);
    // Calendar months start at zero, so the stored month is reduced by one.
    return new GregorianCalendar(Y, M-1, D);
  }


  /**
   * Converts a GTime to a GregorianCalendar.
   * @param   ltime   the GTime to convert
   * @return          the resulting calendar, with the year set to 0
   */
  public static final GregorianCalendar GTime2Gregorian(int ltime){
    int H = (ltime/10000000);
    // The modulo keeps only two hour digits, so a value above the 24-hour range wraps instead of
    // growing.
    H %= 100;
    int M = (ltime/100000);
    M %= 100;
    int S = (ltime/1000);
    S %= 100;
    int L = (ltime%1000);
    // The calendar starts at the current instant, so its day and month come from now; only the
    // year and the time fields are replaced.
    GregorianCalendar g = new GregorianCalendar();
    g.set(GregorianCalendar.YEAR, 0);
    g.set(GregorianCalendar.HOUR_OF_DAY, H);
    g.set(GregorianCalendar.MINUTE, M);
    g.set(GregorianCalendar.SECOND, S);
    g.set(GregorianCalendar.MILLISECOND, L);
    return g;
  }
  
  
  /**
   * Converts a GDate in SQL format.
   * @param   ldate     GDate to convert
   * @return            return a string in the form '2020-01-31'
   */
  public static final String GDate2String(int ldate){
    int Y = (ldate/10000);
    // Years are padded to four digits below; year 5 gives '0005'.
    Y %= 10000;
    int M = (ldate/100);
    M %= 100;
    int D = (ldate%100);
    // The result keeps its single quotes so it can go straight into an SQL literal.
    return "'"+ (Y >= 1000 ? Y : (Y >= 100) ? "0"+Y : (Y >= 10) ? "00"+Y : "000"+Y) +"-"+ (M >= 10 ? M : "0"+M) +"-"+ (D >= 10 ? D : "0"+D) +"'";
  }
  
  
  /**
   * Converts a GTime in SQL format.
   * @param   ltime     GTime to convert
   * @return            return a string in the form '20:30:31.789'
   */
  public static final String GTime2String(int ltime){
    int H = (ltime/10000000);
    H %= 100;
    int M = (ltime/100000);
    M %= 100;
    int S = (ltime/1000);
    S %= 100;
    int L =  (ltime%1000);
    // Milliseconds are padded to three digits, so 5 gives ".005" and 50 gives ".050".
    return "'"+ ((H < 10) ? "0" : "")+H+ ":" +((M < 10) ? "0" : "")+M+ ":" +((S < 10) ? "0" : "")+S+ "." +((L<100) ? ((L<10) ? "00" : "0") : "")+L+"'";
  }


  /**
   * Converts a GTime into a short string.
   * @param   ltime     GTime to convert
   * @return            returns a short string, without milliseconds, in the form '11:20:13'
   * @see #GTime2String(int)
   */
  public static final String GTime2StringShort(int ltime){
    int H = (ltime/10000000);
    H %= 100;
    int M = (ltime/100000);
    M %= 100;
    int S = (ltime/1000);
    S %= 100;
    return "'"+ ((H < 10) ? "0" : "")+H+ ":" +((M < 10) ? "0" : "")+M+ ":" +((S < 10) ? "0" : "")+S+"'";
  }


  /**
   * Converts a GTime to a string not inserted between single quotes.
   * @param   ltime     GTime to convert
   * @return            Returns the time as a plain number without single quotes. If the hour has a single digit
   * a leading 0 is added.
   */
  public static final String GTime2StringNumeric(int ltime){
    // Times before 10:00 have only eight digits, so a zero is added in front; 93031789 gives
    // "093031789". A zero time gives "00", not nine digits.
    return (ltime >= 100000000) ? Long.toString(ltime) : "0"+ltime;
  }
  
  
  /**
   * Converts a Gregorian to the LGDATE database format.
   * @param   dbdate    date to convert
   * @return            returns the Gregorian date converted to LGDATE, 0 if dbdate is null
   */
  public static final int Calendar2GDate(GregorianCalendar dbdate){
	// A null calendar maps to 0, the same empty value that GDate2Gregorian turns back into null.
	if(dbdate == null)
		return 0;
    return dbdate.get(Calendar.YEAR)*10000 + (dbdate.get(Calendar.MONTH)+1)*100 + dbdate.get(Calendar.DAY_OF_MONTH);
  }


  /**
   * Converts a Gregorian time to the LGTIME database format
   * @param   dbtime    time to convert
   * @return            returns the Gregorian time converted to LGTIME, 0 if dbtime is null
   */
  public static final int Calendar2GTime(GregorianCalendar dbtime){
	if(dbtime == null)
		return 0;
	return dbtime.get(Calendar.HOUR_OF_DAY)*10000000 + dbtime.get(Calendar.MINUTE)*100000 + dbtime.get(Calendar.SECOND)*1000 + dbtime.get(Calendar.MILLISECOND);
  }
  

  /**
   * Class constructor. Dont use.
   */
  private UtyDateTime(){}
  
}
