/*
 * Checks three things: loading the same data twice stores no duplicates, saving under an existing
 * id replaces that row, and branches come back sorted by their order field as a number.
 */
package cr.duit.apps.JetBox;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.model.Provincia;
import cr.duit.apps.JetBox.model.Sucursal;
import cr.duit.apps.JetBox.ws.WebService;

public class DatabaseHandlerTest extends JetBoxTest {

	@Test
	public void sameIdOverwritesAndBranchesSortByOrder() {
		WebService servicio = new WebService();
		assertEquals(1, servicio.iniciarSesion("CR1001", "demo2026"));
		// The second pass meets ids that already exist. The counts after it, 4 branches and 7
		// articles, show rows were overwritten rather than added.
		for (int vez = 0; vez < 2; vez++) {
			assertEquals(1, servicio.obtenerSucursales());
			assertEquals(1, servicio.obtenerDatosPais());
			assertEquals(1, servicio.obtenerPartidas());
		}
		DatabaseHandler db = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(4, db.getAllSucursales().size());
		assertEquals(7, db.getAllPartidas().size());

		Provincia provincia = db.getProvincia(4);
		provincia.setNombre("Heredia (nueva)");
		db.addProvincia(provincia);
		assertEquals("Heredia (nueva)", db.getProvincia(4).getNombre());

		// Branch 1 moved to order 10 sorts last (by number, not text) and is not duplicated.
		Sucursal primera = db.getAllSucursales().get(0);
		primera.setId("1");
		// As text "10" sorts before "2" but as a number after it, so order 10 tells the two
		// sortings apart.
		primera.setIdOrden("10");
		db.addSucursal(primera);
		ArrayList<Sucursal> sucursales = db.getAllSucursales();
		assertEquals(4, sucursales.size());
		assertEquals("Escazú", sucursales.get(0).getNombre());
		assertEquals("San José Centro", sucursales.get(3).getNombre());
	}
}
