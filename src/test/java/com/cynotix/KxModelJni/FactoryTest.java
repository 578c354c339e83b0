/*
 * Tests the class factory: configuration entries, class lookup by name prefix, error messages, and
 * creating instances by class name followed by narrowing helpers. The logger test depends on the
 * factory sending its own events (attach, create, delete and configuration changes) to whichever
 * logger is attached, filtered by the verbosity passed with it. All codes are checked as returned
 * values, and outputs are read from holders.
 */
package com.cynotix.KxModelJni;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class FactoryTest {
	private final CKxenClassFactory factory = new CKxenClassFactory();

	@Test
	void startsTheEngine() {
		assertEquals(0, factory.setConfiguration("Path", "data"));
		assertEquals(0, factory.setConfiguration("Language", "fr"));
		StringHolder value = new StringHolder();
		assertEquals(0, factory.getConfiguration("Language", value));
		assertEquals("fr", value.value);

		IntHolder count = new IntHolder();
		// The prefix "Kxen.Simple" matches two classes, and index 2 of that lookup returns
		// Kxen.SimpleStore with version "1.0".
		assertEquals(0, factory.getClassInfoCount("Kxen.Simple", count));
		assertEquals(2, count.value);
		StringHolder name = new StringHolder(), version = new StringHolder();
		assertEquals(0, factory.getClassInfo("Kxen.Simple", 2, name, version));
		assertEquals("Kxen.SimpleStore", name.value);
		assertEquals("1.0", version.value);

		assertEquals(0, factory.errorMessage(2, "en", value));
		assertEquals("not found", value.value);

		IKxenStoreHolder store = new IKxenStoreHolder();
		assertEquals(0, factory.createStore("Kxen.SimpleStore", store));
		assertEquals(0, factory.deleteInstance(store.value));
		// The Java wrapper survives deleteInstance, but its pointer reads 0 afterwards.
		assertEquals(0, store.value.GetCppPtr());
	}

	@Test
	void logsEngineEventsToTheCallersLogger() {
		List<String> first = new ArrayList<>(), second = new ArrayList<>();
		// The lambda returns 0 when the add succeeds. Entry 0 is the attach event, so entries 1
		// and 2 are the create and delete events.
		assertEquals(0, factory.setExternalLogger((topic, message, level, id) -> first.add(topic + ":" + message) ? 0 : 1, "one", 3));
		IKxenModelHolder model = new IKxenModelHolder();
		factory.createModel("Kxen.SimpleModel", model);
		factory.deleteInstance(model.value);
		assertEquals(List.of("one:created Kxen.SimpleModel", "one:deleted Kxen.SimpleModel"), first.subList(1, 3));

		factory.setExternalLogger((topic, message, level, id) -> second.add(message) ? 0 : 1, "two", 2);
		factory.createModel("Kxen.SimpleModel", model);
		factory.setConfiguration("Path", "x");
		assertEquals(3, first.size(), "the replaced logger hears nothing more");
		// At verbosity 2 the new logger hears its attach event and the configuration change, but
		// not the level 3 create event.
		assertEquals(List.of("logger two attached", "configuration Path set"), second, "level 3 is over the verbosity");

		// A null logger detaches, so the delete that follows is heard by nobody.
		factory.setExternalLogger(null, "none", 5);
		factory.deleteInstance(model.value);
		assertEquals(2, second.size(), "a null logger detaches");
	}

	@Test
	void createsByClassNameAndNarrows() {
		ObjectHolder created = new ObjectHolder();
		assertEquals(0, factory.createInstance("Kxen.SimpleModel", created));
		IKxenModel model = IKxenModelHelper.narrow(created.value);
		StringHolder name = new StringHolder();
		assertEquals(0, model.getName(name));
		// A new model's default name is "Model", and a new container's is "Container".
		assertEquals("Model", name.value);

		assertEquals(0, factory.createInstance("Kxen.Container", created));
		IKxenContainer container = IKxenContainerHelper.narrow(created.value);
		assertEquals(0, container.getName(name));
		assertEquals("Container", name.value);

		assertEquals(0, factory.createInstance("Kxen.SimpleStore", created));
		IKxenStore store = IKxenStoreHelper.narrow(created.value);
		assertEquals(0, store.setName("main"));
		assertEquals(0, store.getName(name));
		assertEquals("main", name.value);

		IKxenExternalExecutableHolder exe = new IKxenExternalExecutableHolder();
		assertEquals(0, factory.createExternalExecutable(exe));
		IKxenExternalExecutable narrowed = IKxenExternalExecutableHelper.narrow(exe.value);
		assertEquals(0, narrowed.setName("job"));

		for (KxObject o : new KxObject[] {model, container, store, narrowed}) factory.deleteInstance(o);
	}

	@Test
	void reportsUnknownNamesAndCodes() {
		IKxenModelHolder model = new IKxenModelHolder();
		// Asking createModel for a store class returns 1 and leaves the holder null.
		assertEquals(1, factory.createModel("Kxen.SimpleStore", model));
		assertNull(model.value);
		ObjectHolder created = new ObjectHolder();
		assertEquals(1, factory.createInstance("Kxen.Unknown", created));
		assertNull(created.value);

		StringHolder value = new StringHolder();
		assertEquals(2, factory.getConfiguration("Never.Set", value));
		assertEquals(2, factory.errorMessage(42, "en", value));
		assertEquals(2, factory.getClassInfo("Kxen.", 4, value, new StringHolder()));
		// After the failed getClassInfo, the name holder is null.
		assertNull(value.value);

		factory.createInstance("Kxen.SimpleStore", created);
		// Narrowing to the wrong interface throws an Error, while IKxenStoreHelper still narrows
		// the object so that it can be deleted.
		assertThrows(Error.class, () -> IKxenModelHelper.narrow(created.value));
		assertThrows(Error.class, () -> IKxenContainerHelper.narrow(created.value));
		factory.deleteInstance(IKxenStoreHelper.narrow(created.value));
	}
}
