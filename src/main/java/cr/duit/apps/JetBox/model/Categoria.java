package cr.duit.apps.JetBox.model;

/**
 * An article category of the calculator; the id stays a string.
 */
public class Categoria {

	private int status;
	private String id, nombre;
	
	public void setStatus(int status) {
		this.status = status;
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
}
