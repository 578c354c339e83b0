/*
 * Tests Kxen.SimpleModel against two CSV files written before each test into a temporary folder,
 * which the model opens as its store. The learn helper guesses train.csv's description and runs
 * learn mode. The tests then cover datasets and protocols, mode runs, error codes, storing and
 * restoring versions, serialization, simulation, profit curves and generated code. On train.csv
 * the learnt numeric figures are means: age 40 from 30, 40 and 50, and income 200 from 100, 200
 * and 300. Simulation and generated code return these values.
 */
package com.cynotix.KxModelJni;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelTest {
	private final CKxenClassFactory factory = new CKxenClassFactory();
	private final StringHolder text = new StringHolder(), other = new StringHolder(), third = new StringHolder();
	private final IntHolder count = new IntHolder();
	private final BooleanHolder flag = new BooleanHolder();
	@TempDir
	Path dir;
	private IKxenModel model;

	@BeforeEach
	void createModel() throws Exception {
		// train.csv has three rows with two numeric columns and one string column; new.csv has two
		// rows.
		Files.writeString(dir.resolve("train.csv"), "age,city,income\n30,Paris,100\n40,Lyon,200\n50,Nice,300\n");
		Files.writeString(dir.resolve("new.csv"), "age,city,income\n20,Metz,50\n60,Pau,70\n");
		IKxenModelHolder holder = new IKxenModelHolder();
		assertEquals(0, factory.createModel("Kxen.SimpleModel", holder));
		model = holder.value;
		assertEquals(0, model.setName("churn"));
		// count receives the store's index; getStore(0) returns this store later.
		assertEquals(0, model.openNewStore("Kxen.SimpleStore", dir.toString(), "ann", "pw", count));
	}

	/**
	 * Tests that call this need train.csv exactly as written in createModel.
	 */
	private void learn() {
		assertEquals(0, model.guessSpaceDescription("train.csv"));
		assertEquals(0, model.sendMode(KxenModeTag.Kxen_learn, 0));
	}

	@Test
	void setsUpAModel() throws Exception {
		assertEquals(0, model.getClassName(text));
		assertEquals(0, model.getClassVersion(other));
		assertEquals(0, model.getVersion(count));
		// A new model is at version 1.
		assertEquals("Kxen.SimpleModel 1.0 1", text.value + " " + other.value + " " + count.value);
		assertEquals(0, model.getDate(text));
		assertEquals(java.time.LocalDate.now().toString(), text.value);
		IKxenStoreHolder store = new IKxenStoreHolder();
		assertEquals(0, model.getStore(0, store));
		assertEquals(0, store.value.hasSpace("new.csv", flag));
		assertTrue(flag.value);
		// The store lists both CSV files, with train.csv at index 1.
		assertEquals(0, model.getPossibleDataSetCount(count));
		assertEquals(2, count.value);
		assertEquals(0, model.getPossibleDataSet(1, text));
		assertEquals("train.csv", text.value);

		assertEquals(0, model.guessSpaceDescription("train.csv"));
		assertEquals(0, model.fillSpaceStatistics("train.csv", 0));
		assertEquals(0, model.saveSpaceDescription("train.csv", "train.desc", 0));
		assertEquals(0, model.newAnalyticalDataSet("scoring", "", 0, "new.csv", 0, 0));
		// The description saved from train.csv is read onto the scoring dataset, so scoring lists
		// the same three variables.
		assertEquals(0, model.readSpaceDescription("scoring", "train.desc", 0));
		assertEquals(0, model.newDataSet("out.csv", "", 0));
		assertEquals(0, model.newVersionedDataSet("out2.csv", "", 0, 2));
		assertEquals(0, model.getDataSetCount(count));
		// Four datasets: train.csv from the guess, scoring, out.csv and out2.csv; index 1 is
		// scoring.
		assertEquals(4, count.value);
		IKxenSpaceHolder space = new IKxenSpaceHolder();
		assertEquals(0, model.getDataSet(1, text, space));
		assertEquals("scoring", text.value);
		assertEquals(0, space.value.getParameterSubEntries("Variables", "", text, other));
		assertEquals("[\"age\",\"city\",\"income\"]", text.value);
		assertEquals(0, model.getDataSetFromName("train.csv", space));
		assertEquals(0, space.value.getParameterSubEntries("Statistics/income", "", text, other));
		// Statistics read as count, min, max and mean, so incomes 100, 200 and 300 give 3, 100,
		// 300 and 200.
		assertEquals("[\"3\",\"100\",\"300\",\"200\"]", other.value);

		// A transform is a JSON object whose "name" key names it and whose other keys become
		// parameters; pushTransformInProtocol returns the new count.
		assertEquals(0, model.addTransformInProtocol("Default", "{\"name\":\"Binning\",\"Bins\":\"10\"}"));
		assertEquals(0, model.pushTransformInProtocol("Default", "{\"name\":\"Regression\"}", count));
		assertEquals(2, count.value);
		assertEquals(0, model.insertTransformInProtocol("Default", "{\"name\":\"Filter\"}", 1));
		assertEquals(0, model.popTransformFromProtocol("Default"));
		assertEquals(0, model.addTransformInProtocol("Other", "{\"name\":\"Scale\"}"));
		// Forgetting Other's only transform still leaves Other counted as a protocol.
		assertEquals(0, model.forgetTransform("Other", 0));
		assertEquals(0, model.getProtocolCount(count));
		assertEquals(2, count.value);
		assertEquals(0, model.getProtocolName(1, text));
		assertEquals("Other", text.value);
		assertEquals(0, model.getTransformCountInProtocol("Default", count));
		assertEquals(2, count.value);
		IKxenTransformHolder transform = new IKxenTransformHolder();
		assertEquals(0, model.getTransformInProtocol("Default", 1, transform));
		assertEquals(0, transform.value.getName(text));
		assertEquals("Binning", text.value);
		assertEquals(0, transform.value.getParameterSubEntries("", "", text, other));
		assertEquals("[\"Bins\"] [\"10\"]", text.value + " " + other.value);
		// Results holds ["2"] for the inline data "2" with limit 5, and ["1"] for new.csv with
		// limit 1, even though new.csv holds two rows.
		assertEquals(0, transform.value.testOnData("2", 5, ""));
		transform.value.getParameterSubEntries("Results", "", text, other);
		assertEquals("[\"2\"]", other.value);
		assertEquals(0, transform.value.testOnData("", 1, "new.csv"));
		transform.value.getParameterSubEntries("Results", "", text, other);
		assertEquals("[\"1\"]", other.value);
		IKxenProtocolHolder protocol = new IKxenProtocolHolder();
		assertEquals(0, model.getProtocolFromName("Default", protocol));
		assertEquals(0, protocol.value.changeParameter("Strategy", "fast"));
	}

	@Test
	void runsAModel() throws Exception {
		assertEquals(0, model.guessSpaceDescription("train.csv"));
		assertEquals(0, model.checkMode(KxenModeTag.Kxen_learn));
		assertEquals(0, model.isChecked(flag));
		assertTrue(flag.value);
		// isReady and isRunning are read right after postMode with no wait.
		assertEquals(0, model.postMode(KxenModeTag.Kxen_learn, 0));
		assertEquals(0, model.isReady(flag));
		assertTrue(flag.value);
		assertEquals(0, model.isRunning(flag));
		assertFalse(flag.value);
		assertEquals(0, model.getParameterSubEntries("Statistics/age", "", text, other));
		assertEquals("[\"3\",\"30\",\"50\",\"40\"]", other.value);

		assertEquals(0, model.newAnalyticalDataSet("scoring", "", 0, "new.csv", 0, 0));
		assertEquals(0, model.newDataSet("scored.csv", "", 0));
		// Apply writes scored.csv with new.csv's header and rows unchanged.
		assertEquals(0, model.postCheck(KxenModeTag.Kxen_apply));
		assertEquals(0, model.sendMode(KxenModeTag.Kxen_apply, 0));
		assertEquals("age,city,income\n20,Metz,50\n60,Pau,70\n", Files.readString(dir.resolve("scored.csv")));
		// Test mode reports Rows 3, the number of training rows.
		assertEquals(0, model.sendMode(KxenModeTag.Kxen_test, 0));
		assertEquals(0, model.getParameterSubEntries("Results", "", text, other));
		assertEquals("[\"Rows\"] [\"3\"]", text.value + " " + other.value);
		assertEquals(0, model.sendMode(KxenModeTag.Kxen_filterOutlier, 0));
		assertEquals(0, model.sendMode(KxenModeTag.Kxen_checkDatasets, 0));
		assertEquals(0, model.getInfo(text, other, third));
		assertEquals("Ok", text.value);

		// count goes in as 2 and comes back as 6, which equals the 2 rows times the 3 variables
		// echoed in the JSON.
		count.value = 2;
		assertEquals(0, model.getEstimate("time", count, text));
		assertEquals(6, count.value);
		assertEquals("{\"rows\":\"2\",\"variables\":\"3\"}", text.value);
		// The comment "nightly" shows up under Infos.
		assertEquals(0, model.commitModel(1, "nightly"));
		assertEquals(0, model.getParameterSubEntries("Infos", "", text, other));
		assertEquals("[\"nightly\"]", other.value);
		// Message 0 is the one from guessing the description.
		assertEquals(0, model.getMessage(0, "en", text, other, count));
		assertEquals("description guessed: 3 variables", text.value);

		// The first request finds nothing pending and the second finds one; that pending stop
		// makes the next run return 5.
		assertEquals(0, model.stopRequest(flag));
		assertFalse(flag.value);
		assertEquals(0, model.stopRequest(flag));
		assertTrue(flag.value, "one was already pending");
		assertEquals(5, model.sendMode(KxenModeTag.Kxen_test, 0));
		// Forget clears the learnt state, so the model is no longer ready.
		assertEquals(0, model.sendMode(KxenModeTag.Kxen_forget, 0));
		model.isReady(flag);
		assertFalse(flag.value);
	}

	@Test
	void reportsWhatARunCannotDo() throws Exception {
		// Learn with no input, check with no output, and apply after forget each return 3.
		assertEquals(3, model.sendMode(KxenModeTag.Kxen_learn, 0), "no input");
		learn();
		assertEquals(3, model.checkMode(KxenModeTag.Kxen_apply), "no output");
		model.isChecked(flag);
		assertFalse(flag.value);
		assertEquals(0, model.sendMode(KxenModeTag.Kxen_forget, 0));
		model.newDataSet("out.csv", "", 0);
		assertEquals(3, model.sendMode(KxenModeTag.Kxen_apply, 0), "apply before learn");

		Files.writeString(dir.resolve("train.csv"), "age,city,income\n30,Paris,100\n40,Lyon\n");
		// A row with two fields makes learn return 6, and getInfo then reports FieldCount with 3
		// and 2.
		assertEquals(6, model.sendMode(KxenModeTag.Kxen_learn, 0));
		assertEquals(0, model.getInfo(text, other, third));
		assertEquals("FieldCount 3 2", text.value + " " + other.value + " " + third.value);
		Files.writeString(dir.resolve("more.csv"), "p,q\n1,2\n3,4\n");
		assertEquals(0, model.newAnalyticalDataSet("more", "", 0, "more.csv", 0, 0));
		Files.writeString(dir.resolve("train.csv"), "age,city,income\n30,Paris,100\n40,Lyon,200\n50,Nice,300\n");
		// Check runs on every input on its own, so a fixed train.csv passes until the short row in
		// more.csv makes it return 6.
		assertEquals(0, model.sendMode(KxenModeTag.Kxen_checkDatasets, 0), "each input is checked on its own");
		Files.writeString(dir.resolve("more.csv"), "p,q\n1,2\n3\n");
		assertEquals(6, model.sendMode(KxenModeTag.Kxen_checkDatasets, 0));
		assertEquals(0, model.getInfo(text, other, third));
		assertEquals("FieldCount 2 2", text.value + " " + other.value + " " + third.value);

		// A missing name or index returns 2, and an existing output name or a transform without a
		// name returns 6.
		assertEquals(2, model.getDataSetFromName("missing", new IKxenSpaceHolder()));
		assertEquals(2, model.getProtocolFromName("missing", new IKxenProtocolHolder()));
		assertEquals(2, model.getDataSet(5, text, new IKxenSpaceHolder()));
		assertEquals(2, model.newAnalyticalDataSet("x", "", 0, "missing.csv", 0, 0));
		assertEquals(6, model.newDataSet("out.csv", "", 0), "the dataset exists");
		assertEquals(6, model.addTransformInProtocol("Default", "{\"Bins\":\"3\"}"), "a transform needs a name");
		assertEquals(2, model.insertTransformInProtocol("Default", "{\"name\":\"A\"}", 3));
		assertEquals(2, model.popTransformFromProtocol("Default"));
		// openNewStore returns 1 for a class that is not a store and 4 for a missing folder.
		assertEquals(1, model.openNewStore("Kxen.SimpleModel", dir.toString(), "", "", count));
		assertEquals(4, model.openNewStore("Kxen.SimpleStore", dir.resolve("missing").toString(), "", "", count));
	}

	@Test
	void keepsModelsInAStore() throws Exception {
		learn();
		assertEquals(0, model.changeParameter("Comment", "first"));
		// Each save adds a version under the model name churn; the Ext save also records "extra".
		assertEquals(0, model.saveModel(0, "", "kxm"));
		assertEquals(0, model.changeParameter("Comment", "second"));
		assertEquals(0, model.saveModelExt(0, dir.toString(), "kxm", "extra"));

		IKxenStoreHolder holder = new IKxenStoreHolder();
		factory.createStore("Kxen.SimpleStore", holder);
		IKxenStore store = holder.value;
		// A second store opened as bob on the same folder lists both versions, still with ann as
		// the author.
		assertEquals(0, store.openStore(dir.toString(), "bob", "pw"));
		assertEquals(0, store.lsModelDCount(count));
		assertEquals(2, count.value);
		StringHolder author = new StringHolder(), comment = new StringHolder(), kind = new StringHolder(), extra = new StringHolder();
		IntHolder version = new IntHolder(), status = new IntHolder();
		// The holders receive name, date, version, author, status, comment and class, in that
		// order.
		assertEquals(0, store.lsModelDGet(1, text, other, version, author, status, comment, kind));
		assertEquals("churn 1 ann 1 first Kxen.SimpleModel", String.join(" ", text.value, "" + version.value, author.value, "" + status.value, comment.value, kind.value));
		assertEquals(java.time.LocalDate.now().toString(), other.value);
		assertEquals(0, store.lsModelDExtGet(2, text, other, version, author, status, comment, kind, extra));
		assertEquals("2 second extra", version.value + " " + comment.value + " " + extra.value);
		assertEquals(0, store.lsGet("Model", 1, text, other));
		// lsGet returns the model name with its versions joined as "1,2".
		assertEquals("churn 1,2", text.value + " " + other.value);

		IKxenModelHolder restored = new IKxenModelHolder();
		assertEquals(0, store.restoreModelD("churn", 1, restored));
		assertEquals(0, restored.value.getParameterSubEntries("", "", text, other));
		// The Comment parameter is last in the value list, so the version's comment ends it.
		assertTrue(other.value.endsWith("\"first\"]"), other.value);
		assertEquals(0, restored.value.getName(text));
		assertEquals("churn", text.value);
		restored.value.isReady(flag);
		assertTrue(flag.value);
		List<String> heard = new ArrayList<>();
		// The anonymous context records each message; the restored model reports through the
		// store's context.
		store.setContext(new CKxenContext() {
			public int userMessage(String source, String message, int level) { return heard.add(message) ? 0 : 1; }
		}, "en", 3, false);
		assertEquals(0, store.restoreLastModelD("churn", restored));
		restored.value.getParameterSubEntries("", "", text, other);
		assertTrue(other.value.endsWith("\"second\"]"), other.value);
		assertEquals(0, restored.value.sendMode(KxenModeTag.Kxen_test, 0));
		assertEquals(List.of("test done: 3 rows"), heard, "the restored model shares the store's context");
		store.setContext(null, "en", 3, false);
		restored.value.sendMode(KxenModeTag.Kxen_test, 0);
		// Setting the store's context to null does not detach the model already restored, which
		// reports its second test run too.
		assertEquals(2, heard.size());
		factory.deleteInstance(restored.value);
		assertEquals(0, store.getLastModelVersion("churn", count));
		assertEquals(2, count.value);
		// Erasing the same version twice returns 2 the second time; erasing the last version
		// deletes churn.kxm.
		assertEquals(0, store.eraseModelD("churn", 1));
		assertEquals(2, store.restoreModelD("churn", 1, restored), "an erased version");
		assertEquals(2, store.eraseModelD("churn", 1));
		assertEquals(0, store.eraseModelD("churn", 2));
		assertFalse(Files.exists(dir.resolve("churn.kxm")), "no version left");

		assertEquals(0, model.serialize(text));
		IKxenModelHolder copy = new IKxenModelHolder();
		factory.createModel("Kxen.SimpleModel", copy);
		assertEquals(0, copy.value.deserialize(text.value));
		assertEquals(0, copy.value.serialize(other));
		// Serializing, deserializing into a fresh model and serializing again gives identical text
		// with one dataset.
		assertEquals(text.value, other.value);
		assertEquals(0, copy.value.getDataSetCount(count));
		assertEquals(1, count.value);
		// With true the output is the same JSON, also written to model.json in the store folder;
		// with false it is key=value lines starting with class and name.
		assertEquals(0, model.serializeWithFormat("", true, "model.json", other));
		assertEquals(text.value, other.value);
		assertEquals(text.value, Files.readString(dir.resolve("model.json")));
		assertEquals(0, model.serializeWithFormat("", false, "", other));
		assertTrue(other.value.startsWith("class=Kxen.SimpleModel\nname=churn\n"), other.value);
		// Text naming another class is rejected with 6.
		assertEquals(6, copy.value.deserialize("{\"class\":\"Kxen.Container\"}"));
	}

	@Test
	void simulatesALearntModel() {
		assertEquals(3, model.runSimulation(), "not learnt");
		learn();
		// A set input overrides that value, while the other numeric outputs stay at the learnt
		// means: age 99 still gives income 200.
		assertEquals(0, model.setSimulationValue("age", "99"));
		assertEquals(0, model.runSimulation());
		assertEquals(0, model.getSimulationOutput("age", text));
		assertEquals(0, model.getSimulationOutput("income", other));
		assertEquals("99 200", text.value + " " + other.value);
		assertEquals(0, model.clearSimulationValue("age"));
		// Clearing a value that is no longer set returns 2, and the string column city has no
		// output.
		assertEquals(2, model.clearSimulationValue("age"));
		assertEquals(2, model.getSimulationOutput("city", text), "strings are not learnt");
		// The outputs JSON lists the wanted names with empty values: income takes the given 7 and
		// age the mean 40.
		assertEquals(0, model.runLineSimulation("group", "{\"income\":\"7\"}", "{\"age\":\"\",\"income\":\"\"}", text));
		assertEquals("{\"age\":\"40\",\"income\":\"7\"}", text.value);
		assertEquals(2, model.runLineSimulation("group", "{}", "{\"city\":\"\"}", text));

		model.serialize(text);
		// runSimulationModel builds an instance under the key "s1" from serialized text, and later
		// calls with an empty model reuse it; inputs and outputs are key=value lines.
		assertEquals(0, factory.runSimulationModel("s1", text.value, "age=1\n", "", other));
		assertEquals("age=1\nincome=200\n", other.value);
		assertEquals(0, factory.runSimulationModel("s1", "", "income=5\n", "", other), "the instance is reused");
		assertEquals("age=1\nincome=5\n", other.value);
		IKxenParameterHolder param = new IKxenParameterHolder();
		assertEquals(0, factory.getSimulationModelParameter("s1", param));
		assertEquals(0, param.value.getSubValue("Statistics/age/Mean", text));
		assertEquals("40", text.value);
		// An unknown key returns 2, and text that is not a model returns 6.
		assertEquals(2, factory.getSimulationModelParameter("s2", param));
		assertEquals(6, factory.runSimulationModel("s3", "not a model", "", "", other));
	}

	@Test
	void drawsProfitCurves() {
		model.addTransformInProtocol("Default", "{\"name\":\"Regression\"}");
		IKxenProtocolHolder protocol = new IKxenProtocolHolder();
		model.getProtocolFromName("Default", protocol);
		// Points come as "x,y" lines: three points for detected, two for lift, and zero points
		// returns 6.
		assertEquals(0, protocol.value.getProfitCurve("Default", 3, KxenCurveTag.Kxen_detected, "", false, text));
		assertEquals("0,0\n0.5,0.5\n1,1", text.value);
		assertEquals(0, protocol.value.getProfitCurve2("Default", "", "", 2, KxenCurveTag.Kxen_lift, "", false, false, false, text));
		assertEquals("0,1\n1,1", text.value);
		assertEquals(6, protocol.value.getProfitCurve("Default", 0, KxenCurveTag.Kxen_roc, "", false, text));

		// The score column drops the non-numeric "x", leaving 1 and 4: count 2, min 1, max 4 and
		// mean 2.5; the last string is echoed back.
		assertEquals(0, factory.computeProfitCurveStatistics("", "id,score\na,1\nb,4\nc,x\n", "", 1, KxenCurveTag.Kxen_roc, true, "mine", text, other));
		assertEquals("{\"Count\":\"2\",\"Min\":\"1\",\"Max\":\"4\",\"Mean\":\"2.5\",\"Tag\":\"5\"}", text.value);
		assertEquals("mine", other.value);
		// A header with no rows returns 2.
		assertEquals(2, factory.computeProfitCurveStatistics("", "id,score\n", "", 2, KxenCurveTag.Kxen_roc, true, "", text, other));
	}

	@Test
	void generatesCode() throws Exception {
		// Before learning, code generation returns 3; afterwards java, sql and c emit lookups
		// returning the learnt means, and cobol returns 6.
		assertEquals(3, model.generateCode("java", "Churn.java", ""), "not learnt");
		learn();
		assertEquals(0, model.generateCode("java", "Churn.java", ""));
		String java = Files.readString(dir.resolve("Churn.java"));
		assertTrue(java.contains("public class Churn") && java.contains("case \"age\": return 40;") && java.contains("case \"income\": return 200;"), java);
		assertEquals(0, model.generateCode2("sql", "churn.sql", "", "", "", ""));
		String sql = Files.readString(dir.resolve("churn.sql"));
		assertTrue(sql.contains("SELECT CASE ?") && sql.contains("WHEN 'age' THEN 40"), sql);
		assertEquals(0, model.generateCode("c", "churn.c", ""));
		assertTrue(Files.readString(dir.resolve("churn.c")).contains("strcmp(name, \"income\") == 0) return 200;"));
		assertEquals(6, model.generateCode("cobol", "churn.cbl", ""));

		// Saves churn.kxm and writes ChurnModel.java, which holds the serialized model JSON in the
		// MODEL constant.
		assertEquals(0, model.saveModelClass(0, "", "kxm", "ChurnModel"));
		String source = Files.readString(dir.resolve("ChurnModel.java"));
		assertTrue(source.contains("public class ChurnModel") && source.contains("public static final String MODEL = \"{\\\"class\\\""), source);
		assertTrue(Files.exists(dir.resolve("churn.kxm")));
	}
}
