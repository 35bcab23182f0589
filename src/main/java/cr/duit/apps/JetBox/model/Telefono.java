package cr.duit.apps.JetBox.model;

/**
 * A phone of the profile, by type (Celular, Trabajo, Casa, Central) and number.
 */
public class Telefono {

	private String tipoTelefono, numTelefono;
	
	public String getTipoTelefono() {
		return tipoTelefono;
	}
	public void setTipoTelefono(String tipoTelefono) {
		this.tipoTelefono = tipoTelefono;
	}
	public String getNumTelefono() {
		return numTelefono;
	}
	public void setNumTelefono(String numTelefono) {
		this.numTelefono = numTelefono;
	}
}
