/*
 * Static HTTP helpers: sendHttp only forwards, and the two public download methods differ only in
 * the client they build. Each hands that client to the private download, which sends one GET,
 * checks the status, writes the body to a file and closes the client in its finally block.
 */
package com.ericsson.nfvo.icm.collect.util;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class HttpUtil {

	private HttpUtil() {
	}

	private static final Logger logger = Logger.getLogger(HttpUtil.class);

	/**
	 * Same contract as RestfulClientUtil.sendHttp, which does the work.
	 */
	public static JSONObject sendHttp(String url, String method, Map<String, String> header, JSONObject jsonBody) {
		return RestfulClientUtil.sendHttp(url, method, header, jsonBody);
	}

	/**
	 * GETs url (params added as query parameters) and saves the body as dir/fileName, creating dir.
	 * Throws on a non-2xx status, leaving no file.
	 */
	public static void downLoad(String url, Map<String, String> header, Map<String, String> params, String dir,
			String fileName) throws Exception {
		// A new client per call; download closes it whether the request succeeds or throws.
		download(HttpClientBuilder.create().build(), url, header, params, dir, fileName);
	}

	/**
	 * As downLoad, but content decompression is off, so a gzip body is saved still compressed even
	 * when the server marks it with Content-Encoding: gzip.
	 */
	public static void downLoadGzip(String url, Map<String, String> header, Map<String, String> params, String dir,
			String fileName) throws Exception {
		download(HttpClientBuilder.create().disableContentCompression().build(), url, header, params, dir,
				fileName);
	}

	private static void download(CloseableHttpClient httpClient, String url, Map<String, String> header,
			Map<String, String> params, String dir, String fileName) throws Exception {
		try {
			URIBuilder uriBuilder = new URIBuilder(url);
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					uriBuilder.addParameter(entry.getKey(), entry.getValue());
				}
			}
			HttpGet httpGet = new HttpGet(uriBuilder.build());
			if (header != null) {
				for (Map.Entry<String, String> entry : header.entrySet()) {
					// setHeader replaces any header of the same name already on the request.
					httpGet.setHeader(entry.getKey(), entry.getValue());
				}
			}
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Only 200 to 299 go on: a 204 passes, while a 304 or 404 throws before any folder or
			// file is made.
			if (statusCode < 200 || statusCode >= 300) {
				// The body is consumed before throwing so the connection is released.
				EntityUtils.consumeQuietly(httpResponse.getEntity());
				throw new IOException("download " + url + " failed: " + statusCode + " "
						+ httpResponse.getStatusLine().getReasonPhrase());
			}
			File folder = new File(dir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File file = new File(folder, fileName);
			OutputStream out = new FileOutputStream(file);
			try {
				// With no entity the file is still created, empty.
				if (httpResponse.getEntity() != null) {
					httpResponse.getEntity().writeTo(out);
				}
			} finally {
				// Closed in finally so the file handle is released even when writeTo throws.
				out.close();
			}
			logger.info("download " + url + " to " + file.getPath());
		} finally {
			try {
				httpClient.close();
			} catch (IOException e) {
				logger.error("", e);
			}
		}
	}
}
