/*
 * Sends one JSON object by HTTP POST to an address fixed at construction and returns the whole
 * answer as a UTF-8 string. Each call opens and disconnects its own connection, so an instance
 * holds only the address and can be called again.
 */
package cr.duit.apps.JetBox.ws;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONObject;

/**
 * Posts a JSON request to the web service and returns the body of its answer.
 */
public class DataLoader {

	private final String serviceURL;

	public DataLoader(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	public String secureLoadData(JSONObject object) throws IOException, NoSuchAlgorithmException,
			URISyntaxException, KeyStoreException, KeyManagementException, UnrecoverableKeyException {
		// An https address is opened as an HttpsURLConnection, over TLS.
		HttpURLConnection connection = (HttpURLConnection) new URL(serviceURL).openConnection();
		// The body is turned into bytes first because fixed-length mode needs the byte count.
		// Counting characters would undercount any multi-byte UTF-8 character.
		byte[] body = object.toString().getBytes("UTF-8");
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		connection.setFixedLengthStreamingMode(body.length);
		try {
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// getInputStream throws an IOException for an HTTP error status. It reaches the caller
			// after the finally block has disconnected.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
