/*
 * Sends a POST with an empty body and returns the whole reply decoded as UTF-8, whatever charset
 * the server names. A status other than 200 or any IOException gives null, and the connection is
 * disconnected on every path.
 */
package com.garlanix.ttx.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求
 */
public class HttpRequest {

	/**
	 * POST 请求，返回 UTF-8 响应体；请求失败时返回 null
	 */
	public String doPost(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Opening and closing the output stream sends the request with an empty body before
			// the status is read.
			conn.getOutputStream().close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
