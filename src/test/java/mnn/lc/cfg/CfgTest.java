/*
 * Checks Cfg's rules for best scores, groups and name history on a plain JVM. A new Cfg is built
 * before each test, so every test starts from the default groups and an empty best list. Each test
 * drives Cfg only through its public methods and reads back the lists it returns. Some checks read
 * a list once and look at it again after later calls, so they rely on Cfg handing back its live
 * lists.
 */
package mnn.lc.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;

import mnn.lc.R;
import mnn.util.log.Log;

/**
 * The rules of bests, groups and history, without Android.
 */
public class CfgTest {
	private Cfg cfg;

	@Before
	public void setUp() {
		// The Log gives Cfg somewhere to write; the null second argument is passed as it stands.
		this.cfg = new Cfg(new Log(), null);
	}

	@Test
	public void bestsStayInDescendingOrderTiesKeepTheOlderAheadTenAtMost() {
		// "a" and "e" both score 50, so the 70 comes first and "a", added earlier, stays ahead of
		// "e".
		assertTrue(this.cfg.bestAdd("a", "b", null, 50));
		assertTrue(this.cfg.bestAdd("c", "d", new GregorianCalendar(2020, 0, 15), 70));
		assertTrue(this.cfg.bestAdd("e", "f", null, 50));
		ArrayList<Cfg.BestResult> bests = this.cfg.bestGet();
		assertEquals("c a e", bests.get(0).s1 + " " + bests.get(1).s1 + " " + bests.get(2).s1);
		// GregorianCalendar months start at zero, so month 0 shows as 01 in the day/month/year
		// text.
		assertEquals("15/01/2020", bests.get(0).dateStr);
		// Seven more scores, 60 to 66, fill the list to ten: c, x6 down to x0, a, e.
		for (int i = 0; i < 7; i++) this.cfg.bestAdd("x" + i, "y", null, 60 + i);
		// The list was read before these adds, yet its size grew, so bestGet returns the live
		// list.
		assertEquals(10, bests.size());
		// The lowest score is 50 and a tie does not pass an older entry, so this one is refused.
		assertFalse(this.cfg.bestAdd("low", "er", null, 50));
		// A score of 51 goes in just above "a" and pushes "e" out, so "a" becomes the tenth entry.
		assertTrue(this.cfg.bestAdd("high", "er", null, 51));
		assertEquals(10, bests.size());
		assertEquals("a", bests.get(9).s1);
	}

	@Test
	public void aBetterScoreReplacesTheSamePairALowerOneIsRefused() {
		this.cfg.bestAdd("Luca", "Anna", null, 40);
		this.cfg.bestAdd("Marco", "Sara", null, 60);
		// Names are compared without case, and an equal score is not an improvement, so this is
		// refused.
		assertFalse(this.cfg.bestAdd("LUCA", "anna", null, 40));
		// A higher score replaces the pair's old entry, so the count stays at two.
		assertTrue(this.cfg.bestAdd("luca", "ANNA", null, 90));
		assertEquals(2, this.cfg.bestGet().size());
		assertEquals(90, this.cfg.bestGet().get(0).res);
		this.cfg.bestsRemove(this.cfg.bestGet().get(0));
		assertEquals("Marco", this.cfg.bestGet().get(0).s1);
	}

	@Test
	public void groupsRefuseInvalidNamesDuplicatesPerGenderAndTheSeventh() {
		// the defaults hold a VIP group of men and one of women
		assertEquals(2, this.cfg.groupGet().size());
		// A name containing '|' is refused, and so is an empty name.
		assertEquals(R.string.single_group_add_err_invalid_name, this.cfg.groupAdd("a|b", true));
		assertEquals(R.string.single_group_add_err_invalid_name, this.cfg.groupAdd("", true));
		// "vip" matches the default "VIP" without regard to case.
		assertEquals(R.string.groups_add_err_exists, this.cfg.groupAdd("vip", true));
		assertEquals(0, this.cfg.groupAdd("Friends", true));
		// The same name is allowed once for men and once for women.
		assertEquals(0, this.cfg.groupAdd("Friends", false));
		// groupGetNameForNew gives the first "Group N" that no group uses yet.
		assertEquals("Group 1", this.cfg.groupGetNameForNew("Group"));
		assertEquals(0, this.cfg.groupAdd("Group 1", true));
		assertEquals("Group 2", this.cfg.groupGetNameForNew("Group"));
		assertEquals(0, this.cfg.groupAdd("Work", false));
		// Two defaults plus Friends twice, Group 1 and Work make six, so no seventh group is
		// allowed.
		assertFalse(this.cfg.groupCanAdd());
		assertEquals(R.string.groups_add_err_max, this.cfg.groupAdd("Seventh", true));
	}

	@Test
	public void membersAreSortedOnceEachTwelveAtMost() {
		Cfg.Group g = this.cfg.groupGet().get(0);
		int size = g.size();
		assertEquals(R.string.single_group_add_err_exists, g.addElement(g.members.get(0)));
		assertEquals(R.string.single_group_add_err_invalid_name, g.addElement("x|y"));
		// Members are added in descending order (Z, Y, ...) until there are twelve; the sort check
		// below shows each one is inserted in order.
		for (int i = size; i < 12; i++) assertEquals(0, g.addElement("Member " + (char) ('Z' - i)));
		assertFalse(g.canAddMember());
		ArrayList<String> sorted = new ArrayList<String>(g.members);
		java.util.Collections.sort(sorted);
		assertEquals(sorted, g.members);
	}

	@Test
	public void aGroupIsFoundByItsAllNameOnlyForItsGender() {
		this.cfg.groupAdd("Friends", true);
		// Groups are looked up by their "{ name }" form; gender 1 finds the men's group.
		Cfg.Group men = this.cfg.groupSearch("{ Friends }", 1);
		assertEquals("Friends", men.name);
		assertTrue(men.isGroupOfMen);
		assertNull(this.cfg.groupSearch("{ Friends }", 2));
		// The bare name is not a group reference, so the search finds nothing.
		assertNull(this.cfg.groupSearch("Friends", 1));
		assertTrue(this.cfg.groupCheckAll("{ Friends }"));
		assertFalse(this.cfg.groupCheckAll("Friends"));
		// the history lists the non-empty groups of that gender, then the past names
		this.cfg.historyAdd("Luca", 1);
		ArrayList<String> ex = this.cfg.historyGetEx(1, null);
		// Non-empty groups are listed first in "[ name ]" form, followed by the names entered
		// before.
		assertEquals(Arrays.asList("[ VIP ]", "Luca"), ex.subList(0, 2));
		// historySearch turns the bracketed entry back into the same Group object that groupSearch
		// finds.
		Cfg.Group vip = this.cfg.historySearch(ex.get(0), true);
		assertSame(this.cfg.groupSearch("{ VIP }", 1), vip);
		// When a group is passed, the list starts with its "{ name }" form and then gives its
		// members in order.
		assertEquals("{ VIP }", this.cfg.historyGetEx(1, vip).get(0));
		assertEquals(vip.members, this.cfg.historyGetEx(1, vip).subList(1, vip.size() + 1));
	}

	@Test
	public void historyMovesANameToTheFrontThirtyAtMostJollyListedOnce() {
		this.cfg.historySetJolly("Man", "Woman");
		// Thirty-five names go in but only thirty are kept, most recent first.
		for (int i = 0; i < 35; i++) this.cfg.historyAdd("Name " + i, 1);
		// Adding "Name 33" again moves it to the front, so the list reads 33, 34, 32.
		this.cfg.historyAdd("Name 33", 1);
		ArrayList<String> h = this.cfg.historyGet(1);
		assertEquals(30, h.size());
		assertEquals(Arrays.asList("Name 33", "Name 34", "Name 32"), h.subList(0, 3));
		this.cfg.historyAdd("Anna", 2);
		// The jolly "Woman" is already in the women's history; adding it moves it to the front
		// without listing it twice.
		this.cfg.historyAdd("Woman", 2);
		assertEquals(Arrays.asList("Woman", "Anna"), this.cfg.historyGet(2));
		this.cfg.histoReset();
		this.cfg.historySetJolly("Uomo", "Donna");
		// After the reset, only the new jolly is left in the women's history.
		assertEquals(Arrays.asList("Donna"), this.cfg.historyGet(2));
	}
}
