/*
 * Exercises a store created through the factory under the name Kxen.SimpleStore and opened on a
 * temporary directory that each test starts with a four-row people.csv. The store and the spaces
 * it hands back return outputs through holder objects, while the int result carries status: the
 * tests expect 0 on success and the codes 2, 3, 4 and 6 in the failure cases they set up. The
 * shared holder fields are overwritten by every call, so each assertion reads what the call just
 * before it left there.
 */
package com.cynotix.KxModelJni;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoreSpaceTest {
	/**
	 * JUnit builds a new test instance for each test by default, so this factory and the holders
	 * below start fresh every time.
	 */
	private final CKxenClassFactory factory = new CKxenClassFactory();
	/**
	 * Some calls fill two of these holders at once, such as parallel name and value lists.
	 */
	private final StringHolder text = new StringHolder(), other = new StringHolder();
	private final IntHolder count = new IntHolder();
	private final BooleanHolder flag = new BooleanHolder();
	/**
	 * JUnit injects a new empty directory per test, so the store holds only what that test writes.
	 */
	@TempDir
	Path dir;
	private IKxenStore store;

	@BeforeEach
	void openStore() throws Exception {
		// The ages 30, 40, 35 and 15 give the statistics checked later: count 4, min 15, max 40,
		// mean 120/4 = 30.
		Files.writeString(dir.resolve("people.csv"), "name,age\nann,30\nbob,40\ncid,35\ndan,15\n");
		IKxenStoreHolder holder = new IKxenStoreHolder();
		assertEquals(0, factory.createStore("Kxen.SimpleStore", holder));
		store = holder.value;
		// The store is opened as user ann, which getInfo reports back later.
		assertEquals(0, store.openStore(dir.toString(), "ann", "secret"));
	}

	/**
	 * newSpace must return 0 even for a file that does not exist yet, as out.csv and typed.csv
	 * show.
	 */
	private IKxenSpace space(String name) {
		IKxenSpaceHolder holder = new IKxenSpaceHolder();
		assertEquals(0, store.newSpace(name, holder));
		return holder.value;
	}

	@Test
	void browsesAndManagesAStore() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "x\n");
		Files.writeString(dir.resolve("extra.cfg"), "Timeout=30\n");
		// Listing indexes are 1-based and in name order, so index 1 is a.txt among the three
		// files.
		assertEquals(0, store.lsSpaceCount(count));
		assertEquals(3, count.value);
		assertEquals(0, store.lsSpaceGet(1, text));
		assertEquals("a.txt", text.value);
		assertEquals(0, store.hasSpace("people.csv", flag));
		assertTrue(flag.value);
		assertEquals(0, store.lsSpaces(text));
		assertEquals("[\"a.txt\",\"extra.cfg\",\"people.csv\"]", text.value);

		// Sub-stores are listed apart from spaces, and dropStore deletes the sub-store's
		// directory.
		assertEquals(0, store.createSubStore("archive"));
		assertEquals(0, store.lsStores("", other, text));
		assertEquals("[\"archive\"]", text.value);
		assertEquals(0, store.lsCount("Store", count));
		assertEquals(1, count.value);
		assertEquals(0, store.dropStore("archive"));
		assertFalse(Files.exists(dir.resolve("archive")));
		assertEquals(0, store.dropSpace("a.txt"));
		assertEquals(0, store.lsGet("Space", 1, text, other));
		assertEquals("extra.cfg", text.value);

		// Timeout=30 from the file comes back as parallel name and value arrays under the root
		// path.
		assertEquals(0, store.loadAdditionnalConfig("extra.cfg"));
		assertEquals(0, store.getParameterSubEntries("", "", text, other));
		assertEquals("[\"Timeout\"]", text.value);
		assertEquals("[\"30\"]", other.value);

		StringHolder user = new StringHolder();
		assertEquals(0, store.getInfo(text, other, user));
		assertEquals("Kxen.SimpleStore", text.value);
		assertEquals("ann", user.value);
		// After a close, setDefaultUserPassword supplies the user when the store is reopened with
		// empty credentials, so getInfo then reports bob.
		assertEquals(0, store.closeStore());
		assertEquals(0, store.setDefaultUserPassword("bob", "pw"));
		assertEquals(0, store.openStore(dir.toString(), "", ""));
		store.getInfo(text, other, user);
		assertEquals("bob", user.value);
		// Message 0 carries the absolute, normalized store path.
		assertEquals(0, store.getMessage(0, "en", text, other, count));
		assertEquals("opened " + dir.toAbsolutePath().normalize(), text.value);
		assertEquals(3, count.value);
	}

	@Test
	void writesAndReadsASpace() throws Exception {
		IKxenSpace space = space("out.csv");
		// beginWrite starts the file and beginAppend adds to it. writeLines takes several lines
		// joined by newlines, and every line ends with a newline in the file.
		assertEquals(0, space.beginWrite(""));
		assertEquals(0, space.nextWrite("id,score"));
		assertEquals(0, space.writeLines("1,10\n2,20"));
		assertEquals(0, space.endWrite());
		assertEquals(0, space.beginAppend(""));
		assertEquals(0, space.nextWrite("3,30"));
		assertEquals(0, space.endWrite());
		assertEquals("id,score\n1,10\n2,20\n3,30\n", Files.readString(dir.resolve("out.csv")));

		// The header row is skipped. The flag stays true after 1,10 and turns false once readLines
		// returns the last two rows, even though it asked for up to 5. A further nextRead then
		// gives 2.
		assertEquals(0, space.beginRead(""));
		assertEquals(0, space.nextRead(text, flag));
		assertEquals("1,10", text.value);
		assertTrue(flag.value);
		assertEquals(0, space.readLines(5, text, flag));
		assertEquals("2,20\n3,30", text.value);
		assertFalse(flag.value);
		assertEquals(2, space.nextRead(text, flag));
		assertEquals(0, space.endRead());

		IKxenSpaceHolder versioned = new IKxenSpaceHolder();
		assertEquals(0, store.newVersionedSpace("out.csv", 2, versioned));
		assertEquals(0, versioned.value.beginRead("3"));
		assertEquals(0, versioned.value.nextRead(text, flag));
		assertEquals("3,30", text.value);
	}

	@Test
	void describesASpace() throws Exception {
		IKxenSpace people = space("people.csv");
		assertEquals(0, people.guessDescription());
		assertEquals(0, people.getParameterSubEntries("Variables/age", "", text, other));
		assertTrue(other.value.startsWith("[\"input\",\"number\""), other.value);
		assertEquals(0, people.getParameterSubEntries("Variables/name", "", text, other));
		assertTrue(other.value.startsWith("[\"input\",\"string\""), other.value);

		// Argument 0 uses all four rows. Argument 2 uses only ann and bob, giving min 30, max 40
		// and mean (30+40)/2 = 35.
		assertEquals(0, people.fillStatistics(0));
		assertEquals(0, people.getParameterSubEntries("Statistics/age", "", text, other));
		assertEquals("[\"Count\",\"Min\",\"Max\",\"Mean\"]", text.value);
		assertEquals("[\"4\",\"15\",\"40\",\"30\"]", other.value);
		assertEquals(0, people.fillStatistics(2));
		people.getParameterSubEntries("Statistics/age", "", text, other);
		assertEquals("[\"2\",\"30\",\"40\",\"35\"]", other.value);

		// A fresh handle on the same file reads people.desc and lists the variables in column
		// order.
		assertEquals(0, people.saveDescription("", "", "", "people.desc", ""));
		IKxenSpace copy = space("people.csv");
		assertEquals(0, copy.readDescription("", "", "", "people.desc", ""));
		copy.getParameterSubEntries("Variables", "", text, other);
		assertEquals("[\"name\",\"age\"]", text.value);

		// A description saved to the pool wins over guessing: people.csv then gets all seven
		// pooled fields for age instead of an inferred number type.
		IKxenSpace typed = space("typed.csv");
		assertEquals(0, typed.startDescription());
		assertEquals(0, typed.addVariableDesc("age", "target", "integer", 3, 1, "years", "y", "continuous"));
		assertEquals(0, typed.endDescription());
		assertEquals(0, typed.saveDescriptionInPool());
		assertEquals(0, typed.lsVariableDescriptionsInPool(text));
		assertTrue(text.value.contains("\"age\""));
		IKxenSpace pooled = space("people.csv");
		assertEquals(0, pooled.guessDescription());
		pooled.getParameterSubEntries("Variables/age", "", text, other);
		assertEquals("[\"target\",\"integer\",\"3\",\"1\",\"years\",\"y\",\"continuous\"]", other.value);
		assertEquals(0, typed.saveVariableDescriptionInPool("age", false));
		assertEquals(2, pooled.removeVariableDescriptionFromPool("age"));

		IKxenSpaceHolder analytical = new IKxenSpaceHolder();
		// The view built from people.desc and people.csv gets statistics for age only.
		assertEquals(0, store.newAnalyticalDataSetSpace("view", "people.desc", 1, "people.csv", 1, analytical));
		assertEquals(0, analytical.value.fillStatistics(0));
		analytical.value.getParameterSubEntries("Statistics", "", text, other);
		assertEquals("[\"age\"]", text.value);
	}

	@Test
	void reportsWrongStateAndMissingThings() throws Exception {
		IKxenSpace people = space("people.csv");
		// A space on which no read or write was begun answers 3 to next and end calls.
		assertEquals(3, people.nextRead(text, flag));
		assertEquals(3, people.endRead());
		assertEquals(3, people.nextWrite("x"));
		assertEquals(3, people.endWrite());
		assertEquals(3, people.fillStatistics(0), "no description yet");
		assertEquals(3, people.addVariableDesc("x", "", "", 0, 0, "", "", ""), "description not started");
		// A missing file gives 2, whether it is read as data or as a description.
		assertEquals(2, space("missing.csv").beginRead(""));
		assertEquals(2, people.readDescription("", "", "", "missing.desc", ""));

		// Only people.csv exists here, so index 2 is past the end.
		assertEquals(2, store.lsSpaceGet(2, text));
		assertEquals(2, store.dropSpace("missing.csv"));
		assertEquals(2, store.dropStore("missing"));
		// An empty name is refused with 2, and the store's files remain.
		assertEquals(2, store.dropStore(""), "the store itself is no sub-store");
		assertTrue(Files.exists(dir.resolve("people.csv")));
		assertEquals(6, store.lsCount("Nothing", count));

		// Once the store is closed, listing, newSpace and a second close return 3. Opening a
		// directory that does not exist returns 4.
		assertEquals(0, store.closeStore());
		assertEquals(3, store.lsSpaceCount(count));
		assertEquals(3, store.newSpace("people.csv", new IKxenSpaceHolder()));
		assertEquals(3, store.closeStore());
		assertEquals(4, store.openStore(dir.resolve("missing").toString(), "", ""));
	}
}
