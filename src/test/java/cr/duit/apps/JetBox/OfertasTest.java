/*
 * Checks the offers screen that is reachable before login. The store list is first fetched into
 * the database from the test server, and the screen must list its four stores. Tapping one must
 * open a page that loads that store's address.
 */
package cr.duit.apps.JetBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cr.duit.apps.JetBox.ui.OfertasActivity;
import cr.duit.apps.JetBox.ui.OfertasOutActivity;
import cr.duit.apps.JetBox.ws.WebService;

public class OfertasTest extends JetBoxTest {

	@Test
	public void listsStoredStoresAndOpensTheTappedStorePage() throws Exception {
		// The screen lists stores stored locally, so they are fetched before it is built.
		assertEquals(1, new WebService().obtenerTiendasRecomendadas());
		Activity ofertas = Robolectric.buildActivity(OfertasOutActivity.class).setup().get();
		ListView list = (ListView) ofertas.findViewById(R.id.ofertas_listView);
		assertEquals(4, list.getCount());
		for (String tienda : new String[] {"Librería Central Online", "Moda Express", "TecnoMundo", "Hogar y Jardín"}) {
			assertTrue(text(list).contains(tienda));
		}

		// The test does not assume the row order, so it searches for the row holding the store.
		int row = 0;
		while (!text(list.getChildAt(row)).contains("TecnoMundo")) {
			row++;
		}
		list.performItemClick(list.getChildAt(row), row, row);
		Activity pagina = next(ofertas);
		assertEquals(OfertasActivity.class, pagina.getClass());
		WebView web = (WebView) pagina.findViewById(R.id.ofertas_webView);
		// The page's WebView must have loaded the tapped store's address.
		assertEquals("https://tecno.example", shadowOf(web).getLastLoadedUrl());
	}
}
