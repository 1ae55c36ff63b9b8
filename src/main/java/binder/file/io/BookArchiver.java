package binder.file.io;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import dorrarel.BinderPanel;
import dorrarel.data.SectionData;
import dorrarel.data.SectionField;

/**
 * The files of a section folder and of a book. Failures of the section and copy methods surface
 * as UncheckedIOException, because their callers catch no checked exception.
 */
public final class BookArchiver {

	/**
	 * Path is the folder that holds infoFile. Every other field comes from the key of its name;
	 * an absent key leaves it "".
	 */
	public static SectionData readSectionInfo(File infoFile) {
		NSDictionary info;
		try {
			info = (NSDictionary) PropertyListParser.parse(infoFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new UncheckedIOException(new IOException(infoFile + " is not a property list", e));
		}
		SectionData section = new SectionData();
		section.setValue(SectionField.Path, infoFile.getParent());
		for (SectionField field : SectionField.values()) {
			Object value = info.get(field.name());
			if (field != SectionField.Path && value != null) {
				section.setValue(field, value.toString());
			}
		}
		return section;
	}

	public static void writeSectionInfo(SectionData section) {
		NSDictionary info = new NSDictionary();
		for (SectionField field : SectionField.values()) {
			if (field != SectionField.Path) {
				info.put(field.name(), section.getValue(field));
			}
		}
		try {
			PropertyListParser.saveAsXML(info, new File(section.getPath(), "SectionInfo.xml"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void copyFile(File from, File to) {
		try {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Writes the settings to BookInfo.xml in outputDir, except that Sections names each section by
	 * the folder name under which it is copied into the book.
	 */
	public static void createBook(File outputDir, NSDictionary settings, BinderPanel book) throws IOException {
		outputDir.mkdirs();
		NSDictionary info = new NSDictionary();
		for (String key : settings.keySet()) {
			info.put(key, settings.get(key));
		}
		List<Map<String, String>> sections = new ArrayList<>();
		for (SectionData section : (List<SectionData>) book.sections) {
			sections.add(Map.of(SectionField.Path.name(), new File(section.getPath()).getName()));
		}
		info.put("Sections", sections);
		PropertyListParser.saveAsXML(info, new File(outputDir, "BookInfo.xml"));
	}
}
