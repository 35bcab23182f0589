package cr.duit.apps.JetBox.webservices;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 *
 * Volley adapter for JSON requests that will be parsed into Java objects by Gson.
 */
public class GsonRequest<T> extends JsonRequest<T> {
	protected final Gson mGson;
	protected final Class<T> mClazz;

	/**
	 * Make a request without a body and return a parsed object from JSON.
	 * 
	 * @param method
	 *            HTTP method of the request
	 * @param url
	 *            URL of the request to make
	 * @param clazz
	 *            Relevant class object, for Gson's reflection
	 * @param listener
	 *            Success listener
	 * @param errorListener
	 *            Error listener
	 */
	public GsonRequest(int method, String url, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// A plain Gson has no custom adapters, so Date fields get Gson's default parsing.
		this(method, url, clazz, listener, errorListener, new Gson());
	}

	/**
	 * Make a request with a body and return a parsed object from
	 * JSON.
	 * 
	 * @param method
	 *            HTTP method of the request
	 * @param url
	 *            URL of the request to make
	 * @param clazz
	 *            Relevant class object, for Gson's reflection
	 * @param params
	 *            Params to be attached as the JSON body in the request
	 * @param listener
	 *            Success listener
	 * @param errorListener
	 *            Error listener
	 */
	public GsonRequest(int method, String url, Class<T> clazz,
			Map<String, ?> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		this(method, url, clazz, params, listener, errorListener, new Gson());
	}

	/**
	 * Make a request without a body and return a parsed object from JSON.
	 * 
	 * @param method
	 *            HTTP method of the request
	 * @param url
	 *            URL of the request to make
	 * @param clazz
	 *            Relevant class object, for Gson's reflection
	 * @param listener
	 *            Success listener
	 * @param errorListener
	 *            Error listener
	 * @param gson
	 *            Gson object for Java object serialization
	 */
	public GsonRequest(int method, String url, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener,
			Gson gson) {
		// Passing null params makes the request carry no body.
		this(method, url, clazz, null, listener, errorListener, gson);
	}

	/**
	 * Make a request with a body and return a parsed object from JSON.
	 * 
	 * @param method
	 *            HTTP method of the request
	 * @param url
	 *            URL of the request to make
	 * @param clazz
	 *            Relevant class object, for Gson's reflection
	 * @param params
	 *            Params to be attached as the JSON body in the request
	 * @param listener
	 *            Success listener
	 * @param errorListener
	 *            Error listener
	 * @param gson
	 *            Gson object for Java object serialization
	 */
	public GsonRequest(int method, String url, Class<T> clazz,
			Map<String, ?> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Gson gson) {
		// A null params map sends no body. Otherwise the map is serialized with the same Gson that
		// later parses the response, so its adapters apply both ways.
		super(method, url, params == null ? null : gson.toJson(params),
				listener, errorListener);
		mClazz = clazz;
		mGson = gson;

	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;
		// Only these two exceptions become a ParseError for the error listener. Any other
		// exception thrown while parsing is not caught here.
		try {
			// The charset comes from the Content-Type header. Volley's default is used when the
			// header names none.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));

			// Gson returns null for an empty body, so a success may carry a null result. Cache
			// headers let Volley's cache follow the server's directives.
			result = Response.success(mGson.fromJson(json, mClazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}
}
