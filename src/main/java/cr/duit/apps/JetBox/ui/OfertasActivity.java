package cr.duit.apps.JetBox.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cr.duit.apps.JetBox.R;

/*
 * Actividad que se encarga de cargar la pagina web de la tienda recomendada que se seleccione en las opciones Ofertas.
 * Se carga el link recibido como url y se muestra en un WebView.
 * */

public class OfertasActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ofertas);

				ActionBar actionBar = getActionBar();
				if (actionBar != null) {
					actionBar.setDisplayHomeAsUpEnabled(true);
				}
		
		// The "url" extra is loaded exactly as received.
		String url = getIntent().getStringExtra("url");
		WebView myWebView = (WebView) findViewById(R.id.ofertas_webView);
		myWebView.setWebViewClient(new WebClient());
		myWebView.loadUrl(url);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean onItem = false;
		switch (item.getItemId()) {

		case android.R.id.home:

			finish();

			onItem = true;
			break;

		default:

			onItem = super.onOptionsItemSelected(item);
			break;

		}
		return onItem;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Loading the URL here and returning true keeps link clicks inside this WebView instead of
	 * handing them to another app.
	 */
	private class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
