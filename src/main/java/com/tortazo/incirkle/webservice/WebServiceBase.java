/*
 * Sends form-encoded POST requests over HttpURLConnection and returns the reply as UTF-8 text.
 * post does the work. The three call helpers only put their arguments into a map under fixed keys
 * and pass it on, so a failure reaches their callers as null too.
 */
package com.tortazo.incirkle.webservice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebServiceBase {

	// POSTs the params as a form (UTF-8, params with an empty name left out)
	// and returns the reply body, or null on any failure.
	public static String post(String url, HashMap<String, String> params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				// HashMap order is unspecified, so fields may appear in the body in a different
				// order than they were put. Example: key "a b" with value "x&y" is written as
				// a+b=x%26y.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (entry.getKey() == null || entry.getKey().equals("")) {
						continue;
					}
					// A null value is sent as an empty field, not left out.
					String value = entry.getValue() == null ? "" : entry.getValue();
					if (body.length() > 0) {
						body.append("&");
					}
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					body.append("=");
					body.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			// The body is fully built first because fixed-length streaming needs the byte count
			// before the connection is opened for writing.
			byte[] bytes = body.toString().getBytes("UTF-8");

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			// 15 s to connect and 30 s to read; a timeout throws and so ends as null.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = connection.getOutputStream();
			out.write(bytes);
			out.close();

			// For an error status getInputStream throws, so such replies also end as null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				result.write(buffer, 0, read);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs both after a successful return value is built and on every failure.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public static String callGetQuestionWebservice(String url, String loginId,
			String courseId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", loginId);
		params.put("course_id", courseId);
		return post(url, params);
	}

	public static String callAddQuestionWebservice(String url, String question,
			String option, String loginId, String courseId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("question", question);
		params.put("option", option);
		params.put("login_id", loginId);
		params.put("course_id", courseId);
		return post(url, params);
	}

	public static String callSubmitAnswerWebservice(String url, String answerId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("answer_id", answerId);
		return post(url, params);
	}
}
