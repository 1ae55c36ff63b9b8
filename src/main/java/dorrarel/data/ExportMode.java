/*
 * Three constants naming an export target: zip, directory, or both.
 */
package dorrarel.data;

public enum ExportMode {
	Only_Zip, Only_Dir, Both
}
