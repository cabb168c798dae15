/*
 * Downloads a URL into a local file, then tries to extract archives. It recreates the target file
 * and streams the HTTP response into it in 1 KB chunks. Afterwards it runs Unzip.XZip on every
 * entry of the directory ParamConstants.sdcardpath and deletes each entry that extracts
 * successfully. The boolean result is true only if the download and this scan finish without an
 * exception.
 */
package com.dralelio.frame.download;

import android.util.Log;

import com.dralelio.frame.ParamConstants;
import com.dralelio.frame.unzip.Unzip;
import com.dralelio.frame.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class HttpFileUtils {

	private static final String TAG = HttpFileUtils.class.getName();

	// 在SD卡上创建文件
	public static void creatSDDir(File file) {
		try {
			if (file.exists()) {
				// Deleting an existing file first makes the download start from an empty file, and
				// missing parent directories are created.
				file.delete();
			}
			file.getParentFile().mkdirs();
			file.createNewFile();

		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public static boolean writeFileFromHttp(String address,
			Map requestProperty, String path) {
		OutputStream oStream = null;
		InputStream in = null;
		boolean result = false;
		try {
			File file = new File(path);
			HttpFileUtils.creatSDDir(file);

			in = HttpUtils.getInputStream(address, requestProperty);
			if (!file.exists()) {
				file.createNewFile();
			}
			oStream = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			int read = -1;
			while ((read = in.read(buffer)) != -1) {
				oStream.write(buffer, 0, read);
			}
			//do unzip
			result = true;
			String unzippath = ParamConstants.sdcardpath;
			File f=new File(unzippath);
			// listFiles returns null when the path is not a readable directory. The resulting
			// exception makes the method return false even though the file was written.
			for (File temp : f.listFiles()) {
				if (Unzip.XZip(temp.getPath(), unzippath)) {
					temp.delete();
				}
			}
		} catch (Exception e) {
			result = false;
			Log.e(TAG, "Error when download file");
			// The finally block still runs before this return and closes both streams.
			return result;
		} finally {
			try {
				if (null != oStream) {
					oStream.flush();
					oStream.close();
				}
				if (null != in) {
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "Error when close stream");
			}
		}
		return result;
	}

}
