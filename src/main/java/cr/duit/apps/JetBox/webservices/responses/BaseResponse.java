package cr.duit.apps.JetBox.webservices.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base class to represent the response from the server, at least the status
 * operation, either no error or error
 */
public class BaseResponse<T extends Serializable> {

	/**
	 * status stays 0 when the JSON omits it, because Gson builds the object through the no-arg
	 * constructor, which keeps initializers.
	 */
	@SerializedName("status")
	protected int status = 0;

	public T data;
	public String code;

	/**
	 * @return The status number when responding to a request depending on which
	 *         state of the operation the server is placed
	 */
	public int getStatus() {
		return status;
	}
}
