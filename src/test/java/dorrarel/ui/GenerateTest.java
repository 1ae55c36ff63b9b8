/*
 * Drives Generate mbook through its refusals and its builds. Each build asks for a name, writes
 * name.mBook as a folder, a zip or both depending on the output type, and answers with a message
 * naming the folder. The tests then look at the folder's files, the scaled cover images,
 * BookInfo.xml and the zip entries. A build that fails partway is expected to leave no folder
 * behind.
 */
package dorrarel.ui;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;

import org.assertj.swing.fixture.JComboBoxFixture;
import org.junit.Test;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

public class GenerateTest extends BinderTestCase {

	/**
	 * click finds only a showing button, so Book Info is selected first; the chosen file is the
	 * output name without .mBook.
	 */
	private String generate(File name) {
		window.tabbedPane().selectTab("Book Info");
		click("Generate mbook");
		choose(name);
		return answerMessage();
	}

	@Test
	public void generateIsRefusedWithoutSectionsCoverOrSectionFolder() throws Exception {
		click("Generate mbook");
		assertThat(answerMessage()).isEqualTo("SectionTable is empty.");
		File alpha = section("alpha", "Alpha", 3);
		addSections(alpha);
		click("Generate mbook");
		assertThat(answerMessage()).isEqualTo("CoverImage is not exists.");
		// The folder's two files go first so that File.delete can remove the now empty folder, and
		// the third refusal names the missing section.
		new File(alpha, "SectionInfo.xml").delete();
		new File(alpha, "page1.html").delete();
		alpha.delete();
		click("Generate mbook");
		assertThat(answerMessage()).isEqualTo("\"" + alpha.getPath() + "\" Section is not exists.");
	}

	@Test
	public void generateBuildsTheBookAndKeepsWhatTheOutputTypeNames() throws Exception {
		addSections(section("alpha", "Alpha", 3), section("beta", "Beta", 2));
		click("Path...");
		choose(image("cover.png", 40, 20));
		window.tabbedPane().selectTab("Options");
		click("Path...");
		choose(tmp.newFile("intro.avi"));
		String[] types = { "Only Zip File", "Only Folder", "Both Folder & Zip File" };
		// Index 0 is zip only, 1 folder only, 2 both: the folder is expected for every index but
		// 0, the zip for every index but 1.
		for (int i = 0; i < types.length; i++) {
			window.tabbedPane().selectTab("Options");
			new JComboBoxFixture(robot, (JComboBox) part("outputTypeCombo")).selectItem(types[i]);
			File dir = new File(tmp.getRoot(), "book" + i + ".mBook");
			assertThat(generate(new File(tmp.getRoot(), "book" + i))).isEqualTo("To " + dir + "\nGenerate Complete");
			assertThat(dir.exists()).as(types[i]).isEqualTo(i != 0);
			assertThat(new File(dir + ".zip").exists()).as(types[i]).isEqualTo(i != 1);
		}

		File dir = new File(tmp.getRoot(), "book1.mBook");
		assertThat(dir.list()).containsExactlyInAnyOrder("BookInfo.xml", "cover.jpg", "medium.jpg", "thumb.jpg",
				"intro.avi", "alpha.section", "beta.section");
		BufferedImage medium = ImageIO.read(new File(dir, "medium.jpg"));
		BufferedImage thumb = ImageIO.read(new File(dir, "thumb.jpg"));
		// The 40×20 cover gives a 20×10 medium.jpg and a 10×5 thumb.jpg, a half and a quarter of
		// each side.
		assertThat(new int[] { medium.getWidth(), medium.getHeight(), thumb.getWidth(), thumb.getHeight() })
				.containsExactly(20, 10, 10, 5);
		assertThat(new File(dir, "beta.section/page1.html")).hasContent("<p>Beta</p>");
		NSDictionary info = (NSDictionary) PropertyListParser.parse(new File(dir, "BookInfo.xml"));
		List<String> sections = Arrays.stream(((NSArray) info.get("Sections")).getArray())
				.map(item -> ((NSDictionary) item).get("Path").toString()).collect(Collectors.toList());
		// Sections in BookInfo.xml holds folder names alone, in the table's order, as createBook
		// writes them.
		assertThat(sections).containsExactly("alpha.section", "beta.section");

		try (ZipFile zip = new ZipFile(new File(tmp.getRoot(), "book0.mBook.zip"))) {
			List<String> entries = Collections.list(zip.entries()).stream()
					.map(ZipEntry::getName).collect(Collectors.toList());
			// Each zip entry starts with the book folder's name.
			assertThat(entries).contains("book0.mBook/BookInfo.xml", "book0.mBook/alpha.section/page1.html");
		}
	}

	@Test
	public void aFailedBuildReportsFailAndLeavesNoFolder() throws Exception {
		addSections(section("alpha", "Alpha", 3));
		click("Path...");
		choose(image("cover.png", 40, 20));
		File blocker = tmp.newFile("blocker");
		click("Generate mbook");
		// Nothing can be created beneath the plain file blocker, so the build fails before any
		// output exists.
		choose(new File(blocker, "novel"));
		File dir = new File(blocker, "novel.mBook");
		assertThat(answerMessage()).isEqualTo("To " + dir + "\nGenerate fail");
		assertThat(dir).doesNotExist();
		assertThat(blocker).isFile();

		// A damaged cover is copied, but cannot be scaled into medium.jpg and thumb.jpg.
		File cover = image("damaged.png", 40, 20);
		Files.write(cover.toPath(), Arrays.copyOf(Files.readAllBytes(cover.toPath()), 40));
		click("Path...");
		choose(cover);
		dir = new File(tmp.getRoot(), "novel.mBook");
		// Here the folder can be written, so the failure comes from the damaged cover, and the
		// partly built folder is expected to be gone.
		assertThat(generate(new File(tmp.getRoot(), "novel"))).isEqualTo("To " + dir + "\nGenerate fail");
		assertThat(dir).doesNotExist();
	}
}
