/*
 * Works the TOC editor: with no sections it refuses to open, otherwise it opens as its own frame
 * and disables the main window until OK or Cancel. Its table edits a copy of the TOC; OK refuses
 * with a message while any entry is wrong and then replaces the book's TOC, while Cancel leaves it
 * as it was.
 */
package dorrarel.ui;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;
import static org.assertj.swing.data.TableCell.row;
import static org.assertj.swing.edt.GuiActionRunner.execute;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JTableCellFixture;
import org.assertj.swing.fixture.JTableFixture;
import org.assertj.swing.fixture.JTextComponentFixture;
import org.junit.Test;

import dorrarel.data.TocData;

public class TocEditorTest extends BinderTestCase {
	private FrameFixture editor;

	private FrameFixture openEditor() {
		click("Edit TOC");
		editor = WindowFinder.findFrame(TocEditor.class).using(robot);
		assertThat(window.target().isEnabled()).isFalse();
		return editor;
	}

	/**
	 * One column of the editor's table, top row first.
	 */
	private String[] column(int index) {
		String[][] contents = editor.table().contents();
		String[] result = new String[contents.length];
		for (int i = 0; i < contents.length; i++)
			result[i] = contents[i][index];
		return result;
	}

	private void pressOkAndExpect(String message) {
		editor.button(withText("OK")).click();
		assertThat(answerMessage()).isEqualTo(message);
	}

	@Test
	public void tocEditorEditsACopyAndOkChecksItBeforeReplacingTheToc() throws Exception {
		click("Edit TOC");
		assertThat(answerMessage()).isEqualTo("No Section exist.");
		addSections(section("alpha", "Alpha", 3), section("beta", "Beta", 2));
		openEditor();
		editor.button(withText("Import all")).click();
		JTableFixture rows = editor.table();
		// Import all makes one row per section, titled with the folder name before .section and
		// pointing at page 1.
		assertThat(rows.contents()).isEqualTo(new String[][] {
				{ "alpha", "alpha.section", "1" }, { "beta", "beta.section", "1" } });

		// A refused page number shows its message before editing stops, so the edit is stopped
		// without waiting for it to end.
		JTableCellFixture page = rows.cell(row(1).column(2)).startEditing();
		execute(() -> ((JTextField) page.editor()).setText("3"));
		SwingUtilities.invokeLater(() -> rows.target().getCellEditor().stopCellEditing());
		// Beta has two pages, so page 3 is out of the range 1 to 2.
		assertThat(answerMessage()).isEqualTo("section Page index must be in 1 ~ 2. ");
		rows.enterValue(row(1).column(2), "2");
		rows.enterValue(row(0).column(0), "Intro");
		rows.selectRows(0);
		editor.button(withText("Revert")).click();
		// With removeIndexField at 1, Front and Back take one character off the start and the end
		// of each title: the reverted alpha becomes lph and beta becomes et, though only row 0 is
		// selected.
		new JTextComponentFixture(robot, (JTextField) part(editor.target(), "removeIndexField")).setText("1");
		editor.button(withText("Front")).click();
		editor.button(withText("Back")).click();
		assertThat(column(0)).containsExactly("lph", "et");
		assertThat(column(2)).containsExactly("1", "2");
		rows.enterValue(row(1).column(0), "Other");
		rows.selectRows(1);
		editor.button(withText("Revert")).click();
		// Revert on row 1 gives et, not beta: the trimmed title is what Revert goes back to.
		assertThat(column(0)).containsExactly("lph", "et");

		rows.selectRows(0);
		new JTextComponentFixture(robot, ((TocEditor) editor.target()).descriptionArea).click()
				.enterText("abcdefghijklmnopqrstuvwxy");
		assertThat(((TocEditor) editor.target()).countLabel.getForeground()).isEqualTo(Color.RED);

		editor.button(withText("+")).click();
		pressOkAndExpect("Item not specified section exists.");
		rows.selectRows(2);
		rows.enterValue(row(2).column(1), "alpha.section");
		// A row for alpha.section after beta's breaks the order of sections.
		pressOkAndExpect("Invalid TOC order");
		rows.selectRows(2);
		editor.button(withText("-")).click();
		dragRow(rows, 1, 0);
		assertThat(column(1)).containsExactly("beta.section", "alpha.section");
		// After the drag the first row points at beta.section, while the first entry must be the
		// first section's first page.
		pressOkAndExpect("First TOC item Must be first section's first page");
		dragRow(rows, 1, 0);
		rows.enterValue(row(0).column(0), "Moved");
		rows.selectRows(0);
		editor.button(withText("Revert")).click();
		editor.button(withText("OK")).click();

		assertThat(window.target().isEnabled()).isTrue();
		// Pages shown as 1 and 2 are stored as 0 and 1.
		assertThat(book.toc).extracting(Object::toString).containsExactly(
				new TocData("lph", "alpha.section", "0", "abcdefghijklmnopqrst").toString(),
				new TocData("et", "beta.section", "1", "").toString());

		openEditor().button(withText("Import all")).click();
		editor.button(withText("Cancel")).click();
		assertThat(window.target().isEnabled()).isTrue();
		assertThat(book.toc).hasSize(2);
	}
}
