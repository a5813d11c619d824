/*
 * Unlike xUtils 2, whose RequestParams hands its parameters over as an HttpEntity, this stub
 * encodes them itself: getQuery and getBody urlencode the text pairs, and any added file switches
 * the body and content type to multipart.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Stands in for xUtils 2's RequestParams: name/value pairs, sent as a query, a form or multipart. */
public class RequestParams {

	private final List<Object[]> params = new ArrayList<Object[]>();
	private final String boundary = "----XiMi" + System.nanoTime();
	private boolean multipart;

	public void addBodyParameter(String name, String value) {
		params.add(new Object[] { name, value == null ? "" : value });
	}

	public void addBodyParameter(String name, File file) {
		params.add(new Object[] { name, file });
		multipart = true;
	}

	/** the text parameters, urlencoded in UTF-8 */
	public String getQuery() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object[] p : params) {
			if (p[1] instanceof String) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode((String) p[1], "UTF-8"));
			}
		}
		return sb.toString();
	}

	public String getContentType() {
		return multipart ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** the POST body: a urlencoded form, or multipart/form-data when a file was added */
	public byte[] getBody() throws IOException {
		if (!multipart) return getQuery().getBytes("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object[] p : params) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
			if (p[1] instanceof File) {
				File f = (File) p[1];
				String type = URLConnection.guessContentTypeFromName(f.getName());
				head += "; filename=\"" + f.getName() + "\"\r\nContent-Type: "
						+ (type == null ? "application/octet-stream" : type);
			} else {
				head += "\r\nContent-Type: text/plain; charset=UTF-8";
			}
			out.write((head + "\r\n\r\n").getBytes("UTF-8"));
			if (p[1] instanceof File) {
				InputStream in = new FileInputStream((File) p[1]);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
				} finally {
					in.close();
				}
			} else {
				out.write(((String) p[1]).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
