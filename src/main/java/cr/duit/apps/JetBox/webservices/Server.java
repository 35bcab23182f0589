/*
 * Holds the services base URL, read from the jetbox.server system property or a fixed default.
 */
package cr.duit.apps.JetBox.webservices;

public enum Server {
	PRODUCTION(System.getProperty("jetbox.server", "https://api.parcelhub.example"));

	public final String servicesBaseURL;

	private Server(String servicesBaseURL) {
		this.servicesBaseURL = servicesBaseURL;
	}

}
