/*
 * Scores a pair of names for a date across seven themes. calculate normalizes both names with
 * getName and formats the date once. For each theme, perc turns the strings into one character-sum
 * number, and kerker folds that number down to a value below 100. Slot 0 gets a weighted average
 * of the first five theme scores. All calls share the static formatter and logger, and the same
 * names, date and theme always give the same result.
 */
package mnn.lc;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import mnn.util.log.Log;

public class Calc {
	private static DateFormat dateFormatter = new SimpleDateFormat("yyyy MMMM dd EEEE", Locale.US);

	/**
	 * Slot 0 is only a placeholder, so theme numbers 1 to 7 index this array directly and line up
	 * with the result slots.
	 */
	private static String[] themes = {
		"",	// foo for zeroindex on themes 1 -> 7
		"HAPPYNESS WEDDINGS",
		"LOVE FEEL LIFE",
		"SEXUAL AFFINITY",
		"MAN FIDELITY",
		"WOMAN FIDELITY",
		"SEX-POSITIONS",
		"YOUR KIDS",
	};
	
	/**
	 * Seven themes, so calculate returns an array of eight ints.
	 */
	private static int N_NUMS = themes.length - 1;
	
	private static Log log = new Log();

	/**
	 * Folds a number to two digits by replacing each pair of decimal digits with their sum. The
	 * chars are ASCII digits, so subtracting 96 removes both '0' offsets. Example: 1234 gives 1+2
	 * and 3+4, so "37" and the result 37. Another: 12345 is padded to "123450", giving "375", then
	 * "3750" gives "105", then "1050" gives "15".
	 */
	private static final int kerker(int dato) {
		
		String s = String.valueOf(dato), s1;
		int k = 96, i, len, sec;  // zahl 96 manuel gesetzt
		
		for (sec=0; s.length() > 2; ++sec) {
			// Odd-length strings get a trailing zero so every digit has a partner.
			if (s.length() % 2 != 0) s+='0';
			s1 = "";
			len = s.length() / 2;
			
			for (i = 0; i < len; ++i)
				s1 += String.valueOf(Math.abs(s.charAt(i*2) + s.charAt(i*2+1) - k));

			s = s1;
			
			if (sec >= 100) // acht auf unendlicher schleife
				break;
		}

		// When the input's last two digits are below 5, a two-digit result is folded once more;
		// for example "15" becomes 6.
		if (s.length() == 2 && dato % 100 < 5) // dato % 100 -> anzeigen ab 5%
			s = String.valueOf(Math.abs(s.charAt(0) + s.charAt(1) - k));
		
		int val = Integer.parseInt(s);
		// After normal folding s has at most two digits, so this only trims a longer string left
		// when the 100-pass cap was hit.
		val %= 100;
		if (log.isOn(Log.LogLevel_Func)) {
			log.Emit(Log.LogLevel_Func, "kerker " + dato + " = " + val);
		}

		return val;
	}

	public static final int[] calculate(String s1, String s2) {
		GregorianCalendar today = new GregorianCalendar(); // this is now
		return calculate(today, s1, s2);
	}

	public static final int[] calculate(GregorianCalendar date, String s1, String s2) {
		// fixed default date
		if (date == null) date = new GregorianCalendar(2006, GregorianCalendar.OCTOBER, 14);

		s1 = getName(s1);
		s2 = getName(s2);
		String d = dateFormatter.format(date.getTime());

		int res[] = new int[N_NUMS + 1];

		for (int i = 1; i <= N_NUMS; i++) {
			res[i] = kerker(perc(d, themes[i], s1, s2));
		}
		// (double) 0.5 fidelity 1/2
		res[0] = (int) ((res[1] + res[2] + res[3] + (res[4] + res[5]) * 0.5) / 4.);

		return res;
	}

	/**
	 * Adds c³ + c for every character. The order of concatenation does not change the sum, but s2
	 * is appended twice, so swapping the two names changes the result.
	 */
	private static int perc(String datumstring, String thema, String s1, String s2) {
		int wert = 0;
		StringBuilder sb = new StringBuilder(64);
		// variationen fuer s1, s2, datum, thema, etc - s1 fuer ehemann
		sb.append(s1);
		sb.append(s2);
		sb.append(s2);	// damit s2 zweimal vorhanden
		sb.append(datumstring);
		sb.append(thema);
		
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			wert = wert + c*c*c + c;
		}
		if (log.isOn(Log.LogLevel_Func)) {
			log.Emit(Log.LogLevel_Func, datumstring + " " + thema + " " + s1 + " & " + s2 + " = " + wert);
		}
		
		return wert;
	}
	
	private static String getName(String name) {
		// Null becomes the empty string; otherwise the name is upper-cased and its commas and
		// spaces are removed, so "Anna Verdi" and "anna,verdi" score alike.
		return name == null ? "" : name.toUpperCase().replaceAll(",", "").replaceAll(" ", "");
	}

	public static void main(String[] args) {

		String s1 = "Luca Bianchi"; 		// mann
		String s2 = "Anna Verdi"; 	// frau

		GregorianCalendar today = new GregorianCalendar(2006, GregorianCalendar.OCTOBER, 14);
		int[] res = calculate(today, s1, s2);
		log.Emit(Log.LogLevel_Info, String.format("%3d %3d %3d %3d %3d => %3d", res[1], res[2], res[3], res[4], res[5], res[0]));

		today = new GregorianCalendar(2008, GregorianCalendar.OCTOBER, 14);
		res = calculate(today, s1, s2);
		log.Emit(Log.LogLevel_Info, String.format("%3d %3d %3d %3d %3d => %3d", res[1], res[2], res[3], res[4], res[5], res[0]));

		for(int i = 0; i < 1000; i++) {
			today = new GregorianCalendar();
			today.add(GregorianCalendar.DATE, i);
			res = calculate(today, s1, s2);
			log.Emit(Log.LogLevel_Info, String.format("%3d %3d %3d %3d %3d => %3d", res[1], res[2], res[3], res[4], res[5], res[0]));
		}
	}
	/**
	 * These accessors read slots of the array from calculate: slot 3 is the sexual theme, 4 and 5
	 * are fidelity, 6 is positions and 7 is kids.
	 */
	public static final int getResultSex(int[] results) { 
		return results[3]; 
	}
	
	public static final int getResultSexPosition(int[] results) { 
		return results[6]; 
	}
	
	public static final int getResultKids(int[] results) { 
		return results[7]; 
	}
	
	public static final int getResultFidelityMan(int[] results) { 
		return results[4]; 
	}
	
	public static final int getResultFidelityWoman(int[] results) { 
		return results[5]; 
	}
	
	/**
	 * Uses a fixed date and six labels of its own. Unlike calculate, it passes the names to perc
	 * without normalizing them through getName, and it returns six scores with no average slot.
	 */
	public static int[] calculateKids(String s1, String s2) {
		GregorianCalendar today = new GregorianCalendar(2006, GregorianCalendar.OCTOBER, 14);
		String d = dateFormatter.format(today.getTime());

		int res[] = new int[6];
		final String themeKids[] ={	
		    "kid number one",
		    "child two",
		    "this is the third",
		    "four child",
		    "uauh it is child five",
		    "i don't believe: six!"};
		
		for (int i=0;i<res.length;i++) {
			res[i] = kerker(perc(d, themeKids[i], s1, s2));
		}
		return res;
	}
}
