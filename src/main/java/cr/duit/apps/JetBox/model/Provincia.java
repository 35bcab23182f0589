package cr.duit.apps.JetBox.model;

/**
 * A province of Costa Rica, by its numeric id.
 */
public class Provincia {

	private int id;
	private String nombre;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
