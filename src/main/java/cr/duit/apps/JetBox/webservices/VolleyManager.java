package cr.duit.apps.JetBox.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import cr.duit.apps.JetBox.commons.Constants;
import cr.duit.apps.JetBox.webservices.requests.FileLoaderRequest;
import cr.duit.apps.JetBox.webservices.responses.BaseResponse;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is in charge of managing the requests to the server. Requests are created and
 * managed in this class
 */
public class VolleyManager {
	private static final Server SERVER = Server.PRODUCTION;
	/**
	 * 90000 ms timeout, one retry and multiplier 1.0 give two attempts at most, each of 90 s.
	 */
	private static final RetryPolicy API_RETRY_POLICY = new DefaultRetryPolicy(
			VolleyHelper.TIMEOUT_MS, 1,
			1.0F);

	/**
	 * Executes a request to the server in order to load the selected file
	 * @param fileLoaderRequest The basic request to add to the server request
	 * @param file The selected file to add to the request
	 * @param listener The success listener on request is success
	 * @param errorListener The error callback if an error occurs
	 * @return The request to add to the volley queue
	 */
	public static MultipartRequest executeMultipartRequest(
			FileLoaderRequest fileLoaderRequest, File file,
			Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) {
		// The map is built once and captured, so every attempt, including a retry, returns the
		// same headers.
		final Map<String, String> headers = getJetBoxHeaders();
		MultipartRequest<BaseResponse> request = new MultipartRequest<BaseResponse>(
				SERVER.servicesBaseURL, file, BaseResponse.class,
				fileLoaderRequest, listener, errorListener,
				gsonWithDateDeserializer()) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return headers;
			}
		};
		request.setRetryPolicy(API_RETRY_POLICY);
		VolleyHelper.addRequest(request);
		// The request is already queued when returned. The caller can keep it to cancel it.
		return request;
	}

	/**
	 * Method that configures the headers for requests to the server
	 * @return The calculated headers for request
	 */
	private static Map<String, String> getJetBoxHeaders() {
		// The map starts empty and nothing is added, so requests carry no extra headers.
		Map<String, String> headers = new HashMap<String, String>();
		return headers;
	}

	/**
	 * Parses the dates from Json Strings
	 * @return The gson object with date parsing capabilities
	 */
	private static Gson gsonWithDateDeserializer() {
		JsonDeserializer<Date> deser = new JsonDeserializer<Date>() {
			@Override
			public Date deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context)
					throws JsonParseException {
				// Any failure, such as missing milliseconds or a non-string value, leaves this
				// null. A bad date then yields a null field, not a ParseError.
				Date date = null;
				try {
					// SimpleDateFormat's Z pattern accepts offsets like +0000 but not a literal Z,
					// so a trailing Z becomes +0000. Offsets written with a colon still fail.
					String dateInString = json.getAsString().replace("Z",
							"+0000");
					// A new formatter on each call avoids sharing SimpleDateFormat, which is not
					// thread-safe.
					SimpleDateFormat sdf = new SimpleDateFormat(
							Constants.SERVER_DATETIME_FORMAT);
					date = sdf.parse(dateInString);
				} catch (Exception e) {
				}
				return date;
			}
		};
		// The adapter is registered for java.util.Date only.
		return new GsonBuilder().registerTypeAdapter(Date.class, deser)
				.create();
	}

}
