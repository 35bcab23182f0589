/*
 * Shows the recommended stores already saved in the local database and opens the tapped store's
 * url in OfertasActivity. It reuses the fragment_ofertas layout but, unlike OfertasFragment,
 * neither refreshes the list from the web service nor checks the network before opening a store.
 */
package cr.duit.apps.JetBox.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.adapters.TiendasRecomendadasAdapter;
import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.model.TiendaRecomendada;

import java.util.ArrayList;

public class OfertasOutActivity extends Activity{
	
	private ListView list;
	private ArrayList<TiendaRecomendada> ofertas;
	private Context context;
	private ActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_ofertas);
		context = this;
		
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		list = (ListView) findViewById(R.id.ofertas_listView);

		// Read once in onCreate, so the list does not change while this screen is open.
		ofertas = DatabaseHandler.getInstance(this).getAllTiendasRecomendadas();

		// The adapter starts empty and receives the stored list through setList.
		TiendasRecomendadasAdapter adapter = new TiendasRecomendadasAdapter(
				new ArrayList<TiendaRecomendada>(), this);
		list.setAdapter(adapter);
		adapter.setList(ofertas);
		adapter.notifyDataSetChanged();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int posicion, long id) {

					
						Intent intent = new Intent(context,
								OfertasActivity.class);
						// posicion indexes ofertas, the same list given to the adapter, so row and
						// url stay matched.
						intent.putExtra("url", ofertas.get(posicion).getUrl());
						startActivity(intent);

		}});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean onItem = false;
		switch (item.getItemId()) {

		// The action bar's up button simply closes this screen.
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
		// Returns true without adding any items.
		return true;
	}

}
