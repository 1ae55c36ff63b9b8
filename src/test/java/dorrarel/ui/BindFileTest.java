/*
 * Fills in a book's info and options, builds its TOC, saves it as a .bind file, then opens that
 * file in a fresh window from File > New .bind and checks that every field, the section table and
 * the TOC come back. The first save is aimed at a path that cannot be written and must be refused
 * with a message before the real save.
 */
package dorrarel.ui;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JCheckBoxFixture;
import org.assertj.swing.fixture.JRadioButtonFixture;
import org.junit.Test;

import dorrarel.data.TocData;

public class BindFileTest extends BinderTestCase {

	/**
	 * Fetches the window's named field by reflection through part and wraps it in a fixture; radio
	 * below does the same for a radio button.
	 */
	private JCheckBoxFixture check(String name) {
		return new JCheckBoxFixture(robot, (JCheckBox) part(name));
	}

	private JRadioButtonFixture radio(String name) {
		return new JRadioButtonFixture(robot, (JRadioButton) part(name));
	}

	@Test
	public void bookInfoSavedAsBindComesBackInANewWindow() throws Exception {
		addSections(section("alpha", "Alpha", 3), section("beta", "Beta", 2));
		type("titleField", "Novel");
		type("subTitleField", "Part one");
		type("copyrightField", "(c) Writer");
		type("companyField", "Press");
		type("descriptionArea", "A long story");
		// This Path... button is the one showing on Book Info and picks the cover; the one clicked
		// on the Options tab picks the movie.
		click("Path...");
		File cover = image("cover.png", 40, 20);
		choose(cover);
		radio("portraitButton").click();
		window.tabbedPane().selectTab("Options");
		click("Path...");
		File movie = tmp.newFile("intro.avi");
		choose(movie);
		type("iapIdField", "novel.full");
		type("iapStartPageField", "4");
		check("blockWebBoxesCheck").click();
		check("volumeOffCheck").click();
		window.tabbedPane().selectTab("Book Info");
		click("Edit TOC");
		FrameFixture toc = WindowFinder.findFrame(TocEditor.class).using(robot);
		toc.button(withText("Import all")).click();
		toc.button(withText("OK")).click();

		window.menuItemWithPath("File", "Save .bind").click();
		// blocker is a plain file, so nothing named novel can be written under it, and the program
		// reports that the .bind was not saved.
		choose(new File(tmp.newFile("blocker"), "novel"));
		assertThat(answerMessage()).contains("novel.bind").contains("not saved");
		window.menuItemWithPath("File", "Save .bind").click();
		choose(new File(tmp.getRoot(), "novel"));
		File bind = new File(tmp.getRoot(), "novel.bind");
		assertThat(Files.readString(bind.toPath())).contains("<key>BookTitle</key>", "<string>Novel</string>");
		// Kept to compare with the reopened book's table.
		String[][] rows = window.table().contents();

		FrameFixture first = window;
		window.menuItemWithPath("File", "New .bind").click();
		// The new window is the showing MainFrame other than the first, and book is switched to
		// its BinderPanel so that the TOC check reads the reopened book.
		window = findWindow(first.target());
		book = ((MainFrame) window.target()).getBook();
		window.table().requireRowCount(0);
		text("titleField").requireEmpty();

		window.menuItemWithPath("File", "Open .bind").click();
		choose(bind);
		text("titleField").requireText("Novel");
		text("subTitleField").requireText("Part one");
		text("copyrightField").requireText("(c) Writer");
		text("companyField").requireText("Press");
		text("descriptionArea").requireText("A long story");
		text("coverImageField").requireText(cover.getPath());
		radio("portraitButton").requireSelected();
		window.tabbedPane().selectTab("Options");
		text("coverMovieField").requireText(movie.getPath());
		text("iapIdField").requireText("novel.full");
		text("iapStartPageField").requireText("4");
		check("blockWebBoxesCheck").requireSelected();
		check("pageCurlingCheck").requireNotSelected();
		check("volumeOffCheck").requireSelected();
		assertThat(window.table().contents()).isEqualTo(rows);
		// Alpha's 3 pages plus beta's 2 give 5.
		text("pagesField").requireText("5");
		assertThat(book.toc).extracting(toc2 -> ((TocData) toc2).toString()).containsExactly(
				new TocData("alpha", "alpha.section", "0", "").toString(),
				new TocData("beta", "beta.section", "0", "").toString());
	}
}
