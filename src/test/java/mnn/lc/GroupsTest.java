/*
 * Robolectric tests of the groups list (view 4) and a single group's members (view 5). The app
 * starts with two groups named VIP, one of men with six members and one of women with eight. add
 * drives the add dialog of either list and tick checks row boxes in delete mode; the tests walk
 * the size limits, name errors, deletes confirmed through buttons and menu, and how tapping a
 * member fills a name field.
 */
package mnn.lc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A18 groups view and A19 one group's view, with their add and delete dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends AppSteps {
	/** Opens the add dialog with the button, types the name (null keeps the offered one), OK. */
	private AlertDialog add(int buttonId, String name, boolean women) {
		click(buttonId);
		AlertDialog a = alert();
		if (name != null) ((EditText) a.findViewById(R.id.editDlgGroupsAdd)).setText(name);
		// The first radio is men, ticked by default; the second is women.
		if (women) ((RadioButton) ((RadioGroup) a.findViewById(R.id.radioGroupDlgGroupsAdd)).getChildAt(1)).setChecked(true);
		a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Returned so a caller can inspect the dialog; idle has run whatever the positive click
		// posted.
		return a;
	}

	/** Ticks the rows at the given positions. */
	private void tick(int listId, int checkId, int... positions) {
		ListView lv = rows(listId);
		// Only sets the box; rows lays the list out first so its children exist.
		for (int p : positions) ((CheckBox) lv.getChildAt(p).findViewById(checkId)).setChecked(true);
	}

	@Test
	public void groupsViewAddsWithItsErrorsDeletesTickedOnesShowsNoData() {
		// Drops the sounds of startup so the next check sees only the opening click.
		played();
		click(R.id.buttonGroups);
		assertEquals(4, view());
		assertEquals(Arrays.asList(R.raw.click_open), played());
		ListView lv = rows(R.id.listViewGroups);
		assertEquals(Arrays.asList("VIP (6)", "VIP (8)"), column(lv, R.id.textItemGroups));
		assertEquals(R.drawable.ico_group_male, image(lv.getChildAt(0), R.id.imageItemGroups));
		assertEquals(R.drawable.ico_group_female, image(lv.getChildAt(1), R.id.imageItemGroups));
		assertEquals(View.GONE, visibility(R.id.textViewNoDataGroups));

		// the name offered is "Group 1", men ticked
		click(R.id.buttonAddGroups);
		AlertDialog a = alert();
		assertEquals("Group 1", ((EditText) a.findViewById(R.id.editDlgGroupsAdd)).getText().toString());
		assertTrue(((RadioButton) ((RadioGroup) a.findViewById(R.id.radioGroupDlgGroupsAdd)).getChildAt(0)).isChecked());
		// Cancelling adds nothing, so the next add creates the first new group.
		a.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		add(R.id.buttonAddGroups, null, true);
		lv = rows(R.id.listViewGroups);
		assertEquals(Arrays.asList("Group 1 (0)", "VIP (6)", "VIP (8)"), column(lv, R.id.textItemGroups));
		assertEquals(R.drawable.ico_group_female, image(lv.getChildAt(0), R.id.imageItemGroups));

		// '|' separates groups in the saved groups_0 string, and a name holding it is refused.
		add(R.id.buttonAddGroups, "a|b", false);
		assertAlert("Invalid name", AlertDialog.BUTTON_POSITIVE);
		// The duplicate check ignores case: vip clashes with VIP.
		add(R.id.buttonAddGroups, "vip", false);
		assertAlert("A group with this name already exists", AlertDialog.BUTTON_POSITIVE);
		add(R.id.buttonAddGroups, "Friends", false);
		add(R.id.buttonAddGroups, "Work", false);
		add(R.id.buttonAddGroups, "Zoo", true);
		// Two VIP groups plus four new ones make six, at which the add button is disabled and the
		// menu item reports the limit.
		assertEquals(6, rows(R.id.listViewGroups).getChildCount());
		assertFalse(this.activity.findViewById(R.id.buttonAddGroups).isEnabled());
		menu(132 /* MENU_GROUPS_ADD */);
		assertAlert("No more groups can be added", AlertDialog.BUTTON_POSITIVE);

		// delete mode: KO leaves, OK asks, then deletes the ticked ones
		click(R.id.buttonDelGroups);
		assertEquals(View.VISIBLE, rows(R.id.listViewGroups).getChildAt(0).findViewById(R.id.checkItemGroups).getVisibility());
		assertFalse(this.activity.findViewById(R.id.buttonCtrlOKGroups).isEnabled());
		tick(R.id.listViewGroups, R.id.checkItemGroups, 0);
		// KO leaves delete mode without deleting; the boxes are hidden and all six rows remain.
		click(R.id.buttonCtrlKOGroups);
		assertEquals(View.VISIBLE, visibility(R.id.buttonAddGroups));
		assertEquals(View.GONE, rows(R.id.listViewGroups).getChildAt(0).findViewById(R.id.checkItemGroups).getVisibility());
		assertEquals(6, rows(R.id.listViewGroups).getChildCount());
		click(R.id.buttonDelGroups);
		// Rows sort as Friends, Group 1, VIP, VIP, Work, Zoo, so ticking 0..4 leaves only Zoo.
		tick(R.id.listViewGroups, R.id.checkItemGroups, 0, 1, 2, 3, 4);
		assertTrue(this.activity.findViewById(R.id.buttonCtrlOKGroups).isEnabled());
		click(R.id.buttonCtrlOKGroups);
		assertAlert(this.activity.getString(R.string.groups_del_desc), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Zoo (0)"), column(rows(R.id.listViewGroups), R.id.textItemGroups));
		menu(134 /* MENU_GROUPS_DEL */);
		tick(R.id.listViewGroups, R.id.checkItemGroups, 0);
		// The menu items enter delete mode and confirm exactly as the buttons do.
		menu(135 /* MENU_GROUPS_DEL_OK */);
		assertAlert(this.activity.getString(R.string.groups_del_desc), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, rows(R.id.listViewGroups).getChildCount());
		assertEquals(View.VISIBLE, visibility(R.id.textViewNoDataGroups));
		assertEquals("No groups yet", text(R.id.textViewNoDataGroups));
	}

	@Test
	public void oneGroupShowsMembersAddsWithErrorsDeletesTickedATapFillsTheField() {
		click(R.id.buttonGroups);
		// Row 0 is the men's VIP group.
		tap(rows(R.id.listViewGroups), 0);
		assertEquals(5, view());
		assertEquals("VIP (Men)", text(R.id.textViewNameSingleGroup));
		assertEquals(Arrays.asList("Brad Pitt", "George Clooney", "Johnny Depp", "Orlando Bloom", "Roul Bova", "Tom Cruise"),
				column(rows(R.id.listViewSingleGroup), R.id.textItemSingleGroup));

		add(R.id.buttonAddSingleGroup, "", false);
		assertAlert("Invalid name", AlertDialog.BUTTON_POSITIVE);
		add(R.id.buttonAddSingleGroup, "Brad Pitt", false);
		assertAlert("This name is already there", AlertDialog.BUTTON_POSITIVE);
		// Six new members on top of six make twelve, the count at which adding is disabled; the
		// list stays sorted, so Adam comes first.
		for (String n : new String[] { "Adam", "Bob", "Carl", "Dan", "Ed", "Fred" }) add(R.id.buttonAddSingleGroup, n, false);
		ListView lv = rows(R.id.listViewSingleGroup);
		assertEquals(12, lv.getChildCount());
		assertEquals("Adam", text(lv.getChildAt(0), R.id.textItemSingleGroup));
		assertFalse(this.activity.findViewById(R.id.buttonAddSingleGroup).isEnabled());
		menu(142 /* MENU_SINGLE_GROUP_ADD */);
		assertAlert("No more members can be added", AlertDialog.BUTTON_POSITIVE);

		click(R.id.buttonDelSingleGroup);
		// In sorted order positions 0 and 2 are Adam and the row between Bob and Carl, so ten rows
		// remain, beginning Bob, Carl.
		tick(R.id.listViewSingleGroup, R.id.checkItemSingleGroup, 0, 2);
		click(R.id.buttonCtrlOKSingleGroup);
		assertAlert(this.activity.getString(R.string.single_group_del_desc), AlertDialog.BUTTON_POSITIVE);
		lv = rows(R.id.listViewSingleGroup);
		assertEquals(10, lv.getChildCount());
		assertEquals("Bob Carl", text(lv.getChildAt(0), R.id.textItemSingleGroup) + " " + text(lv.getChildAt(1), R.id.textItemSingleGroup));

		// a member of a group of men goes into the first field, of women into the second
		tap(lv, 1);
		assertEquals(1, view());
		assertEquals("Carl", text(R.id.editText1));
		click(R.id.buttonBack);
		click(R.id.buttonGroups);
		// Row 1 is the women's VIP group; its first member goes into the second field while the
		// first keeps Carl.
		tap(rows(R.id.listViewGroups), 1);
		tap(rows(R.id.listViewSingleGroup), 0);
		assertEquals("Aishwarya Rai|Carl", text(R.id.editText2) + "|" + text(R.id.editText1));
	}
}
