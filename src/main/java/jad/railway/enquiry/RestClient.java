/*
 * Sends one HTTP request to the URL given to the constructor and keeps the answer. execute blocks
 * until the whole body is read, so callers run it on a background thread and read getResponse
 * afterwards.
 */
package jad.railway.enquiry;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RestClient {

	String url;
	String response;
	int response_code;

	public RestClient(String url) {
		this.url = url;
	}

	/**
	 * Takes one of the Urls method codes; the body of an error answer is kept as well.
	 */
	public void execute(int method) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(method == Urls.POST ? "POST" : method == Urls.PUT ? "PUT" : "GET");
			response_code = connection.getResponseCode();
			InputStream in = response_code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				in.close();
			}
			response = body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public String getResponse() {
		return response;
	}
}
