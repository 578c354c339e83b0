/*
 * Tests a Kxen.SimpleStore that is opened on a fresh JUnit temporary folder before each test. The
 * tests cover versioned containers (saved, listed, restored, serialized and erased) and connectors
 * saved from a space. They also cover typed connectors, which only see another store's folder once
 * it is associated, and an external executable that runs shell commands either in the foreground
 * or in the background. Results arrive in the shared holder fields, and each assertion reads them
 * right after the call that fills them, so their values are overwritten from step to step.
 */
package com.cynotix.KxModelJni;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContainerConnectorExecutableTest {
	/**
	 * JUnit 5 makes a new instance for each test method, so these holders start empty in every
	 * test.
	 */
	private final CKxenClassFactory factory = new CKxenClassFactory();
	private final StringHolder text = new StringHolder(), other = new StringHolder(), author = new StringHolder();
	private final IntHolder count = new IntHolder(), version = new IntHolder(), status = new IntHolder();
	private final BooleanHolder flag = new BooleanHolder();
	@TempDir
	Path dir;
	private IKxenStore store;

	@BeforeEach
	void openStore() {
		IKxenStoreHolder holder = new IKxenStoreHolder();
		factory.createStore("Kxen.SimpleStore", holder);
		store = holder.value;
		// Opens the store as "ann"; the listings below report that name as the author.
		assertEquals(0, store.openStore(dir.toString(), "ann", "pw"));
	}

	@Test
	void keepsContainers() {
		IKxenContainerHolder holder = new IKxenContainerHolder();
		assertEquals(0, store.createContainer("Kxen.Container", holder));
		IKxenContainer box = holder.value;
		assertEquals(0, box.setName("box"));
		assertEquals(0, box.getClassName(text));
		assertEquals(0, box.getClassVersion(other));
		assertEquals(0, box.getVersion(count));
		// A new container starts at version 1.
		assertEquals("Kxen.Container 1.0 1", text.value + " " + other.value + " " + count.value);
		assertEquals(0, box.getDate(text));
		assertEquals(java.time.LocalDate.now().toString(), text.value);
		// Each save stores the current parameters as a new version, so Size 1 ends up in version 1
		// and Size 2 in version 2, which the restore loop reads back.
		box.changeParameter("Size", "1");
		assertEquals(0, box.saveContainer("", ""));
		box.changeParameter("Size", "2");
		// The Ext variant stores the extra field "more", which lsContainerExtGet returns in its
		// last holder.
		assertEquals(0, box.saveContainerExt("", "", "more"));

		assertEquals(0, store.lsContainerCount(count));
		assertEquals(2, count.value);
		StringHolder extra = new StringHolder();
		// Container listings count from 1, so index 2 is the second save.
		assertEquals(0, store.lsContainerExtGet(2, text, other, version, author, status, new StringHolder(), new StringHolder(), extra));
		assertEquals("box Kxen.Container 2 ann more", String.join(" ", text.value, other.value, "" + version.value, author.value, extra.value));
		assertEquals(0, store.lsContainerGet(1, text, other, version, author, status, new StringHolder(), new StringHolder()));
		assertEquals(1, version.value);
		for (int v = 1; v <= 2; v++) {
			assertEquals(0, store.restoreContainer("box", v, holder));
			// Size is the only parameter, so the value list holds just that version's size, e.g.
			// ["2"] for v=2.
			assertEquals(0, holder.value.getParameterSubEntries("", "", text, other));
			assertEquals("[\"" + v + "\"]", other.value);
		}
		assertEquals(0, store.getLastContainerVersion("box", count));
		assertEquals(2, count.value);
		assertEquals(0, store.restoreLastContainer("box", holder));
		// The serialized text of the restored last version is fed into a container made by the
		// factory, which gets back the name "box" but has no store to save into.
		assertEquals(0, holder.value.serialize(text));
		ObjectHolder created = new ObjectHolder();
		factory.createInstance("Kxen.Container", created);
		IKxenContainer copy = IKxenContainerHelper.narrow(created.value);
		assertEquals(0, copy.deserialize(text.value));
		copy.getName(other);
		assertEquals("box", other.value);
		assertEquals(3, copy.saveContainer("", ""), "no store made it");

		// After version 1 is erased, restoring it returns 2, the code that FactoryTest's
		// errorMessage reads as "not found".
		assertEquals(0, store.eraseContainer("box", 1));
		assertEquals(2, store.restoreContainer("box", 1, holder), "an erased version");
		// createContainer returns 1 for a model class, and narrowing a model instance to a
		// container throws an Error.
		assertEquals(1, store.createContainer("Kxen.SimpleModel", holder));
		factory.createInstance("Kxen.SimpleModel", created);
		assertThrows(Error.class, () -> IKxenContainerHelper.narrow(created.value));
	}

	@Test
	void keepsConnectors() throws Exception {
		// A header "a" and one row "1", so the first read after restoring returns "1".
		Files.writeString(dir.resolve("d.csv"), "a\n1\n");
		IKxenSpaceHolder space = new IKxenSpaceHolder();
		store.newSpace("d.csv", space);
		assertEquals(0, space.value.saveConnector("ann", "pw", "sales"));
		// The plain save makes version 1 and the Ext save version 2, but lsConnectorNames lists
		// the name "sales" once.
		assertEquals(0, space.value.saveConnectorExt("ann", "pw", "sales", "v2"));
		assertEquals(0, store.lsConnectorCount(count));
		assertEquals(2, count.value);
		assertEquals(0, store.lsConnectorNames(text));
		assertEquals("[\"sales\"]", text.value);
		assertEquals(0, store.lsConnectorGet(1, text, other, version, author, status, new StringHolder(), new StringHolder()));
		assertEquals("sales Kxen.Connector 1 ann", String.join(" ", text.value, other.value, "" + version.value, author.value));
		assertEquals(0, store.restoreConnector("sales", 2, space));
		assertEquals(0, space.value.beginRead(""));
		assertEquals(0, space.value.nextRead(text, flag));
		assertEquals("1", text.value);
		assertEquals(0, store.eraseConnector("sales", 1));
		assertEquals(2, store.restoreConnector("sales", 1, space));

		// This local Path hides the field other, hence this.other in the calls below.
		Path other = Files.createDirectory(dir.resolve("odbc"));
		Files.writeString(other.resolve("t.csv"), "z\n9\n");
		IKxenStoreHolder second = new IKxenStoreHolder();
		factory.createStore("Kxen.SimpleStore", second);
		// A second store, opened as "bob" on the "odbc" subfolder, saves the connector "remote"
		// there.
		second.value.openStore(other.toString(), "bob", "pw");
		second.value.newSpace("t.csv", space);
		assertEquals(0, space.value.saveConnector("", "", "remote"));

		// Until the type "odbc" is associated, typed listings return 2; afterwards they see only
		// the one connector written by bob.
		assertEquals(2, store.lsTypedConnectorCount("odbc", count), "a type never associated");
		assertEquals(0, store.associateConnectorStore("odbc", "odbc", "", "", ""));
		assertEquals(0, store.lsTypedConnectorCount("odbc", count));
		assertEquals(1, count.value, "only what the associated folder holds");
		assertEquals(0, store.lsTypedConnectorGet("odbc", 1, text, this.other, version, author, status, new StringHolder(), new StringHolder()));
		assertEquals("remote bob", text.value + " " + author.value);
		assertEquals(0, store.lsTypedConnectorExtGet("odbc", 1, text, this.other, version, author, status, new StringHolder(), new StringHolder(), new StringHolder()));
		StringHolder[] columns = new StringHolder[8];
		for (int i = 0; i < 8; i++) columns[i] = new StringHolder();
		assertEquals(0, store.getTypedConnectorList("odbc", columns[0], columns[1], columns[2], columns[3], columns[4], columns[5], columns[6], columns[7]));
		// The eight holders receive parallel JSON arrays; columns 0, 2 and 5 carry the name,
		// version and author.
		assertEquals("[\"remote\"] [\"1\"] [\"bob\"]", columns[0].value + " " + columns[2].value + " " + columns[5].value);
		assertEquals(0, store.restoreTypedConnector("odbc", "remote", 1, space));
		space.value.beginRead("");
		space.value.nextRead(text, flag);
		assertEquals("9", text.value);
		assertEquals(0, store.eraseTypedConnector("odbc", "remote", 1));
		// Erasing the only version deletes remote.kxn from the associated folder.
		assertFalse(Files.exists(other.resolve("remote.kxn")));
		assertEquals(2, store.restoreTypedConnector("nosql", "remote", 1, space));
	}

	@Test
	void runsAnExternalProgram() throws Exception {
		IKxenExternalExecutableHolder holder = new IKxenExternalExecutableHolder();
		assertEquals(0, factory.createExternalExecutable(holder));
		IKxenExternalExecutable exe = holder.value;
		// A new executable returns 3 from getResult because it has never run, and 6 from execute
		// because no Command is set.
		assertEquals(3, exe.getResult(count), "never run");
		assertEquals(6, exe.execute(), "no Command");
		assertEquals(0, exe.setName("lister"));
		// The command contains ";" and its output holds the Directory path, so it runs through a
		// shell with that folder as the working directory.
		assertEquals(0, exe.changeParameter("Command", "echo hello; pwd"));
		assertEquals(0, exe.changeParameter("Directory", dir.toString()));
		assertEquals(0, exe.execute());
		assertEquals(0, exe.getResult(count));
		assertEquals(0, count.value);
		assertEquals(0, exe.getStreamData("stdout", text));
		assertEquals("hello\n" + dir + "\n", text.value);
		// Nothing was written to stderr, so asking for that stream returns 2.
		assertEquals(2, exe.getStreamData("stderr", text));

		assertEquals(0, exe.changeParameter("Command", "sleep 0.2; exit 3"));
		// postExecute returns at once, and a second call while the first is still running returns
		// 3; the loop polls isRunning every 20 ms until it finishes.
		assertEquals(0, exe.postExecute());
		assertEquals(0, exe.isRunning(flag));
		assertTrue(flag.value);
		assertEquals(3, exe.postExecute(), "already running");
		while (flag.value) {
			Thread.sleep(20);
			exe.isRunning(flag);
		}
		assertEquals(0, exe.getResult(count));
		assertEquals(3, count.value, "the exit status");

		StringHolder cls = new StringHolder();
		assertEquals(0, exe.getInfo(text, cls, other));
		assertEquals("lister Kxen.ExternalExecutable", text.value + " " + cls.value);
		// Messages are looked up by index: index 3 reads "exited with 0" even though the last run
		// exited with 3.
		assertEquals(0, exe.getMessage(3, "en", text, other, count));
		assertEquals("exited with 0", text.value);
		assertEquals(0, exe.getName(text));
		assertEquals("lister", text.value);
		factory.deleteInstance(exe);
	}
}
