/*
 * Eleven keys selecting which SectionData field getValue and setValue touch.
 */
package dorrarel.data;

public enum SectionField {
	Path,
	Version,
	Editor,
	Build,
	SectionTitle,
	Update,
	Author,
	Description,
	NumberOfPages,
	PageSize,
	SectionThumbnail
}
