package cr.duit.apps.JetBox.model;

/**
 * A key/value row of a details list. llave and valor start empty, so a row carrying only a status
 * (an error) still renders.
 */
public class DetalleValor {

	private String llave = "", valor = "";
	private int status;
	
	public String getLlave() {
		return llave;
	}
	public void setLlave(String llave) {
		this.llave = llave;
	}
	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
