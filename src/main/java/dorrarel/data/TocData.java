/*
 * One table-of-contents row of four strings: title, section name, zero-based page index and
 * description. TocTableModel keeps a baseline and an edited version of each row apart by using
 * copy. setField lets rows be filled from string field ids.
 */
package dorrarel.data;

public final class TocData implements Cloneable {
	private String title;
	private String sectionName;
	private String pageIndex;
	private String description;

	/**
	 * All four fields stay null until they are set.
	 */
	public TocData() {

	}

	public TocData(String title, String sectionName, String pageIndex, String description) {
		this.title = title;
		this.sectionName = sectionName;
		this.pageIndex = pageIndex;
		this.description = description;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSectionName() {
		return sectionName;
	}

	/**
	 * Cuts at the last ".section" and drops it with anything after it, so "intro.section" gives
	 * "intro" and "a.section.pdf" gives "a". Names without the key come back whole.
	 */
	public final String getSectionBaseName() {
		String key = ".section";
		if (sectionName.contains(key)) {
			int end = sectionName.lastIndexOf(key);
			return sectionName.substring(0, end);
		}
		return sectionName;
	}

	public final void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public final String getPageIndex() {
		return pageIndex;
	}

	public final void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	@Override
	public final String toString() {
		return "TocData [title=" + title + ", sectionName=" + sectionName
				+ ", pageIndex=" + pageIndex + ", description=" + description
				+ "]";
	}

	/**
	 * The new object shares the same immutable String values, so calling a setter on either object
	 * leaves the other unchanged.
	 */
	public final TocData copy() {
		return new TocData(title, sectionName, pageIndex, description);
	}

	/**
	 * Ids must match exactly. "PageNo" writes the page index, and an unknown id changes nothing.
	 */
	public final void setField(String fieldID, String data) {
		switch (fieldID) {
		case "Title":
			title = data;
			break;
		case "SectionName":
			sectionName = data;
			break;
		case "PageNo":
			pageIndex = data;
			break;
		case "Description":
			description = data;
			break;
		default:
			break;
		}
	}

	@Override
	public final Object clone() {
		return this.copy();
	}

}
