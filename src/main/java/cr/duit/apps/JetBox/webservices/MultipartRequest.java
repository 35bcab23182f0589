/*
 * Builds a multipart upload for Volley. The body is assembled in memory: one text part for each
 * entry of the FileLoaderRequest, then the file as a single binary part. The content type names
 * the same boundary that separates the parts, and parsing of the answer is left to GsonRequest.
 */
package cr.duit.apps.JetBox.webservices;

import com.android.volley.Response;
import com.google.gson.Gson;

import cr.duit.apps.JetBox.commons.Constants;
import cr.duit.apps.JetBox.webservices.requests.FileLoaderRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * POST whose body is multipart/form-data: each param as a text part and the file as the image
 * part. The answer is parsed into T by GsonRequest.
 */
public class MultipartRequest<T> extends GsonRequest<T> {
	private static final String CRLF = "\r\n";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * The boundary is taken from the nanosecond clock, so each request gets its own, and one that
	 * shows up inside the file bytes is unlikely.
	 */
	private final String mBoundary = "JetBox" + System.nanoTime();
	private final File mFile;
	private final FileLoaderRequest mParams;

	public MultipartRequest(String url, File file, Class<T> clazz,
			FileLoaderRequest params, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Gson gson) {
		super(Method.POST, url, clazz, listener, errorListener, gson);
		mFile = file;
		mParams = params;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	/**
	 * Reads the file on the network thread; an unreadable file reaches the error listener.
	 */
	@Override
	public byte[] getBody() {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			// Each value is written as UTF-8 text with no escaping. For example, key "token" with
			// value "abc" yields the boundary line, the header line, an empty line, then abc.
			for (Map.Entry<String, String> param : mParams.entrySet()) {
				body.write(("--" + mBoundary + CRLF + "Content-Disposition: form-data; name=\""
						+ param.getKey() + "\"" + CRLF + CRLF + param.getValue() + CRLF).getBytes(UTF8));
			}
			body.write(("--" + mBoundary + CRLF + "Content-Disposition: form-data; name=\""
					+ Constants.API_PARAM_IMG + "\"; filename=\"" + mFile.getName() + "\"" + CRLF
					+ "Content-Type: " + Constants.BITMAP_RESOURCE_TYPE + CRLF + CRLF).getBytes(UTF8));
			// The file is copied into memory in 8 KB reads along with the params, so the body's
			// size is the file's size plus the header bytes.
			FileInputStream in = new FileInputStream(mFile);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// Two dashes after the boundary mark the end of the last part.
			body.write((CRLF + "--" + mBoundary + "--" + CRLF).getBytes(UTF8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return body.toByteArray();
	}
}
