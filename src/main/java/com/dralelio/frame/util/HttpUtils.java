/*
 * Sends blocking HTTP requests through HttpURLConnection with 15 s connect and 30 s read timeouts.
 * The JSON and form helpers encode their body as UTF-8 and funnel into post(String, byte[],
 * String). That method writes the body, treats only 2xx as success and reads the reply as a UTF-8
 * string. getInputStream instead hands the open GET response stream to the caller.
 */
package com.dralelio.frame.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * HTTP 请求工具。所有方法都是同步的，需在后台线程中调用；
 * 返回字符串的方法在网络失败时返回 null，不抛异常
 */
public class HttpUtils {

	/**
	 * Milliseconds, as HttpURLConnection expects.
	 */
	private static final int CONNECT_TIMEOUT = 15000;

	private static final int READ_TIMEOUT = 30000;

	private static final String CHARSET = "UTF-8";

	/**
	 * 以 JSON 文本作为请求体 POST，返回响应体
	 */
	public static String postByJson(String url, String json) {
		return doPost(url, json, "application/json;charset=UTF-8");
	}

	/**
	 * 无参数的 POST，返回响应体
	 */
	public static String postByJson(String url) {
		// Sends an empty body, since doPost turns a null body into zero bytes.
		return doPost(url, null, "application/json;charset=UTF-8");
	}

	/**
	 * 以表单（application/x-www-form-urlencoded）POST map 中的参数，返回响应体
	 */
	public static String post(String url, Map params) {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			try {
				// Pairs are joined with '&' in the map's iteration order; e.g. {a="x y"} encodes
				// to a=x+y.
				Iterator it = params.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					if (body.length() > 0) {
						body.append('&');
					}
					// String.valueOf turns keys and values of any type into text before encoding.
					body.append(URLEncoder.encode(String.valueOf(entry.getKey()), CHARSET));
					body.append('=');
					body.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
				}
			} catch (IOException e) {
				// Only an unsupported charset lands here; URLEncoder throws
				// UnsupportedEncodingException, a subtype of IOException.
				return null;
			}
		}
		return doPost(url, body.toString(), "application/x-www-form-urlencoded;charset=UTF-8");
	}

	/**
	 * GET 地址，requestProperty 中的每一项作为请求头；返回响应流，由调用者关闭
	 */
	public static InputStream getInputStream(String address, Map requestProperty) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("GET");
		if (requestProperty != null) {
			Iterator it = requestProperty.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		}
		int code = conn.getResponseCode();
		// On a non-2xx code the connection is closed and no stream is returned.
		if (code < 200 || code >= 300) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + address);
		}
		// On success the connection stays open until the caller closes the stream.
		return conn.getInputStream();
	}

	private static String doPost(String url, String body, String contentType) {
		try {
			// getBytes fails only on an unsupported charset, which is reported like a network
			// failure, as null.
			return post(url, body == null ? new byte[0] : body.getBytes(CHARSET), contentType);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 以 data 为请求体（类型 contentType）POST，返回响应体
	 */
	public static String post(String url, byte[] data, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", contentType);
			// Fixed-length mode sends the exact Content-Length and streams the body without
			// buffering it, so data must not be null.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
				out.flush();
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				// A non-2xx response returns null without reading its body.
				return null;
			}
			return readString(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null return.
				conn.disconnect();
			}
		}
	}

	/**
	 * 读出流中的全部内容（UTF-8）并关闭流
	 */
	private static String readString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Bytes are collected first and decoded once, so a UTF-8 character split across two
			// 4096-byte reads stays intact.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bos.write(buffer, 0, read);
			}
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}
}
