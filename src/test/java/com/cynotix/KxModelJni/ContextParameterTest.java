/*
 * Tests how objects report work to a caller's context and how parameter trees are read and
 * changed. Recorder implements IKxenContext: it logs each callback, answers every prompt with
 * "pw", and answers confirmations and stop polls from its two fields. The first test drives a
 * store's open, statistics and drop through a Recorder, then swaps in other contexts and checks
 * the language rules for models. The other two tests walk parameter nodes obtained from an owner's
 * getParameter, checking navigation, insertion, enum items, template expansion and the codes
 * returned for moves that are refused.
 */
package com.cynotix.KxModelJni;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContextParameterTest {
	private final CKxenClassFactory factory = new CKxenClassFactory();
	private final StringHolder text = new StringHolder(), value = new StringHolder();
	private final IntHolder count = new IntHolder();
	private final BooleanHolder flag = new BooleanHolder();
	private final IKxenParameterHolder param = new IKxenParameterHolder();

	/** A caller's context that records what it is told and answers as set. */
	static class Recorder implements IKxenContext {
		/**
		 * Each callback appends one line in call order, so tests can compare the whole list.
		 */
		final List<String> heard = new ArrayList<>();
		/**
		 * confirm is what userConfirm answers and stop is what stopCallBack answers; both start
		 * false.
		 */
		boolean confirm, stop;

		public int userMessage(String source, String message, int level) { heard.add(level + " " + message); return 0; }
		public int userConfirm(String source, String prompt, BooleanHolder answer) { answer.value = confirm; heard.add("confirm " + prompt); return 0; }
		/**
		 * Records the hidden flag, e.g. "ask Password of ann true" when openStore is given an
		 * empty password.
		 */
		public int userAskOne(String source, String prompt, boolean hidden, StringHolder answer) { answer.value = "pw"; heard.add("ask " + prompt + " " + hidden); return 0; }
		public int stopCallBack(String source, BooleanHolder stopIt) { stopIt.value = stop; heard.add("stop?"); return 0; }
	}

	@Test
	void followsWorkThroughAContext(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("d.csv"), "a,b\n1,x\n2,y\n3,z\n");
		IKxenStoreHolder holder = new IKxenStoreHolder();
		factory.createStore("Kxen.SimpleStore", holder);
		IKxenStore store = holder.value;
		Recorder recorder = new Recorder();
		assertEquals(0, store.setContext(recorder, "en", 3, false));
		// The empty password makes the store ask the context; it must be the first callback, since
		// the list is checked at index 0.
		assertEquals(0, store.openStore(dir.toString(), "ann", ""));
		assertEquals("ask Password of ann true", recorder.heard.get(0));
		IKxenSpaceHolder space = new IKxenSpaceHolder();
		store.newSpace("d.csv", space);
		assertEquals(0, space.value.guessDescription());
		// With busy info set to 10 of 13, the level 4 progress seen later starts at "11/13".
		assertEquals(0, store.setBusyInfo(true, 10, 13));
		recorder.heard.clear();
		assertEquals(0, space.value.fillStatistics(0));
		// At verbosity 3 the store polls for a stop once per row, three times for three rows, and
		// only the level 3 summary gets through.
		assertEquals(List.of("stop?", "stop?", "stop?", "3 statistics of 3 rows"), recorder.heard, "level 4 progress is filtered");
		assertEquals(0, store.setContextInfo("fr", 4));
		recorder.heard.clear();
		space.value.fillStatistics(1);
		assertEquals("4 11/13", recorder.heard.get(0));

		// Dropping asks userConfirm, which Recorder answers false, so the call returns 7 and the
		// file stays.
		assertEquals(7, store.dropSpace("d.csv"));
		assertTrue(Files.exists(dir.resolve("d.csv")), "a refused confirmation keeps the file");
		recorder.stop = true;
		// With stop true, the first poll ends fillStatistics with 5.
		assertEquals(5, space.value.fillStatistics(0));
		assertEquals(0, store.setContext(new CKxenContext(), "en", 1, false));
		assertEquals(0, space.value.fillStatistics(0), "the default context lets the loop finish");
		assertEquals(0, store.setContext(new _IKxenContextImplBase(), "en", 1, false));
		assertEquals(0, space.value.fillStatistics(0));
		assertEquals(0, store.stopRequest());
		// A stop request ends only the next loop; the loop after it runs to the end again.
		assertEquals(5, space.value.fillStatistics(0), "a stop request ends the next loop");
		assertEquals(0, space.value.fillStatistics(0));

		IKxenModelHolder model = new IKxenModelHolder();
		factory.createModel("Kxen.SimpleModel", model);
		// The last argument decides how a bad language is reported: with false the call returns 6,
		// with true it throws IKxenErrorInfo.
		assertEquals(0, model.value.setContext(recorder, "en", 2, true));
		assertEquals(6, model.value.setContext(recorder, "english", 2, false));
		IKxenErrorInfo error = assertThrows(IKxenErrorInfo.class, () -> model.value.setContext(recorder, "english", 2, true));
		assertEquals("language english: invalid argument", error.mDescription);
		// setContextInfo also rejects an unknown language, here "x", with 6.
		assertEquals(6, model.value.setContextInfo("x", 1));
		IKxenExternalExecutableHolder exe = new IKxenExternalExecutableHolder();
		factory.createExternalExecutable(exe);
		assertEquals(0, exe.value.setContext(recorder, "en", 2, false));
		assertEquals(0, exe.value.setBusyInfo(false, 0, 0));
		for (KxObject o : new KxObject[] {store, model.value, exe.value}) factory.deleteInstance(o);
	}

	@Test
	void readsAndChangesParameters() {
		IKxenModelHolder model = new IKxenModelHolder();
		factory.createModel("Kxen.SimpleModel", model);
		IKxenModel owner = model.value;
		// Slashes in the path create nested nodes, so Options gets two children.
		assertEquals(0, owner.changeParameter("Options/Mode", "fast,slow"));
		assertEquals(0, owner.changeParameter("Options/Depth", "3"));
		assertEquals(0, owner.getParameter("Options", param));
		IKxenParameter options = param.value;

		assertEquals(0, options.lsDirCount(count));
		assertEquals(2, count.value);
		// lsDirGet counts from 0, so index 1 is the second child, Depth, and index 2 of two
		// children returns 2.
		assertEquals(0, options.lsDirGet(1, param));
		assertEquals(0, param.value.getNameValue(text, value, flag));
		assertEquals("Depth=3", text.value + "=" + value.value);
		// The third output is false for a node holding a value and true for a folder.
		assertFalse(flag.value);
		// setValue changes the stored node, so the subtree later reads Depth 4.
		assertEquals(0, param.value.setValue("4"));
		assertEquals(0, param.value.goUp(param));
		assertEquals(0, param.value.getNameValue(text, value, flag));
		assertEquals("Options", text.value);
		assertTrue(flag.value, "a folder is dynamic");

		assertEquals(0, options.insert("Color", param));
		assertEquals(0, param.value.setValue("red"));
		assertEquals(0, options.remove("Mode"));
		// setSubValues builds child nodes from a JSON object of names and values.
		assertEquals(0, options.setSubValues("Limits", "{\"Min\":\"1\",\"Max\":\"9\"}"));
		assertEquals(0, options.setSubValue("Limits/Max", "8"));
		assertEquals(0, options.getSubValue("Limits/Min", value));
		assertEquals("1", value.value);
		// Copies the Limits children, with Max already 8, under Copy; clearing Limits afterwards
		// leaves only the copies in the subtree.
		assertEquals(0, options.setAllValues("Limits", "Copy"));
		assertEquals(0, options.getSubParameter("Limits", param));
		assertEquals(0, param.value.removeAll());
		assertEquals(0, options.getSubTree(text));
		// getSubTree flattens the leaves into slash paths; Mode is gone after the earlier remove.
		assertEquals("{\"Depth\":\"4\",\"Color\":\"red\",\"Copy/Min\":\"1\",\"Copy/Max\":\"8\"}", text.value);
		// The owner and the node return the same entries, as parallel JSON arrays of names and
		// values.
		assertEquals(0, owner.getParameterSubEntries("Options", "Copy", text, value));
		assertEquals("[\"Min\",\"Max\"] [\"1\",\"8\"]", text.value + " " + value.value);
		assertEquals(0, options.getSubEntries("Copy", text, value));
		assertEquals("[\"Min\",\"Max\"]", text.value);

		// validateParameter expands ${...} from environment variables and leaves an unset variable
		// as written.
		assertEquals(0, owner.changeParameter("Home", "${KX_TEST_UNSET}/${PATH}"));
		owner.getParameter("Home", param);
		assertEquals(0, param.value.hasTemplate(flag));
		assertTrue(flag.value);
		assertEquals(0, owner.validateParameter());
		param.value.getNameValue(text, value, flag);
		assertEquals("${KX_TEST_UNSET}/" + System.getenv("PATH"), value.value);
		factory.deleteInstance(owner);
		// The node still reads Depth after its owner is deleted, and is deleted on its own
		// afterwards.
		assertEquals(0, options.getSubValue("Depth", value), "a node keeps its owner's parameters");
		factory.deleteInstance(options);
	}

	@Test
	void rejectsWrongParameterMoves() {
		IKxenStoreHolder store = new IKxenStoreHolder();
		factory.createStore("Kxen.SimpleStore", store);
		IKxenStore owner = store.value;
		// A missing path returns 2 and sets the holder to null.
		assertEquals(2, owner.getParameter("Missing", param));
		assertNull(param.value);
		owner.changeParameter("Tree/A", "1");
		owner.changeParameter("Tree/B", "x,y,z");
		// An empty path gives the root node.
		owner.getParameter("", param);
		IKxenParameter root = param.value;
		assertEquals(2, root.goUp(param));
		// goDown with an empty name works only when there is exactly one child: the root has just
		// Tree, while Tree with A and B returns 6.
		assertEquals(0, root.goDown("", param), "the root's only child");
		IKxenParameter tree = param.value;
		assertEquals(6, tree.goDown("", param), "an empty name on several children");
		assertEquals(2, tree.goDown("C", param));
		assertEquals(2, tree.lsDirGet(2, param));
		// Inserting a name that already exists returns 6, and removing an absent one returns 2.
		assertEquals(6, tree.insert("A", param));
		assertEquals(2, tree.remove("C"));
		assertEquals(0, tree.goDown("B", param));
		IKxenParameter leaf = param.value;
		// A leaf holding a value rejects both insert and remove with 3.
		assertEquals(3, leaf.insert("Child", param), "a node with a value is not dynamic");
		assertEquals(3, leaf.remove("Child"));

		// The comma-separated value "x,y,z" gives three enum items indexed from 0; each item node
		// is named after its leaf, so item 2 reads B=z.
		assertEquals(0, leaf.lsEnumCount(count));
		assertEquals(3, count.value);
		assertEquals(0, leaf.lsEnums(text));
		assertEquals("[\"x\",\"y\",\"z\"]", text.value);
		assertEquals(0, leaf.lsEnumGet(2, param));
		param.value.getNameValue(text, value, flag);
		assertEquals("B=z", text.value + "=" + value.value);
		assertEquals(2, leaf.lsEnumGet(3, param));
		// getNameEnumValue returns the first item, "x"; a folder has no items and returns 2.
		assertEquals(0, leaf.getNameEnumValue(text, param));
		param.value.getNameValue(text, value, flag);
		assertEquals("x", value.value);
		assertEquals(2, tree.getNameEnumValue(text, param), "a folder has no items");
	}
}
