package cr.duit.apps.JetBox.model;

/**
 * A partner store: its name and the page it opens.
 */
public class TiendaRecomendada {

	private String nombre, url;
	
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
