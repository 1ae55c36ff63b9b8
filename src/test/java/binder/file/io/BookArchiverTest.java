/*
 * Checks BookArchiver against files in a temporary folder: reading SectionInfo.xml takes Path from
 * the folder holding the file rather than from its key, and leaves absent keys empty, while a file
 * that will not parse or a copy from a missing source fails with UncheckedIOException.
 */
package binder.file.io;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dorrarel.data.SectionData;
import dorrarel.data.SectionField;

public class BookArchiverTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sectionInfoTakesItsPathFromTheFolderAndLeavesAbsentKeysEmpty() throws Exception {
		File dir = tmp.newFolder("intro.section");
		File info = new File(dir, "SectionInfo.xml");
		// The file's own Path of /elsewhere is ignored, because readSectionInfo skips Path in its
		// key loop and sets it from infoFile's parent.
		Files.writeString(info.toPath(), "<plist version=\"1.0\"><dict><key>Path</key><string>/elsewhere</string>"
				+ "<key>Author</key><string>Ann</string></dict></plist>");
		SectionData section = BookArchiver.readSectionInfo(info);
		assertThat(section.getPath()).isEqualTo(dir.getPath());
		assertThat(section.getName()).isEqualTo("intro.section");
		assertThat(section.getValue(SectionField.Author)).isEqualTo("Ann");
		// SectionTitle has no key in this file, so it is expected to come back empty.
		assertThat(section.getSectionTitle()).isEmpty();
	}

	@Test
	public void failuresSurfaceUncheckedInsteadOfMadeUpData() throws Exception {
		File info = tmp.newFile("SectionInfo.xml");
		Files.writeString(info.toPath(), "not a property list");
		assertThatThrownBy(() -> BookArchiver.readSectionInfo(info)).isInstanceOf(UncheckedIOException.class);
		assertThatThrownBy(() -> BookArchiver.copyFile(new File(tmp.getRoot(), "missing"), tmp.newFile()))
				.isInstanceOf(UncheckedIOException.class);
	}
}
