/*
 * Holds one benefit or promotion as plain fields filled through setters. Only tipo is read back as
 * a number. The economy and exoneration flags and their forced variants keep the text they were
 * set with, so callers compare strings rather than booleans.
 */
package cr.duit.apps.JetBox.model;

/**
 * A benefit (tipo 1) or a promotion (tipo 2) for a pre-notice; the flags stay strings.
 */
public class BeneficiosPromociones {

	private int status, tipo;
	/**
	 * id is a string, so checking two ids for equality needs equals rather than ==.
	 */
	private String id, nombre, economy, exonera, forzar_economy, forzar_exonera;
	
	public void setStatus(int status) {
		this.status = status;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getEconomy() {
		return economy;
	}
	public void setEconomy(String economy) {
		this.economy = economy;
	}
	public String getExonera() {
		return exonera;
	}
	public void setExonera(String exonera) {
		this.exonera = exonera;
	}
	public String getForzar_economy() {
		return forzar_economy;
	}
	public void setForzar_economy(String forzar_economy) {
		this.forzar_economy = forzar_economy;
	}
	public String getForzar_exonera() {
		return forzar_exonera;
	}
	public void setForzar_exonera(String forzar_exonera) {
		this.forzar_exonera = forzar_exonera;
	}
}
