/*
 * Stand-in for jazzlib's ZipEntry, which no registry serves: only the constructor that ZipUtil
 * calls, handing on to java.util.zip.
 */
package net.sf.jazzlib;

public class ZipEntry extends java.util.zip.ZipEntry {

	public ZipEntry(String name) {
		super(name);
	}
}
