package com.dralelio.sharepictures.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import com.dralelio.frame.util.HttpUtils;

/**
 * 以 multipart/form-data 上传文件
 */
public class UploadUtil {

	private static final String LINE_END = "\r\n";

	private static final String PREFIX = "--";

	/**
	 * POST 表单：textMap 为普通字段（可为 null），fileMap 为 字段名 → 本地文件路径，
	 * 每项作为一个文件部分。返回响应体，失败时返回 null
	 */
	public static String formUpload(String urlStr, Map<String, String> textMap,
			Map<String, String> fileMap) {
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		try {
			// 先在内存中拼好请求体，由 HttpUtils 以固定长度发送
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				// 普通字段
				if (textMap != null) {
					Iterator<Map.Entry<String, String>> it = textMap.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						if (entry.getValue() == null) {
							continue;
						}
						StringBuilder sb = new StringBuilder();
						sb.append(PREFIX).append(boundary).append(LINE_END);
						sb.append("Content-Disposition: form-data; name=\"")
								.append(entry.getKey()).append("\"").append(LINE_END);
						sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
						sb.append(LINE_END);
						sb.append(entry.getValue()).append(LINE_END);
						out.write(sb.toString().getBytes("UTF-8"));
					}
				}
				// 文件
				if (fileMap != null) {
					Iterator<Map.Entry<String, String>> it = fileMap.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						if (entry.getValue() == null) {
							continue;
						}
						File file = new File(entry.getValue());
						StringBuilder sb = new StringBuilder();
						sb.append(PREFIX).append(boundary).append(LINE_END);
						sb.append("Content-Disposition: form-data; name=\"")
								.append(entry.getKey()).append("\"; filename=\"")
								.append(file.getName()).append("\"").append(LINE_END);
						sb.append("Content-Type: ").append(getContentType(file.getName()))
								.append(LINE_END);
						sb.append(LINE_END);
						out.write(sb.toString().getBytes("UTF-8"));
						InputStream in = new FileInputStream(file);
						try {
							byte[] buffer = new byte[4096];
							int read;
							while ((read = in.read(buffer)) != -1) {
								out.write(buffer, 0, read);
							}
						} finally {
							in.close();
						}
						out.write(LINE_END.getBytes("UTF-8"));
					}
				}
				out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return HttpUtils.post(urlStr, out.toByteArray(),
					"multipart/form-data; boundary=" + boundary);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String getContentType(String fileName) {
		String name = fileName.toLowerCase();
		if (name.endsWith(".webp")) {
			return "image/webp";
		} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (name.endsWith(".png")) {
			return "image/png";
		}
		return "application/octet-stream";
	}
}
