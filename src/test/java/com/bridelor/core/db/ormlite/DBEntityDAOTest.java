/*
 * Checks FriendDAO's generic DAO operations on the app's database. It covers insert returning 1
 * for one row, lookup by id, an iterator over the rows, a duplicate phone number raising a
 * RuntimeException with a prefixed message, and deleteAll returning how many rows it removed.
 */
package com.bridelor.core.db.ormlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bridelor.locmgr.LocMgrTestBase;
import com.bridelor.locmgr.db.Friend;
import com.bridelor.locmgr.db.FriendDAO;

import org.junit.Test;

public class DBEntityDAOTest extends LocMgrTestBase {

	private static Friend friend(String name, String phoneNumber) {
		Friend f = new Friend();
		f.setName(name);
		f.setPhoneNumber(phoneNumber);
		return f;
	}

	@Test
	public void storesListsInIdOrderAndWrapsErrors() {
		FriendDAO dao = DAO.getDAO(FriendDAO.class);
		// B is inserted before A so that insertion order and name order differ; the iterator
		// returning B first shows that rows come back in id order, not by name.
		Friend b = friend("B", "222");
		assertEquals(1, dao.insert(b));
		dao.insert(friend("A", "111"));
		assertTrue(dao.exist(b.getId()));
		assertEquals("B", dao.get(b.getId()).getName());

		DBIterator<Friend> it = dao.getIterator();
		assertEquals("B", it.next().getName());
		assertEquals("A", it.next().getName());
		assertFalse(it.hasNext());
		it.close();

		try {
			// "111" is already A's number, so this insert breaks the unique phone number.
			dao.insert(friend("C", "111"));
			fail("phone numbers are unique");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("FriendDAO.create() execution error. data="));
		}

		assertEquals(2, dao.deleteAll());
		assertTrue(dao.getList().isEmpty());
	}
}
