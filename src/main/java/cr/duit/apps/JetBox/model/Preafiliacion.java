/*
 * Carries one pre-affiliation request as nine strings fixed at construction. There are no setters,
 * so an instance keeps the values it was built with.
 */
package cr.duit.apps.JetBox.model;

/**
 * A pre-affiliation request, built whole from the form's nine values.
 */
public class Preafiliacion {

	private String nombre, apellido1, apellido2, tipoID, numID, telFijo, telMovil, correo, sucursal;
	
	/**
	 * The arguments are positional and all strings, so swapping two of them, such as the landline
	 * and the mobile number, still compiles and goes unnoticed.
	 */
	public Preafiliacion(String nombre, String apellido1, String apellido2, String tipoID, String numID,
			String telFijo, String telMovil, String correo, String sucursal) {
		this.nombre = nombre;
		this.apellido1 = apellido1;
		this.apellido2 = apellido2;
		this.tipoID = tipoID;
		this.numID = numID;
		this.telFijo = telFijo;
		this.telMovil = telMovil;
		this.correo = correo;
		this.sucursal = sucursal;
	}
	
	public String getNombre() {
		return nombre;
	}
	public String getApellido1() {
		return apellido1;
	}
	public String getApellido2() {
		return apellido2;
	}
	public String getTipoID() {
		return tipoID;
	}
	public String getNumID() {
		return numID;
	}
	public String getTelFijo() {
		return telFijo;
	}
	public String getTelMovil() {
		return telMovil;
	}
	public String getCorreo() {
		return correo;
	}
}
