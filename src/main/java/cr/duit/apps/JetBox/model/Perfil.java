/*
 * Holds the logged-in user's profile: identity, email, delivery address, branch, the Miami address
 * and phone, and a list of phones. Province and canton appear both as numeric codes and as names.
 * Each of these is set on its own, so nothing here keeps a code in step with its name.
 */
package cr.duit.apps.JetBox.model;

import java.util.ArrayList;

/**
 * The user's profile; provincia, canton and tipoEntrega are numeric codes.
 */
public class Perfil {

	private String cedula, correo, direccion, sucursal, direccionMiami, telefonoMiami, provinciaNombre, cantonNombre;
	/**
	 * tipoEntrega is an int here, while Sucursal keeps its own tipoEntrega as a string, so
	 * comparing the two needs a conversion.
	 */
	private int provincia, canton, tipoEntrega;
	private ArrayList<Telefono> telefonos;
	
	public String getCedula() {
		return cedula;
	}
	public void setCedula(String cedula) {
		this.cedula = cedula;
	}
	public String getCorreo() {
		return correo;
	}
	public void setCorreo(String correo) {
		this.correo = correo;
	}
	public int getProvincia() {
		return provincia;
	}
	public void setProvincia(int provincia) {
		this.provincia = provincia;
	}
	public int getCanton() {
		return canton;
	}
	public void setCanton(int canton) {
		this.canton = canton;
	}
	public int getTipoEntrega() {
		return tipoEntrega;
	}
	public void setTipoEntrega(int tipoEntrega) {
		this.tipoEntrega = tipoEntrega;
	}
	public String getDireccion() {
		return direccion;
	}
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	public String getSucursal() {
		return sucursal;
	}
	public void setSucursal(String sucursal) {
		this.sucursal = sucursal;
	}
	public String getDireccionMiami() {
		return direccionMiami;
	}
	public void setDireccionMiami(String direccionMiami) {
		this.direccionMiami = direccionMiami;
	}
	public String getTelefonoMiami() {
		return telefonoMiami;
	}
	public void setTelefonoMiami(String telefonoMiami) {
		this.telefonoMiami = telefonoMiami;
	}
	public String getProvinciaNombre() {
		return provinciaNombre;
	}
	public void setProvinciaNombre(String provinciaNombre) {
		this.provinciaNombre = provinciaNombre;
	}
	public String getCantonNombre() {
		return cantonNombre;
	}
	public void setCantonNombre(String cantonNombre) {
		this.cantonNombre = cantonNombre;
	}
	/**
	 * The same list object is returned and stored without copying, so a caller that changes it
	 * changes the profile's phones. It is null until setTelefonos runs.
	 */
	public ArrayList<Telefono> getTelefonos() {
		return telefonos;
	}
	public void setTelefonos(ArrayList<Telefono> telefonos) {
		this.telefonos = telefonos;
	}
}
