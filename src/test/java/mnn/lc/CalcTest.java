/*
 * Checks Calc as a pure function of a date and two names: result length and 0..99 range,
 * repeatability, the summary slot, name order, name normalisation, the fixed day used for a null
 * date, the kids variant, and the text printed by Calc's main in a child JVM run from
 * target/classes.
 */
package mnn.lc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;

public class CalcTest {
	/**
	 * GregorianCalendar months are 0-based, so this is 29 February 2012, a leap day.
	 */
	private static final GregorianCalendar DAY = new GregorianCalendar(2012, 1, 29);

	@Test
	public void sameNamesAndDateGiveTheSameScores() {
		int[] res = Calc.calculate(DAY, "Luca Bianchi", "Anna Verdi");
		assertEquals(8, res.length);
		assertArrayEquals(res, Calc.calculate(new GregorianCalendar(2012, 1, 29), "Luca Bianchi", "Anna Verdi"));
		for (int r : res) assertTrue(r >= 0 && r < 100);
		// slot 0 is the weighted summary of the five bars
		assertEquals((int) ((res[1] + res[2] + res[3] + (res[4] + res[5]) * 0.5) / 4.), res[0]);
		assertFalse(Arrays.equals(res, Calc.calculate(DAY, "Anna Verdi", "Luca Bianchi")));
	}

	@Test
	public void caseCommasAndSpacesInNamesDoNotCount() {
		assertArrayEquals(Calc.calculate(DAY, "Luca Bianchi", "Anna Verdi"), Calc.calculate(DAY, "LUCA,BIANCHI", "anna  ver,di"));
	}

	@Test
	public void aNullDateUsesTheFixedDay() {
		// Month 9 is October, so a null date stands for 14 October 2006.
		assertArrayEquals(Calc.calculate(new GregorianCalendar(2006, 9, 14), "Luca", "Anna"), Calc.calculate(null, "Luca", "Anna"));
	}

	@Test
	public void kidsScoresIgnoreTheDateAndIndexOneHundredNames() {
		int[] kids = Calc.calculateKids("Luca", "Anna");
		assertEquals(6, kids.length);
		assertArrayEquals(kids, Calc.calculateKids("Luca", "Anna"));
		for (int k : kids) assertTrue(k >= 0 && k < 100);
	}

	@Test
	public void mainPrintsTheFixedDaysThenOneLineForEachOfTheNextThousandDays() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", new File("target/classes").getAbsolutePath(), "mnn.lc.Calc").redirectErrorStream(true).start();
		String out;
		try (InputStream is = p.getInputStream()) {
			out = new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertEquals(0, p.waitFor());
		String[] lines = out.split("\n");
		// Two lines for the fixed days, then 1000 lines for today through today+999; only the
		// first fixed line and the last line are checked.
		assertEquals(1002, lines.length);
		int[] r = Calc.calculate(new GregorianCalendar(2006, 9, 14), "Luca Bianchi", "Anna Verdi");
		// %3d pads each score to three columns, the layout the child's lines must end with.
		assertTrue(lines[0], lines[0].endsWith(String.format("%3d %3d %3d %3d %3d => %3d", r[1], r[2], r[3], r[4], r[5], r[0])));
		GregorianCalendar today = new GregorianCalendar();
		today.add(GregorianCalendar.DATE, 999);
		r = Calc.calculate(today, "Luca Bianchi", "Anna Verdi");
		assertTrue(lines[1001].endsWith(String.format("%3d %3d %3d %3d %3d => %3d", r[1], r[2], r[3], r[4], r[5], r[0])));
	}
}
