/*
 * Drives DialogFriendEdit in create and modify modes against the real FriendDAO. In create mode
 * the delete button is hidden, and OK stores the entered phone, name and comment. In modify mode
 * the fields are filled from a stored Friend, the phone field is disabled, the delete button
 * shows, and OK updates that same row instead of adding one.
 */
package com.bridelor.locmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.bridelor.core.db.ormlite.DAO;
import com.bridelor.locmgr.db.Friend;
import com.bridelor.locmgr.db.FriendDAO;

import org.junit.Test;

public class FriendTest extends LocMgrTestBase {

	private static EditText field(DialogFriendEdit d, int id) {
		// The cast holds because these ids belong to EditText fields in the dialog's layout.
		return (EditText) d.findViewById(id);
	}

	@Test
	public void createThenModify() {
		ActivityMain a = launch().get();
		DialogFriendEdit d = new DialogFriendEdit(a);
		// The mode is chosen before show, and it decides whether the delete button is visible.
		d.beginCreate();
		d.show();
		idle();
		assertEquals(View.GONE, d.findViewById(R.id.dialog_friend_edit_button_detete).getVisibility());
		field(d, R.id.dialog_friend_edit_edittext_phone_number).setText("+15550109999");
		field(d, R.id.dialog_friend_edit_edittext_friend_name).setText("Ann");
		field(d, R.id.dialog_friend_edit_edittext_friend_comment).setText("school");
		d.findViewById(R.id.dialog_friend_edit_button_ok).performClick();
		idle();
		// OK saves and then closes the dialog.
		assertFalse(d.isShowing());
		FriendDAO dao = DAO.getDAO(FriendDAO.class);
		Friend f = dao.getByPhoneNumber("+15550109999");
		assertEquals("Ann", f.getName());
		assertEquals("school", f.getComment());

		d = new DialogFriendEdit(a);
		// Modify mode gets the stored Friend, whose values fill the fields.
		d.beginModify(f);
		d.show();
		idle();
		EditText phone = field(d, R.id.dialog_friend_edit_edittext_phone_number);
		assertEquals("+15550109999", phone.getText().toString());
		assertFalse(phone.isEnabled());
		assertEquals(View.VISIBLE, d.findViewById(R.id.dialog_friend_edit_button_detete).getVisibility());
		assertEquals("Ann", field(d, R.id.dialog_friend_edit_edittext_friend_name).getText().toString());
		// the stored number is kept whatever the disabled field holds
		phone.setText("+15550100000");
		field(d, R.id.dialog_friend_edit_edittext_friend_name).setText("Anna");
		d.findViewById(R.id.dialog_friend_edit_button_ok).performClick();
		idle();
		Friend g = dao.getByPhoneNumber("+15550109999");
		assertEquals("Anna", g.getName());
		// The same id and a single row show that OK updated the existing Friend rather than
		// inserting a new one.
		assertEquals(f.getId(), g.getId());
		assertEquals(1, dao.getList().size());
		assertFalse(d.isShowing());
	}
}
