package cr.duit.apps.JetBox.model;

/**
 * One choice of the pre-notice's exemption spinner, shown as estado followed by cuenta.
 */
public class Exonera {

	private String estado, cuenta;
	
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public String getCuenta() {
		return cuenta;
	}
	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}
}
