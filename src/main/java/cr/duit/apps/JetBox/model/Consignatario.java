/*
 * A mutable record of five text fields and two integer fields, each read and written through a
 * plain getter and setter pair with no checks or conversion.
 */
package cr.duit.apps.JetBox.model;

public class Consignatario {

	private String id, nombre, exonera, beneficios, promociones;
	/**
	 * Unlike the strings, which start as null, these start at 0 until a setter runs.
	 */
	private int status, oneBox;
	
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
	public String getExonera() {
		return exonera;
	}
	public void setExonera(String exonera) {
		this.exonera = exonera;
	}
	public String getBeneficios() {
		return beneficios;
	}
	public void setBeneficios(String beneficios) {
		this.beneficios = beneficios;
	}
	public String getPromociones() {
		return promociones;
	}
	public void setPromociones(String promociones) {
		this.promociones = promociones;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getOneBox() {
		return oneBox;
	}
	public void setOneBox(int oneBox) {
		this.oneBox = oneBox;
	}
	
	
}
