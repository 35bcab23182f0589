/*
 * Holds one package of the account as it is listed: status, date, detail, guide, sender and
 * current situation as text. foto is an int picked for the status icon, not image data.
 */
package cr.duit.apps.JetBox.model;

/**
 * A package of the account; foto is a drawable resource id for its status icon.
 */
public class Paquete {

	/**
	 * foto defaults to 0, which is not a valid resource id, so nothing is drawn from it until
	 * setFoto runs.
	 */
	private int status, foto;
	private String fecha, detalle, guia, remitente, situacionActual;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getDetalle() {
		return detalle;
	}
	public void setDetalle(String detalle) {
		this.detalle = detalle;
	}
	public String getGuia() {
		return guia;
	}
	public void setGuia(String guia) {
		this.guia = guia;
	}
	public String getRemitente() {
		return remitente;
	}
	public void setRemitente(String remitente) {
		this.remitente = remitente;
	}
	public void setSituacionActual(String situacionActual) {
		this.situacionActual = situacionActual;
	}
	public int getFoto() {
		return foto;
	}
	public void setFoto(int foto) {
		this.foto = foto;
	}
}
