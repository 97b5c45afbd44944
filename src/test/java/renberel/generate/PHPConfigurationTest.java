/*
 * Generates the PHP and MySQL application from compiled sentences into a temporary directory and
 * checks the files, their permissions and the errors reported. The helpers follow the program's
 * path: chapter() adds a free-text editor, compile() lexes, parses and compiles all chapters,
 * configuration() fills every property of a PHPConfiguration, and generate() runs the generation
 * and then deploys to the file system. Work runs on the event thread through edt(), which rethrows
 * what the work threw, and after each test every chapter and configuration is dropped and the
 * empty model compiled.
 */
package renberel.generate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import renberel.compile.Noun;
import renberel.compile.types.Attribute;
import renberel.compile.types.SimpleType;
import renberel.compile.types.Struc;
import renberel.compile.types.Type;
import renberel.edit.ChapterEd;
import renberel.edit.free.SentenceTextEd;
import renberel.generate.Configuration.GenerateException;
import renberel.generate.php.PHPConfiguration;
import renberel.parse.Parser;
import renberel.parse.SentenceAn;

/**
 * Generation of the PHP + MySQL application from sentences compiled by the program.
 */
class PHPConfigurationTest {

	@BeforeAll
	static void init() {
		Parser.init();
		SimpleType.init();
	}

	@AfterEach
	void cleanUp() throws Throwable {
		// compiling no chapter empties the model, with what a test added to it
		edt(() -> {
			ChapterEd.deleteAll();
			// Configurations are also kept globally, like chapters, and would otherwise pile up
			// across tests.
			Configuration.destroyAll();
			compile();
		});
	}

	/** Runs on the event thread, as the program does, and throws what it threw. */
	static void edt(Executable e) throws Throwable {
		// A one-slot array lets the lambda hand its throwable out; catching inside the runnable
		// keeps invokeAndWait from wrapping it, so JUnit sees the original assertion failure or
		// GenerateException.
		Throwable[] thrown = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				e.execute();
			} catch (Throwable x) {
				thrown[0] = x;
			}
		});
		// Rethrown only after the runnable has returned on the event thread.
		if (thrown[0] != null) throw thrown[0];
	}

	/** A chapter of free-text sentences. */
	static void chapter(String title, String sentences) {
		SentenceTextEd s = new SentenceTextEd(true);
		s.setText(sentences);
		// The new chapter is not returned; ChapterEd's static methods find it later for lexing,
		// parsing and deletion.
		new ChapterEd(title).add(s);
	}

	/** As Main.compile(). */
	static void compile() {
		// The three stages run in this order, each over all chapters, before any generation.
		ChapterEd.lexAll();
		ChapterEd.parseAll();
		SentenceAn.compileAll();
	}

	/** A configuration into this directory, the table prefix "t_", other properties their key. */
	static Configuration configuration(File dir) {
		Configuration result = new PHPConfiguration();
		// Every property gets a value: directories the given folder, "prefix" the value "t_", any
		// other its own key. For example the property whose key is "database" gets "database",
		// which shows up as $dbName='database'; in config.php. A property of any other class would
		// fail the cast.
		for (ConfigProperty<?, ?> p : result.properties.values()) {
			if (p instanceof DirectoryConfigProperty) ((DirectoryConfigProperty) p).setValue(dir);
			else ((StringConfigProperty) p).setValue("prefix".equals(p.key) ? "t_" : p.key);
		}
		return result;
	}

	/** As Configuration.generate(Deployer), which shows errors in a dialog. */
	static void generate(Configuration c) throws GenerateException {
		// The deployer must be set before doGenerate, which writes through it; deploy() then puts
		// the files in the directory.
		c.deployer = new FilesystemDeployer();
		c.doGenerate();
		c.deployer.deploy();
	}

	static String read(Path dir, String file) throws Exception {
		return Files.readString(dir.resolve(file));
	}

	@Test
	void writesTablesEnumerationsProceduresAndDocumentation(@TempDir Path dir) throws Throwable {
		// An empty file left from before; the expected listing omits it, so generating must remove
		// it.
		Files.writeString(dir.resolve("stale.php"), "");
		edt(() -> {
			chapter("Data", "Each book has: a heading which is a short string; a price which is a number of EUR; "
					+ "a published which is a date; several authors which are persons; a hue which is a colour. "
					+ "Each person has a name which is a short string. A colour is one of \"red\", \"green\", \"blue\".");
			chapter("Actions", "To tidy a book means: if its price is 0, terminate; set its price to 3; delete it. To greet means issue the notification \"Hello\".");
			compile();
			generate(configuration(dir.toFile()));
		});
		try (Stream<Path> files = Files.walk(dir)) {
			// Files.walk includes the directory itself, which relativizes to "", and the sort
			// fixes the order.
			assertEquals(List.of("", "config.php", "doc", "doc/Actions.php", "doc/Data.php", "doc/begin.php", "doc/doc.css",
					"doc/end.php", "doc/index.php", "function_greet.php", "function_tidy.php", "functions.php", "init.php",
					"nomenclatures.php"), files.map(f -> dir.relativize(f).toString()).sorted().collect(Collectors.toList()));
		}
		// the site stays writable by its owner alone
		assertFalse(Files.getPosixFilePermissions(dir).contains(PosixFilePermission.OTHERS_WRITE));
		assertTrue(read(dir, "config.php").contains("$dbName='database';"));
		// the list of persons is kept in the persons' owner columns
		assertTrue(read(dir, "init.php").contains("$db->query(\"CREATE TABLE t_books(\n"
				+ "  id INTEGER NOT NULL AUTO_INCREMENT,\n  owner_table VARCHAR(30),\n  owner_id INTEGER,\n"
				+ "  owner_attribute VARCHAR(30),\n  ordering INTEGER,\n  heading VARCHAR(30),\n  price FLOAT,\n"
				+ "  published DATE,\n  hue ENUM('red','green','blue'),\n  PRIMARY KEY(id),\n"));
		assertTrue(read(dir, "nomenclatures.php").contains("Struc::$NOMENCLATURES['colour']=array('red','green','blue');"));
		String tidy = read(dir, "function_tidy.php");
		assertTrue(tidy.contains("class function_tidy {"));
		// The parameter check matches the table name "t_books", the prefix followed by the plural.
		assertTrue(tidy.contains("if($given->type=='StrucInstance' && $given->table=='t_books') {"));
		assertTrue(tidy.contains("statement('set',$this->given,'price',new WholeNumber(3));\n    statement_delete($this->given);"));
		// terminate returns at once
		assertTrue(tidy.contains("global $liloManager;\n    $liloManager->stop($this->startedFrom);\n    return false;\n"), tidy);
		// Procedures are included in the order they are defined, tidy before greet.
		assertTrue(read(dir, "functions.php").contains("include_once 'function_tidy.php';\ninclude_once 'function_greet.php';"));
		String menu = read(dir, "doc/begin.php");
		// The documentation menu links one page per chapter title.
		assertTrue(menu.contains("<a href=\"Data.php\"") && menu.contains("<a href=\"Actions.php\""), menu);
		assertTrue(read(dir, "doc/Data.php").contains("<div class=\"sentence\">Each person owns a name, which is a short string.</div>"));
	}

	@Test
	void aMissingPropertyIsNamedAndShown() throws Throwable {
		edt(() -> {
			// With a null directory the first check fails; the message is trimmed, and toEdit
			// names the property to fix.
			Configuration c = configuration(null);
			GenerateException x = assertThrows(GenerateException.class, () -> generate(c));
			assertEquals("target directory needed", x.getMessage().trim());
			assertSame(c.properties.get("000directory"), x.toEdit);
		});
	}

	@Test
	void aListThatNoColumnCanStoreIsReported(@TempDir Path dir) throws Throwable {
		edt(() -> {
			chapter("Data", "Each shelf has a name which is a short string.");
			compile();
			// no sentence makes such a list: of simple types, only email addresses come in lists
			Attribute days = new Attribute(null, Noun.getByPlural("days", true));
			days.setIsList(Boolean.TRUE);
			days.setOwned(SimpleType.DATE);
			days.setOwner((Struc) Type.INSTANCES_BY_NAME.get(Noun.getBySingular("shelf", false)));
			GenerateException x = assertThrows(GenerateException.class, () -> generate(configuration(dir.toFile())));
			assertEquals("Structure shelf, attribute day: Can't make lists of dates", x.getMessage());
		});
	}

	@Test
	void aProcedureCalledButNotDefinedIsReported(@TempDir Path dir) throws Throwable {
		edt(() -> {
			// "fly" is called by the click but never defined by a "To fly means" sentence.
			chapter("Pages", "On the \"Home\" page the visitor can click \"Go\" to fly.");
			compile();
			GenerateException x = assertThrows(GenerateException.class, () -> generate(configuration(dir.toFile())));
			assertEquals("The procedure fly is called but has no definition.", x.getMessage());
		});
	}
}
