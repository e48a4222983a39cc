/*
 * Checks DBHelper's local caches. Funny things are stored once per id, read back with the higher
 * id first together with a per-item read flag, and cleared. Location history lists each place once
 * and is cleared.
 */
package com.talviza.gift91.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talviza.gift91.entity.FunnyThing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private final DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());

	/**
	 * The title doubles as the image URL, so one value shows that both columns round-trip.
	 */
	private static FunnyThing funny(int id, String title) {
		FunnyThing funnyThing = new FunnyThing();
		funnyThing.setId(id);
		funnyThing.setTitle(title);
		funnyThing.setImgUrl(title);
		return funnyThing;
	}

	@Test
	public void funnyThingsAreCachedNewestFirstAndMarkedRead() {
		// Id 1 appears twice, yet only two rows come back and id 1 keeps title a, so the later
		// duplicate does not replace the first.
		helper.insertFunnyThingList(new ArrayList<FunnyThing>(Arrays.asList(funny(1, "a"), funny(2, "b"), funny(1, "dup"))));
		helper.setFunnyThingRead(1);

		ArrayList<FunnyThing> list = helper.getFunnyThings();
		assertEquals(2, list.size());
		// Id 2 comes before id 1, and only the item marked read reports haveRead.
		assertEquals("b", list.get(0).getTitle());
		assertEquals("b", list.get(0).getImgUrl());
		assertEquals("a", list.get(1).getTitle());
		assertTrue(list.get(1).haveRead());
		assertFalse(list.get(0).haveRead());

		helper.clearFunnyThings();
		assertTrue(helper.getFunnyThings().isEmpty());
	}

	@Test
	public void locationHistoryListsEachPlaceOnceAndClears() {
		helper.insertLocationHistory("北京");
		helper.insertLocationHistory("上海");
		helper.insertLocationHistory("北京");
		assertEquals(2, helper.getLocationList().size());

		helper.clearLocalHistory();
		assertTrue(helper.getLocationList().isEmpty());
	}
}
