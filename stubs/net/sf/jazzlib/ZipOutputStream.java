/*
 * Stand-in for jazzlib's ZipOutputStream, which no registry serves: ZipUtil's putNextEntry,
 * write, closeEntry and close are java.util.zip's own.
 */
package net.sf.jazzlib;

import java.io.OutputStream;

public class ZipOutputStream extends java.util.zip.ZipOutputStream {

	public ZipOutputStream(OutputStream out) {
		super(out);
	}
}
