/*
 * Writes a zip archive from one file or from a directory's contents. Directories are walked
 * recursively, and each regular file becomes one entry named under a slash-separated prefix. Every
 * failure, including checked I/O exceptions, leaves as an undeclared exception through doThrow.
 */
package dorrarel.table;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipOutputStream;

public final class ZipUtil {
	/**
	 * Entry names start with the input's name. For input "book" holding "a.txt", the entry is
	 * "book/a.txt".
	 */
	public static void zip(String inputPath, String outputPath, boolean isDirIn) {
		File input = new File(inputPath);

		File[] files;
		if (input.isDirectory()) {
			files = input.listFiles();
		} else {
			// A single file still gets its own name as the prefix, so input "a.txt" yields the
			// entry "a.txt/a.txt".
			files = new File[] { input };
		}

		File output = new File(outputPath);
		// A plain file name has its parent taken from the working directory.
		File parent = output.getAbsoluteFile().getParentFile();
		// Creates missing folders before the stream opens. Its boolean result is ignored, so an
		// existing folder is fine.
		parent.mkdirs();
		
		// Closing the stream at the end of the block finishes the archive.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(output))) {
			String preName = input.getName() + "/";
			addFilesToZip(files, zos, preName);			
		} catch (Throwable e) {
			throw doThrow(e);
		}
	}

	private static void addFilesToZip(File[] files, ZipOutputStream zos, String preName) {
		byte[] buffer = new byte[1024];
		
		try {
			for (int i = 0; i < files.length; i++) {
				
				File f = new File(files[i].getPath());
				if (!f.isDirectory()) {
					
					try (FileInputStream in = new FileInputStream(f)) {
					
						ZipEntry ze = new ZipEntry(preName + files[i].getName());
						zos.putNextEntry(ze);
					
						int len = 0;
						// Copies in chunks of up to 1024 bytes until read returns -1 at end of
						// file.
						while ((len = in.read(buffer)) > 0) {
							zos.write(buffer, 0, len);
						}
						
						zos.closeEntry();
					}
					
				} else {
					
					File[] temp = f.listFiles();
					// The subfolder's name extends the prefix, so book/img/x.png becomes
					// "book/img/x.png". A folder with no files adds no entry.
					addFilesToZip(temp, zos, preName + f.getName() + "/");
					
				}
				
			}
		} catch (Throwable e) {
			throw doThrow(e);
		}
	}

	// 不声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException doThrow(Throwable e) throws T {
		throw (T) e;
	}

}
