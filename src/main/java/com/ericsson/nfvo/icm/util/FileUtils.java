/*
 * Reads a whole file into memory as UTF-8 text; bytes that are not valid UTF-8 become replacement
 * characters instead of errors.
 */
package com.ericsson.nfvo.icm.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtils {

	/**
	 * The whole file as UTF-8 text.
	 */
	public static String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}
}
