package com.ericsson.nfvo.icm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

public class GZipUtils {

	private static final Logger logger = Logger.getLogger(GZipUtils.class);

	/**
	 * Decompresses gzPath into a file of the same name without ".gz", in outDir, or beside the
	 * archive when outDir is null. An existing file of that name is overwritten. Errors are
	 * logged, not thrown.
	 */
	public static void unGZip(String gzPath, String outDir) {
		File gzFile = new File(gzPath);
		String name = gzFile.getName();
		if (name.endsWith(".gz")) {
			name = name.substring(0, name.length() - 3);
		}
		File outFile = new File(outDir == null ? gzFile.getAbsoluteFile().getParentFile() : new File(outDir), name);
		try (InputStream in = new GZIPInputStream(new FileInputStream(gzFile));
				OutputStream out = new FileOutputStream(outFile)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			logger.error("unGZip error, file=" + gzPath, e);
		}
	}
}
