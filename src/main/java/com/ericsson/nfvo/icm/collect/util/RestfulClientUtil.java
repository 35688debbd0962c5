/*
 * Performs one HTTP call with Apache HttpClient and returns the outcome as a fastjson JSONObject.
 * sendHttp creates a new client for each call and turns the method name into a request object
 * through getHttpMethod. It then adds headers and either query pairs (for GET) or a JSON body (for
 * PUT, POST and PATCH), executes the request, and merges the status code and reason phrase into
 * the parsed response. Errors are logged rather than thrown, and the client is closed in every
 * case.
 */
package com.ericsson.nfvo.icm.collect.util;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class RestfulClientUtil {

	private RestfulClientUtil() {
	}

	private static final Logger logger = Logger.getLogger(RestfulClientUtil.class);

	/**
	 * Never returns null. The result is the 2xx JSON body plus statusCode and reason, only those
	 * two fields for other statuses or an unparsable body, or an object without statusCode when
	 * the request could not be sent.
	 */
	public static JSONObject sendHttp(String url, String method, Map<String, String> header, JSONObject jsonBody) {
		CloseableHttpClient httpClient = null;
		JSONObject res = new JSONObject();
		try {
			StringBuilder urlStr = new StringBuilder(url);
			httpClient = HttpClientBuilder.create().build();
			// For GET, the body fields are appended to the URL as key=value& pairs
			if ("get".equalsIgnoreCase(method) && jsonBody != null) {
				// No ? is inserted and values are appended as their plain string form, so url must
				// already end with ? or &; e.g. "/api?" with body {"a":1,"b":null} becomes
				// "/api?a=1&", where the null value is skipped and a trailing & is kept.
				for (Map.Entry<String, Object> entry : jsonBody.entrySet()) {
					if (entry.getValue() != null) {
						urlStr.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
					}
				}
			}
			HttpRequestBase httpMethod = getHttpMethod(method, urlStr.toString());
			if (header != null) {
				for (Map.Entry<String, String> entry : header.entrySet()) {
					httpMethod.setHeader(entry.getKey(), entry.getValue());
				}
			}
			// Only these three methods get a body; an unknown method becomes a POST in
			// getHttpMethod but is sent without one. The cast holds because the request classes
			// for all three accept an entity.
			if (jsonBody != null && (method.equalsIgnoreCase("PUT") || method.equalsIgnoreCase("POST")
					|| method.equalsIgnoreCase("PATCH"))) {
				StringEntity s = new StringEntity(jsonBody.toString(), Charset.forName("UTF-8"));
				s.setContentEncoding("UTF-8");
				s.setContentType("application/json");
				((HttpEntityEnclosingRequest) httpMethod).setEntity(s);
			}
			HttpResponse httpResponse = httpClient.execute(httpMethod);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			String reason = httpResponse.getStatusLine().getReasonPhrase();
			if (statusCode >= 200 && statusCode < 300) {
				HttpEntity entity = httpResponse.getEntity();
				// Only successful responses have their body read; for any other status res stays
				// the empty object.
				String jsonStr = EntityUtils.toString(entity, "UTF-8");
				try {
					// If parsing throws, res keeps the empty object it was initialized with.
					res = JSONObject.parseObject(jsonStr);
				} catch (Exception e) {
					logger.error("http response json error", e);
				}
			}
			// parseObject can return null, for example for an empty body, and the status fields
			// need an object to go into.
			if (res == null) {
				res = new JSONObject();
			}
			// Written after parsing, so these keys overwrite same-named fields from the response
			// body; e.g. a 404 yields {"statusCode":404,"reason":"Not Found"}.
			res.put("statusCode", statusCode);
			res.put("reason", reason);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("HttpUtil.sendHttp error", e);
		} finally {
			// httpClient is null only if creating it failed; closing it here releases its
			// connections even when execute threw.
			if (httpClient != null) {
				try {
					httpClient.close();
				} catch (IOException e) {
					logger.error("", e);
				}
			}
		}
		return res;
	}

	/**
	 * Matches the method name case-insensitively; any unrecognized name, including HEAD or
	 * OPTIONS, falls back to POST.
	 */
	private static HttpRequestBase getHttpMethod(String method, String url) {
		if ("put".equalsIgnoreCase(method)) {
			return new HttpPut(url);
		} else if ("delete".equalsIgnoreCase(method)) {
			return new HttpDelete(url);
		} else if ("get".equalsIgnoreCase(method)) {
			return new HttpGet(url);
		} else if ("post".equalsIgnoreCase(method)) {
			return new HttpPost(url);
		} else if ("patch".equalsIgnoreCase(method)) {
			return new HttpPatch(url);
		} else if ("trace".equalsIgnoreCase(method)) {
			return new HttpTrace(url);
		} else {
			return new HttpPost(url);
		}
	}
}
