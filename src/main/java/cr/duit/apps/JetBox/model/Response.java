package cr.duit.apps.JetBox.model;

/**
 * Result of sending a pre-notice: status 1 or the error code, and the invoice upload token.
 */
public class Response {

	private int status;
	private String content;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
