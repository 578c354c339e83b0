/*
 * Runs the library from start to finish through its holder-based API. Each call returns an int
 * code, which step prints, and each result comes back in a holder whose value field is read after
 * the call. A factory attaches a logger lambda and creates a store on a folder, and the store gets
 * a three-row CSV space. A model with a default context then opens its own store on the same
 * folder, guesses the description, learns and saves. The store lists the saved models and restores
 * the latest "customers". Finally all four objects are deleted and the logger is detached by
 * passing null.
 */
import com.cynotix.KxModelJni.*;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * What a caller of the library writes: a factory with a logger, a store on the folder named on the
 * command line, a small space, a model set up on it with a context, learnt, saved into the store,
 * listed and restored. Each step prints what it returns.
 */
public class Example {
	/**
	 * Only prints the code; nothing stops on a non-zero result, so later steps still run on
	 * whatever the holders contain.
	 */
	static void step(String what, int result) {
		System.out.println(what + " -> " + result);
	}

	public static void main(String[] args) throws Exception {
		// The first argument names the store folder, with "example-store" as the fallback;
		// createDirectories also succeeds when the folder already exists.
		Path folder = Files.createDirectories(Path.of(args.length > 0 ? args[0] : "example-store"));
		CKxenClassFactory factory = new CKxenClassFactory();
		// The second argument becomes the topic printed in brackets, and 2 is the verbosity;
		// FactoryTest shows level 3 events filtered out at verbosity 2.
		step("setExternalLogger", factory.setExternalLogger(
				(topic, message, level, id) -> { System.out.println("  [" + topic + "] " + message); return 0; }, "example", 2));

		IKxenStoreHolder store = new IKxenStoreHolder();
		step("createStore", factory.createStore("Kxen.SimpleStore", store));
		step("openStore " + folder, store.value.openStore(folder.toString(), "example", "secret"));
		IKxenSpaceHolder space = new IKxenSpaceHolder();
		step("newSpace customers.csv", store.value.newSpace("customers.csv", space));
		step("beginWrite", space.value.beginWrite(""));
		// The first line is the header, so the space holds three rows of age, city and income.
		step("writeLines", space.value.writeLines("age,city,income\n30,Paris,100\n40,Lyon,200\n50,Nice,300"));
		step("endWrite", space.value.endWrite());

		IKxenModelHolder model = new IKxenModelHolder();
		step("createModel", factory.createModel("Kxen.SimpleModel", model));
		step("setContext", model.value.setContext(new CKxenContext(), "en", 3, false));
		step("setName", model.value.setName("customers"));
		IntHolder index = new IntHolder();
		step("openNewStore", model.value.openNewStore("Kxen.SimpleStore", folder.toString(), "example", "secret", index));
		step("guessSpaceDescription", model.value.guessSpaceDescription("customers.csv"));
		step("sendMode learn", model.value.sendMode(KxenModeTag.Kxen_learn, 0));
		StringHolder names = new StringHolder(), values = new StringHolder();
		// For ages 30, 40 and 50, ModelTest reads these values as ["3","30","50","40"].
		step("getParameterSubEntries Statistics/age", model.value.getParameterSubEntries("Statistics/age", "", names, values));
		System.out.println("  " + names.value + " " + values.value);
		step("saveModel", model.value.saveModel(0, "", "kxm"));

		IntHolder count = new IntHolder();
		step("lsModelDCount", store.value.lsModelDCount(count));
		// Listing indices run from 1 up to and including the count.
		for (int i = 1; i <= count.value; i++) {
			StringHolder name = new StringHolder(), date = new StringHolder(), author = new StringHolder(), comment = new StringHolder(), kind = new StringHolder();
			IntHolder version = new IntHolder(), status = new IntHolder();
			step("lsModelDGet " + i, store.value.lsModelDGet(i, name, date, version, author, status, comment, kind));
			System.out.println("  " + name.value + " version " + version.value + " of " + date.value + " by " + author.value);
		}
		IKxenModelHolder restored = new IKxenModelHolder();
		step("restoreLastModelD customers", store.value.restoreLastModelD("customers", restored));
		BooleanHolder ready = new BooleanHolder();
		step("isReady", restored.value.isReady(ready));
		System.out.println("  ready: " + ready.value);

		// Deletes in the reverse order of creation, from the restored model back to the store.
		for (KxObject o : new KxObject[] {restored.value, model.value, space.value, store.value}) factory.deleteInstance(o);
		factory.setExternalLogger(null, "", 0);
	}
}
