/*
 * Holds one section's metadata as strings that all start empty. Reads and writes go either through
 * getValue and setValue, keyed by a SectionField, or through the named accessors. Setting Path
 * also fills the name, which has no SectionField key of its own. TocTableModel looks a section up
 * by that name and parses its page count. Sorting orders sections by path.
 */
package dorrarel.data;

import java.io.File;

public final class SectionData implements Comparable {
	/**
	 * Only setValue with Path writes this field, taking the last element of the given path.
	 */
	private String name = "";
	private String path = "";
	private String version = "";
	private String editor = "";
	private String build = "";
	private String sectionTitle = "";
	private String update = "";
	private String author = "";
	private String description = "";
	private String numberOfPages = "";
	private String pageSize = "";
	private String sectionThumbnail = "";

	/**
	 * Each of the eleven SectionField constants has its own case, so the null from the default
	 * branch is only reached by a key outside them.
	 */
	public final String getValue(SectionField field) {
		String result = null;
		
		switch (field) {
		case Path:
			result = path;
			break;
		case Version:
			result = version;
			break;
		case Editor:
			result = editor;
			break;
		case Build:
			result = build;
			break;
		case SectionTitle:
			result = sectionTitle;
			break;
		case Update:
			result = update;
			break;
		case Author:
			result = author;
			break;
		case Description:
			result = description;
			break;
		case NumberOfPages:
			result = numberOfPages;
			break;
		case PageSize:
			result = pageSize;
			break;
		case SectionThumbnail:
			result = sectionThumbnail;
			break;
		default:
			break;
		}

		return result;
	}

	public final void setValue(SectionField field, String data) {
		switch (field) {
		case Path:
			// File normalises the text, so "books//intro.section" on a Unix-style system stores
			// path "books/intro.section" and name "intro.section".
			File f = new File(data);
			path = f.getPath();
			name = f.getName();
			break;
		case Version:
			version = data;
			break;
		case Editor:
			editor = data;
			break;
		case Build:
			build = data;
			break;
		case SectionTitle:
			sectionTitle = data;
			break;
		case Update:
			update = data;
			break;
		case Author:
			author = data;
			break;
		case Description:
			description = data;
			break;
		case NumberOfPages:
			numberOfPages = data;
			break;
		case PageSize:
			pageSize = data;
			break;
		case SectionThumbnail:
			sectionThumbnail = data;
			break;
		default:
			break;
		}
	}

	public final String getName() {
		return name;
	}

	public final String getSectionTitle() {
		return sectionTitle;
	}

	public final String getNumberOfPages() {
		return numberOfPages;
	}

	public final String getPageSize() {
		return pageSize;
	}

	public final String getPath() {
		return path;
	}

	public final String getVersion() {
		return version;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setSectionThumbnail(String sectionThumbnail) {
		this.sectionThumbnail = sectionThumbnail;
	}

	public final void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	@Override
	public final String toString() {
		return "SectionData [name=" + name + ", path=" + path + ", version="
				+ version + ", editor=" + editor + ", build=" + build
				+ ", sectionTitle=" + sectionTitle + ", update=" + update
				+ ", author=" + author + ", description=" + description
				+ ", numberOfPages=" + numberOfPages + ", pageSize=" + pageSize
				+ ", sectionThumbnail=" + sectionThumbnail + "]";
	}

	/**
	 * Compares the two paths as case-sensitive strings, so "a/b" sorts before "a/c" and "B" before
	 * "a". An argument that is not a SectionData throws ClassCastException.
	 */
	@Override
	public final int compareTo(Object o) {
		SectionData from = (SectionData) o;
		SectionData to = this;
		int result = to.path.compareTo(from.path);
		return result;
	}

}
