package cr.duit.apps.JetBox.webservices.requests;

import cr.duit.apps.JetBox.commons.Constants;

import java.util.HashMap;

/**
 * This class represents the request to the server to send the captured files
 */
public class FileLoaderRequest extends HashMap<String, String> {

	public String token;
	
	/**
	 * Creates a basic request object to get the file sent to the server
	 * @param token The token sent with the request
	 */
	public FileLoaderRequest(String token) {
		super();
		// The map entry and the field hold the same token. Changing one with put or assignment
		// leaves the other unchanged.
		put(Constants.API_PARAM_TOKEN, token);
		this.token = token;
	}

	/**
	 * @return The token sent with the request
	 */
	public String getToken() {
		return token;
	}
	
}
