/*
 * Extracts every entry of a zip archive into a target directory, streaming each file through one
 * shared 4 KB buffer. Each entry's resolved path is checked against the canonical output path
 * before anything is written for it.
 */
package com.dralelio.frame.unzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压zip文件
 */
public class Unzip {

	/**
	 * 把 zipFilePath 解压到 outputDirectory。成功解出至少一项时返回 true；
	 * 不是 zip 文件或解压失败时返回 false（不抛异常）
	 */
	public static boolean XZip(String zipFilePath, String outputDirectory) {
		ZipInputStream zin = null;
		try {
			File outDir = new File(outputDirectory);
			// The trailing separator stops a sibling such as "out2" from passing the prefix check
			// for "out".
			String outPath = outDir.getCanonicalPath() + File.separator;
			zin = new ZipInputStream(new FileInputStream(zipFilePath));
			ZipEntry entry;
			int count = 0;
			byte[] buffer = new byte[4096];
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(outDir, entry.getName());
				// 不允许解压到目标目录之外
				if (!target.getCanonicalPath().startsWith(outPath)) {
					// Rejecting one entry ends the whole extraction with false.
					return false;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					try {
						int read;
						// read returns -1 at the end of the current entry, not of the whole
						// archive.
						while ((read = zin.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
					} finally {
						out.close();
					}
				}
				// Directory entries count too, so an archive holding only folders still returns
				// true.
				count++;
			}
			return count > 0;
		} catch (Exception e) {
			return false;
		} finally {
			close(zin);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
