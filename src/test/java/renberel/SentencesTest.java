/*
 * Runs sentences typed as free text through the program's whole lex, parse and compile path on the
 * Swing event thread, then checks the global model that compiling fills: types, enumerations,
 * pages, procedures and the viewers that show them. Helpers build a chapter around one free-text
 * editor, walk Swing component trees to gather error labels, list cells and editors, and turn
 * compiled analyses into guided editors and then back into normalized text. The round trip from
 * guided editors to text and back is expected to give the same text again. Chapters and the model
 * are static, so Parser and SimpleType are set up once before any test and every chapter is
 * deleted after each test.
 */
package renberel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import renberel.compile.Noun;
import renberel.compile.functions.Function;
import renberel.compile.types.Nomenclature;
import renberel.compile.types.NomenclatureViewer;
import renberel.compile.types.SimpleType;
import renberel.compile.types.Struc;
import renberel.compile.types.Type;
import renberel.compile.types.TypeViewer;
import renberel.compile.ui.Action;
import renberel.compile.ui.Page;
import renberel.compile.ui.PageViewer;
import renberel.compile.ui.Role;
import renberel.compile.ui.RoleViewer;
import renberel.edit.AlternativeEd;
import renberel.edit.ChapterEd;
import renberel.edit.IdentifierEd;
import renberel.edit.SentenceEd;
import renberel.edit.SyntaxError;
import renberel.edit.expressions.TestEd;
import renberel.edit.free.SentenceTextEd;
import renberel.edit.types.AttributeKind;
import renberel.edit.types.HadEd;
import renberel.edit.ui.ClickEd;
import renberel.parse.Parser;
import renberel.parse.SentenceAn;
import renberel.parse.StringSentenceNormalizer;
import renberel.parse.ui.PagePartAn;

/**
 * Sentences of every kind, typed as free text, through the program's own lex, parse and compile.
 */
class SentencesTest {
    /**
     * One sentence of each kind, joined with spaces into a single editor. Assertions below depend
     * on this content: the sentence count, the six attributes of book (heading, price, authors,
     * hue, kind, picture), the three parts of the "Home" page and the procedure names, so editing
     * an entry can break several tests.
     */
    static final String[] SENTENCES = {
        "Each book has: a heading which is a short string; a price which is a number of EUR; several authors which are persons; a hue which is a colour; a kind which is one of \"paper\", \"ebook\"; a picture which is an image (max width 100px).",
        "The application has a motto which is a short string.",
        "Each person has a name which is a short string.",
        "A colour is one of \"red\", \"green\", \"blue\".",
        "On the \"Home\" page the visitor can see the text \"Welcome\".",
        "On the \"Books\" page the user can: see all books as a list where the user can see its heading; edit his name; upload his image; download his image; click \"Greet\" to greet.",
        "On the \"Shop\" page the user can see all books as a table showing: a \"Name\" column containing its heading, a \"Price\" column containing its price.",
        "At the top of any page the visitor can click \"Home\" to go to the \"Home\" page.",
        "In the menu of the \"Home\" page the visitor can click \"Site\" to open http://example.org in the \"help\" tab/window.",
        "On the \"Home\" page the admin can click \"Drop\" and confirm \"Sure?\" to: issue the notification \"Dropped\"; save.",
        "To greet means issue the notification \"Hello\".",
        "To register means create a new book with the text \"Untitled\" as its heading.",
        "To enrol means create a new user with \"ann\" as its username.",
        "To tidy a book means: set its price to 1234.5678; set its heading to the text \"\"; add 2 to its price; remove 1 from its price; copy its heading into its heading; delete it; clear its authors.",
        "To mail a person means send an email to bob@example.com with \"Hi {its name}\" as subject and \"Body\" as body.",
        "To check a book means:\n  * if its price is greater than 3, issue the warning notification \"Expensive\";\n  * else if its price is 0, go to the \"Home\" page;\n  * otherwise, terminate.",
    };

    @BeforeAll
    static void init() {
        // Both must run before any editor is lexed or parsed; once per class is enough because
        // they fill static tables.
        Parser.init();
        SimpleType.init();
    }

    @AfterEach
    void deleteChapters() {
        // Chapters are held globally and every compile reads all of them, so without this the
        // sentences of one test would still compile into the next test's model.
        ChapterEd.deleteAll();
    }

    /** A chapter holding one free-text sentence editor with this text. */
    static ChapterEd chapter(String text) {
        // The whole text goes into one editor; the count of sentences in the chapter is only
        // checked after a compile, when the text has been split.
        ChapterEd result = new ChapterEd("test");
        SentenceTextEd s = new SentenceTextEd(true);
        s.setText(text);
        result.add(s);
        return result;
    }

    /**
     * Depth-first over the tree in component order; a component that matches is collected but not
     * searched further, so matches nested inside a match are skipped.
     */
    static void collect(Container c, Class<?> type, List<Component> found) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                found.add(k);
            } else if (k instanceof Container) {
                collect((Container) k, type, found);
            }
        }
    }

    /**
     * Each shown SyntaxError becomes "KIND: text", for example "PARSE: Not parseable"; an empty
     * list means the container shows no error.
     */
    static List<String> errors(Container c) {
        List<Component> found = new ArrayList<>();
        collect(c, SyntaxError.class, found);
        List<String> result = new ArrayList<>();
        for (Component e : found) {
            result.add(((SyntaxError) e).kind + ": " + ((SyntaxError) e).getText());
        }
        return result;
    }

    /** The texts a viewer's list shows. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static List<String> shown(Container viewer) {
        List<Component> lists = new ArrayList<>();
        collect(viewer, JList.class, lists);
        // Takes the first JList in the viewer; a viewer without one throws
        // IndexOutOfBoundsException here.
        JList list = (JList) lists.get(0);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            // Renders each element with the list's own renderer, unselected and unfocused, so the
            // result is the text the user sees rather than the element's toString.
            result.add(((JLabel) list.getCellRenderer().getListCellRendererComponent(
                    list, list.getModel().getElementAt(i), i, false, false)).getText());
        }
        return result;
    }

    @Test
    void freeTextOfEveryKindCompilesIntoTheModel() throws Exception {
        // invokeAndWait wraps an assertion failure thrown in the runnable in an
        // InvocationTargetException, which still fails the test.
        SwingUtilities.invokeAndWait(() -> {
            ChapterEd c = chapter(String.join(" ", SENTENCES));
            // the sentences split from the first editor don't keep the next one from compiling; an
            // enumeration needs no name
            SentenceTextEd more = new SentenceTextEd(true);
            // A second editor in the same chapter; its first sentence is an enumeration without a
            // name.
            more.setText("Each shelf has one of \"top\", \"bottom\". To lend means issue the notification \"Lent\".");
            c.add(more);
            Main.compile();
            // 16 sentences from the first editor plus the 2 of this one give 18.
            assertEquals(SENTENCES.length + 2, c.getSentenceCount());
            assertEquals(List.of(), errors(c));
            assertEquals(Boolean.FALSE, c.getHasErrors());
            Struc book = (Struc) Type.INSTANCES_BY_NAME.get(Noun.getBySingular("book", false));
            assertEquals(6, book.attributes.size());
            assertNotNull(Type.INSTANCES_BY_NAME.get(Noun.getBySingular("person", false)));
            assertTrue(Nomenclature.INSTANCES.contains(Type.INSTANCES_BY_NAME.get(Noun.getBySingular("colour", false))));
            assertNotNull(Page.getByName("\"Books\"", false));
            assertEquals(3, Page.getByName("\"Home\"", false).parts.size());
            List<String> procedures = new ArrayList<>();
            // Gathers every procedure's display text; containsAll lets other functions exist
            // beside the seven expected.
            for (int i = 0; i < Function.MORPH_INSTANCES.size(); i++) {
                procedures.add(Function.MORPH_INSTANCES.get(i).displayText);
            }
            assertTrue(procedures.containsAll(List.of("greet", "register", "enrol", "tidy a book", "mail a person", "check a book", "lend")), procedures.toString());
        });
    }

    /** A chapter of guided editors for the compiled sentences of c. */
    static ChapterEd guided(ChapterEd c) {
        // Needs a compile first: each sentence's analysis must be a SentenceAn to make its guided
        // editor.
        ChapterEd result = new ChapterEd("guided");
        for (int i = 0; i < c.getSentenceCount(); i++) {
            result.add(((SentenceAn) c.getSentenceAt(i).getAnalysis()).makeEd());
        }
        return result;
    }

    /**
     * Joins with a blank, the same form chapter() takes, so the result can be fed back in as free
     * text.
     */
    static String normalized(ChapterEd c) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < c.getSentenceCount(); i++) {
            result.add(new StringSentenceNormalizer(c.getSentenceAt(i)).toString());
        }
        return String.join(" ", result);
    }

    @Test
    void guidedEditorsCompileAndGiveTextThatParsesIntoTheSameSentences() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ChapterEd free = chapter(String.join(" ", SENTENCES));
            Main.compile();
            ChapterEd guided = guided(free);
            // The free chapter must go before recompiling, or every type would be declared twice,
            // and a second declaration of a type is a compile error.
            free.delete();
            Main.compile();
            assertEquals(List.of(), errors(guided));
            String text = normalized(guided);
            // Deleted for the same reason before the normalized text is compiled from a new free
            // chapter.
            guided.delete();
            ChapterEd again = chapter(text);
            Main.compile();
            assertEquals(List.of(), errors(again));
            // A second guided round must give exactly the text of the first, so normalizing
            // reaches a fixed point after one round.
            assertEquals(text, normalized(guided(again)));
        });
    }

    @Test
    void guidedEditorsKeepKindsNamesTestsAndLayout() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ChapterEd free = chapter("Each book has a link which is a url. "
                    + "On the \"Home\" page, if 1 is 1, the visitor can see the text \"x\".");
            Main.compile();
            // the guarded possibility asks once for a solve pass, free and guided
            assertTrue(((PagePartAn) free.getSentenceAt(1).getAnalysis()).cans[0].test.solveNames(9, null));
            ChapterEd guided = guided(free);
            free.delete();
            Main.compile();
            List<Component> found = new ArrayList<>();
            collect(guided, TestEd.class, found);
            // The guided TestEd answers the same as the free analysis's test.
            assertTrue(((TestEd) found.get(0)).solveNames(9, null));
            // a url is a url, not a structure
            found.clear();
            collect(guided, HadEd.class, found);
            assertEquals(AttributeKind.URL, ((HadEd) found.get(0)).getKind());
            // a keyword as the attribute's name is an error, and no attribute of that name is made
            found.clear();
            collect(guided, IdentifierEd.class, found);
            for (Component k : found) {
                // Renames the attribute to "page", one of the parser's keywords.
                if ("link".equals(((IdentifierEd) k).getText())) ((IdentifierEd) k).setText("page");
            }
            Main.compile();
            assertEquals(Boolean.TRUE, guided.getHasErrors());
            Struc book = (Struc) Type.INSTANCES_BY_NAME.get(Noun.getBySingular("book", false));
            // After the error the book structure is left with no attribute at all, not one named
            // "page".
            assertEquals(0, book.attributes.size());
        });
        // a click's procedure stacks the click's parts; another action puts them back in one row
        SwingUtilities.invokeAndWait(() -> {
            ClickEd click = new ClickEd();
            @SuppressWarnings("unchecked")
            AlternativeEd<ClickEd, Action.ActionKind> action = (AlternativeEd<ClickEd, Action.ActionKind>) click.getComponent(click.getComponentCount() - 1);
            // Choosing an anonymous function and then a plain action must undo the stacked layout.
            action.setChosen(Action.ActionKind.ANONYMOUS_FUNCTION);
            action.setChosen(Action.ActionKind.SAVE);
            // Compared with the layout of a freshly made ClickEd by equals.
            assertEquals(new ClickEd().getLayout(), click.getLayout());
        });
    }

    @Test
    void errorsShowUnderTheirSentenceAndTurnTheChapterRed() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Five sentences: the first is valid and each of the others carries one error of a
            // different stage.
            ChapterEd c = chapter("Each book has a heading which is a short string. Each book has. "
                    + "To register means create a new book with the text \"x\" as its weight. A book is one of \"s\", \"m\". "
                    + "A colour is one of \"red.");
            Main.compile();
            assertEquals(List.of(), errors(c.getSentenceAt(0)));
            // "Each book has." stops at parse, so it never reaches compile.
            assertEquals(List.of("PARSE: Not parseable"), errors(c.getSentenceAt(1)));
            List<String> compileErrors = List.of("COMPILE: Unknown attribute of book: weight", "COMPILE: There's already a type named book.");
            assertEquals(compileErrors.subList(0, 1), errors(c.getSentenceAt(2)));
            // "A book is one of" clashes with the book structure declared by the first sentence.
            assertEquals(compileErrors.subList(1, 2), errors(c.getSentenceAt(3)));
            // The unclosed quote fails lexing, the earliest stage.
            assertEquals(List.of("LEX: Unclosed \""), errors(c.getSentenceAt(4)));
            assertEquals(Boolean.TRUE, c.getHasErrors());
            // the guided editors of the compiled sentences give the same messages
            ChapterEd guided = new ChapterEd("guided");
            // Sentences 1 and 4 failed before compile, so only 0, 2 and 3 are turned into guided
            // editors.
            for (int i : new int[] { 0, 2, 3 }) {
                guided.add(((SentenceAn) c.getSentenceAt(i).getAnalysis()).makeEd());
            }
            c.delete();
            Main.compile();
            // Both compile messages appear in the guided chapter, in sentence order.
            assertEquals(compileErrors, errors(guided));
        });
    }

    @Test
    void viewersShowTheCompiledModel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            chapter(String.join(" ", SENTENCES));
            Main.compile();
            // Each viewer is given a current model element and its list is read back through its
            // renderer.
            TypeViewer.INSTANCE.setCurrent(Type.INSTANCES_BY_NAME.get(Noun.getBySingular("person", false)));
            assertEquals(List.of("owns a short string called its name"), shown(TypeViewer.INSTANCE));
            NomenclatureViewer.INSTANCE.setCurrent((Nomenclature) Type.INSTANCES_BY_NAME.get(Noun.getBySingular("colour", false)));
            assertEquals(List.of("\"red\"", "\"green\"", "\"blue\""), shown(NomenclatureViewer.INSTANCE));
            RoleViewer.INSTANCE.setCurrent(Role.getByName(Noun.getBySingular("admin", false), false));
            // The expected text keeps the blank before the colon and the trailing blank the role
            // viewer renders.
            assertEquals(List.of("On the \"Home\" page, click \"Drop\" and confirm \"Sure?\" to : issue the notification \"Dropped\", save "), shown(RoleViewer.INSTANCE));
            PageViewer.INSTANCE.setCurrent(Page.getByName("\"Shop\"", false));
            // The page viewer's line starts with a blank, where the page name is left out.
            assertEquals(List.of(" the user can see all books as a table showing: a \"Name\" column containing its heading, a \"Price\" column containing its price."), shown(PageViewer.INSTANCE));
        });
    }
}
