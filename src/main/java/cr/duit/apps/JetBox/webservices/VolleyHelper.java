package cr.duit.apps.JetBox.webservices;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;

/**
 * This class is used to wrap common operation with volley like the TIMEOUT
 */
public class VolleyHelper {
	/**
	 * init must run before the other methods. Until then both fields are null, so addRequest and
	 * cancelAll throw NullPointerException.
	 */
	private static RequestQueue mRequestQueue;
	private static RetryPolicy mPolicy;

	/**
	 * This sets the timeout for the connection
	 */
	public static int TIMEOUT_MS = 90000;

	/**
	 * Prevent this class is instantiated. All variables in this class should be
	 * static
	 */
	private VolleyHelper() {
	}

	/**
	 * It initializes Volley to take care of the network communication by setting a TIMEOUT_MS timeout on the connection. 
	 * @param context Configuration variables of the application. Volley need this information in order to work properly.
	 */
	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		// One retry with backoff 1.0 keeps the 90000 ms timeout on the retry, so there are up to
		// two attempts of 90 s each.
		mPolicy = new DefaultRetryPolicy(TIMEOUT_MS,
				1,
				1.0F);
	}

	/**
	 * Get the Request queue that Volley manages
	 * 
	 * @return The request queue where the volley request are places
	 */
	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * Add a request to the request queue of volley
	 * 
	 * @param request
	 *            A request to process volley
	 */
	public static void addRequest(Request<?> request) {
		// Every queued request gets the shared policy, which replaces any policy set on it
		// earlier.
		request.setRetryPolicy(mPolicy);
		mRequestQueue.add(request);
	}

	/**
	 * Cancels all the pending request in the queue of volley
	 */
	public static void cancelAll() {
		// The filter accepts every request, so requests are cancelled whatever their tag.
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	/**
	 * Cancels all the pending request in the queue of volley in which the tag used to identify
	 * the request is the one passed as parameter
	 * @param tag Tag to determine if the request deserve to be cancelled
	 */
	public static void cancelAll(Object tag) {
		// Volley rejects a null tag with IllegalArgumentException.
		mRequestQueue.cancelAll(tag);
	}

}
