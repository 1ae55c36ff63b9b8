/*
 * Drives the main window of a freshly started program: its start state, adding section folders and
 * refusing a repeated one, removing, sorting and dragging rows with the TOC following, the hint,
 * thumbnail and tooltip shown for a selected row, and Apply writing a row's edits back to
 * SectionInfo.xml. The pages and sections totals are checked after rows change.
 */
package dorrarel.ui;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;
import static org.assertj.swing.data.TableCell.row;
import static org.assertj.swing.edt.GuiActionRunner.execute;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import binder.file.io.BookArchiver;
import dorrarel.data.SectionData;
import dorrarel.data.TocData;
import dorrarel.swingui.JTextFieldHintUI;

public class MainWindowTest extends BinderTestCase {

	/**
	 * Section names in the order of the book's TOC list, read straight from the BinderPanel.
	 */
	private List<String> tocSections() {
		return ((List<TocData>) book.toc).stream().map(TocData::getSectionName).collect(Collectors.toList());
	}

	/**
	 * First column of each row, which holds the section folder's name.
	 */
	private List<String> rowNames() {
		return Arrays.stream(window.table().contents()).map(row -> row[0]).collect(Collectors.toList());
	}

	@Test
	public void startShowsTheWindowWithItsIconAnEmptyTableAndTheBookInfo() {
		assertThat(window.target().getTitle()).isEqualTo("mbook Binder");
		assertThat(window.target().getIconImage()).isNotNull();
		window.table().requireRowCount(0);
		window.tabbedPane().requireTabTitles("Book Info", "Options");
		text("titleField").requireEnabled().requireEmpty();
		text("sectionTitleField").requireDisabled();
		window.button(withText("Apply")).requireDisabled();
	}

	@Test
	public void addMakesARowForEachSectionFolderAndRefusesOneAlreadyThere() throws Exception {
		File alpha = section("alpha", "Alpha", 3);
		// loose holds no SectionInfo.xml, and the expected table has no row for it.
		addSections(alpha, section("beta", "Beta", 2), tmp.newFolder("loose"));
		assertThat(window.table().contents()).isEqualTo(new String[][] {
				{ "alpha.section", "Alpha", "3", "768x1024", "1.0" },
				{ "beta.section", "Beta", "2", "768x1024", "1.0" } });
		text("pagesField").requireText("5");
		text("sectionsField").requireText("2");

		addSections(alpha);
		// Adding alpha a second time is refused by its folder name, and the table keeps two rows.
		assertThat(answerMessage()).contains("\"alpha.section\"").contains("rejected");
		window.table().requireRowCount(2);
	}

	@Test
	public void removeDropsTheSelectedRowsAndTheirTocEntries() throws Exception {
		addSections(section("alpha", "Alpha", 3), section("beta", "Beta", 2), section("gamma", "Gamma", 4));
		// TOC entries go into the list directly, without the editor, so that only the removal's
		// effect on them is tested.
		for (String name : new String[] { "alpha", "beta", "gamma" })
			book.toc.add(new TocData(name, name + ".section", "0", ""));
		// Rows 0 and 2 are alpha and gamma, which leaves beta and its 2 pages as the single
		// section.
		window.table().selectRows(0, 2);
		click("-");
		assertThat(window.table().contents()).hasDimensions(1, 5);
		window.table().requireCellValue(row(0).column(0), "beta.section");
		assertThat(tocSections()).containsExactly("beta.section");
		text("sectionTitleField").requireDisabled();
		text("pagesField").requireText("2");
		text("sectionsField").requireText("1");
	}

	@Test
	public void sortOrdersTheRowsByPath() throws Exception {
		// Added in reverse order so that Sort has something to change.
		addSections(section("beta", "Beta", 2), section("alpha", "Alpha", 3));
		click("Sort");
		assertThat(rowNames()).containsExactly("alpha.section", "beta.section");
	}

	@Test
	public void draggingARowReordersTheSectionsAndTheToc() throws Exception {
		addSections(section("alpha", "Alpha", 3), section("beta", "Beta", 2));
		book.toc.add(new TocData("a", "alpha.section", "0", ""));
		book.toc.add(new TocData("b", "beta.section", "0", ""));
		// Dragging row 1 onto row 0 puts beta ahead of alpha, and the TOC entries are expected to
		// move the same way.
		dragRow(window.table(), 1, 0);
		assertThat(rowNames()).containsExactly("beta.section", "alpha.section");
		assertThat(tocSections()).containsExactly("beta.section", "alpha.section");
	}

	@Test
	public void selectingARowShowsTheSectionAsHintsWithItsThumbnailAndTooltip() throws Exception {
		File alpha = section("alpha", "Alpha", 3);
		// The thumbnail is written as thumb.png inside the section folder before the folder is
		// added.
		image("alpha.section/thumb.png", 20, 10);
		addSections(alpha);
		window.table().selectRows(0);

		JTextField title = part("sectionTitleField");
		// The title is shown as a grey hint rather than as text, so the field stays empty and the
		// test paints it and looks for a Color.GRAY pixel.
		text("sectionTitleField").requireEnabled().requireEmpty();
		assertThat(title.getUI()).isInstanceOf(JTextFieldHintUI.class);
		BufferedImage painted = new BufferedImage(title.getWidth(), title.getHeight(), BufferedImage.TYPE_INT_RGB);
		execute(() -> title.paint(painted.getGraphics()));
		boolean grey = false;
		for (int x = 0; x < painted.getWidth(); x++)
			for (int y = 0; y < painted.getHeight(); y++)
				grey |= painted.getRGB(x, y) == Color.GRAY.getRGB();
		assertThat(grey).as("the title hint is drawn in grey").isTrue();
		assertThat(((JLabel) part("thumbnailLabel")).getIcon()).isNotNull();

		JTable table = window.table().target();
		Rectangle cell = table.getCellRect(0, 0, true);
		// A mouse event two pixels inside the first cell asks for the tooltip, expected to be the
		// section's Description.
		assertThat(table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 2, cell.y + 2, 0, false)))
				.isEqualTo("About Alpha");
	}

	@Test
	public void applyWritesTheChangesToSectionInfoAndRereadsTheRow() throws Exception {
		File alpha = section("alpha", "Alpha", 3);
		addSections(alpha);
		window.table().selectRows(0);
		type("sectionTitleField", "Renamed");
		type("sectionDescriptionArea", "abcdefghijklmnopqrstuvwxy");
		JLabel count = part("descriptionCountLabel");
		// 25 characters against a limit of 20 show as "( 25 / 20 )" in red, and the saved
		// description keeps the first 20.
		assertThat(count.getText()).isEqualTo("( 25 / 20 )");
		assertThat(count.getForeground()).isEqualTo(Color.RED);
		click("Thumbnail Path...");
		choose(image("picture.png", 8, 8));
		click("Apply");
		assertThat(answerMessage()).contains("\"alpha.section\" Section's Changes");

		SectionData onDisk = BookArchiver.readSectionInfo(new File(alpha, "SectionInfo.xml"));
		assertThat(onDisk.getSectionTitle()).isEqualTo("Renamed");
		assertThat(onDisk.getDescription()).isEqualTo("abcdefghijklmnopqrst");
		// The picture is saved in the section folder as thumb.png whatever its own name, and
		// SectionThumbnail names that copy.
		assertThat(onDisk.getValue(dorrarel.data.SectionField.SectionThumbnail)).isEqualTo("thumb.png");
		// NumberOfPages was not edited, so it keeps the 3 from the original file.
		assertThat(onDisk.getNumberOfPages()).isEqualTo("3");
		assertThat(new File(alpha, "thumb.png")).exists();
		window.table().requireCellValue(row(0).column(1), "Renamed");
	}
}
