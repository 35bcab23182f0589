/*
 * Describes one tariff item offered in the calculator: its numeric partida id, plus a description,
 * permit and percentage as text. idCategoria, a string, links it to a Categoria id.
 */
package cr.duit.apps.JetBox.model;

/**
 * A tariff item (article) of the calculator; partida is its numeric id.
 */
public class Partida {

	private int status, partida;
	/**
	 * porcentaje stays a string, so a caller has to parse it before doing arithmetic.
	 */
	private String descripcion, permiso, porcentaje, idCategoria;
	
	public void setStatus(int status) {
		this.status = status;
	}
	public int getPartida() {
		return partida;
	}
	public void setPartida(int partida) {
		this.partida = partida;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getPermiso() {
		return permiso;
	}
	public void setPermiso(String permiso) {
		this.permiso = permiso;
	}
	public String getPorcentaje() {
		return porcentaje;
	}
	public void setPorcentaje(String porcentaje) {
		this.porcentaje = porcentaje;
	}
	public String getIdCategoria() {
		return idCategoria;
	}
	public void setIdCategoria(String idCategoria) {
		this.idCategoria = idCategoria;
	}
}
