package cr.duit.apps.JetBox.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.adapters.TiendasRecomendadasAdapter;
import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.model.TiendaRecomendada;
import cr.duit.apps.JetBox.ws.WebService;

import java.util.ArrayList;

/*
 * Fragment que muestra la opcion de Ofertas en el menu lateral, esta se crea con una lista de tiendas recomendadas.
 * Las tiendas se actualizan desde el webservice y luego se leen de la base de datos local
 * para asignarlas a la lista.
 * */

public class OfertasFragment extends Fragment {

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	public static final String ARG_VIEW_NUMBER = "view_number";
	private ListView list;
	private View mRoot;
	private ArrayList<TiendaRecomendada> ofertas;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public OfertasFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume refreshes the stores from the web service. When the task ends, the list is
		// reread from the database whatever state the task returned.
		OfertasTask tarea = new OfertasTask(getActivity(), new FragmentCallback() {

			@Override
			public void onTaskDone(String state) {

				ofertas = DatabaseHandler.getInstance(getActivity()).getAllTiendasRecomendadas();
				TiendasRecomendadasAdapter adapter = (TiendasRecomendadasAdapter) list.getAdapter();
				adapter.setList(ofertas);
				adapter.notifyDataSetChanged();

			}
		});

		tarea.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.fragment_ofertas, container, false);

		// Obtención del número de la vista actual (por posición).
		int i = getArguments().getInt(ARG_VIEW_NUMBER);

		// Se filtra el título de la posición del arreglo.
		String view = getResources().getStringArray(R.array.views_array)[i];

		// Se coloca el título en el action bar.
		getActivity().setTitle(view);

		list = (ListView) mRoot.findViewById(R.id.ofertas_listView);

		ofertas = DatabaseHandler.getInstance(getActivity()).getAllTiendasRecomendadas();

		// The adapter starts empty and is filled from the database at once, so cached stores show
		// before the refresh in onResume finishes.
		TiendasRecomendadasAdapter adapter = new TiendasRecomendadasAdapter(new ArrayList<TiendaRecomendada>(),
				getActivity());
		list.setAdapter(adapter);
		adapter.setList(ofertas);
		adapter.notifyDataSetChanged();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posicion, long id) {

				// Checked at tap time. Only the existence of an active network is tested, not
				// whether it actually reaches the internet.
				if (isNetworkConnected()) {
					Intent intent = new Intent(getActivity(), OfertasActivity.class);
					// posicion indexes ofertas, which is replaced on every refresh together with
					// the adapter's list, so both stay in the same order.
					intent.putExtra("url", ofertas.get(posicion).getUrl());
					startActivity(intent);

				} else {

					new AlertDialog.Builder(getActivity()).setTitle("Recordatorio")
							.setMessage("Para acceder a las tiendas recomendadas, requiere tener conexión a internet.")
							.setNeutralButton("OK", null).show();
				}

			}
		});

		return mRoot;
	}

	/**
	 * True whenever the system reports any active network.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}

	public interface FragmentCallback {
		public void onTaskDone(String state);
	}

	/**
	 * Asks the web service to refresh the recommended stores and passes its integer result on as a
	 * string.
	 */
	public static class OfertasTask extends AsyncTask<Void, Void, String> {

		Activity currentActivity;
		private FragmentCallback mFragmentCallback;

		public OfertasTask(Activity currentActivity, FragmentCallback fragmentCallback) {
			this.currentActivity = currentActivity;

			this.mFragmentCallback = fragmentCallback;
		}

		@Override
		protected void onPreExecute() {
			Log.i("OFERTAS", "Actualizando");

		}

		@Override
		protected String doInBackground(Void... params) {
			WebService servicio = new WebService();

			int res = servicio.obtenerTiendasRecomendadas();

			return "" + res;

		}

		@Override
		protected void onPostExecute(String result) {
			mFragmentCallback.onTaskDone(result);

		}

	}

}
