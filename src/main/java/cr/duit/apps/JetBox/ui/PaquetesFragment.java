/*
 * Shows the user's packages in three tabs, each backed by its own ListView and PaquetesAdapter,
 * and reloads a tab's list from the web service each time that tab becomes current. onCreateView
 * runs getUI and prepararTab before adding tabs, because addTab needs setup() done and the
 * adapters in place. The tab-change listener is registered before the first addTab, which makes
 * that tab current, so "tag1" should load right away. Each tab change checks connectivity, then
 * starts a PaquetesTask with the tab's code. The task's FragmentCallback fills the matching
 * adapter and sets the shared empty-list message.
 */
package cr.duit.apps.JetBox.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.adapters.PaquetesAdapter;
import cr.duit.apps.JetBox.model.Paquete;
import cr.duit.apps.JetBox.ws.WebService;

import java.util.ArrayList;

public class PaquetesFragment extends Fragment implements TabHost.OnTabChangeListener {

	/**
	 * Argument key for an index into R.array.views_array that picks the activity title. The
	 * fragment needs an arguments Bundle, and a missing key reads as 0.
	 */
	public final static String ARG_VIEW_NUMBER = "view_number";
	private View mRoot;
	private TabHost tabs;
	private TabHost.TabSpec spec;
	private ListView list1;
	private ListView list2;
	private ListView list3;
	private TextView mensaje;
	/**
	 * Holds the latest result from whichever tab loaded last, overwritten by every callback.
	 */
	private ArrayList<Paquete> paquetesListados;

	public PaquetesFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_paquetes, null);
		getUI();
		prepararTab();

		// The tags "tag1" to "tag3" are the strings onTabChanged compares, so renaming one here
		// means renaming it there too.
		spec = tabs.newTabSpec("tag1");
		spec.setContent(R.id.list1);
		spec.setIndicator("- 30 días");
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tag2");
		spec.setContent(R.id.list2);
		spec.setIndicator("- 90 días");
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tag3");
		spec.setContent(R.id.list3);
		spec.setIndicator("+ 90 días");
		tabs.addTab(spec);

		// Example: i = 2 sets the title to the third entry of views_array.
		int i = getArguments().getInt(ARG_VIEW_NUMBER);
		String view = getResources().getStringArray(R.array.views_array)[i];
		getActivity().setTitle(view);
		return mRoot;
	}

	/**
	 * Obtiene las referencias a los elementos de la interfaz de usuario
	 */
	private void getUI() {
		tabs = (TabHost) mRoot.findViewById(R.id.tabhost);
		list1 = (ListView) mRoot.findViewById(R.id.list1);
		// All three lists share the single R.id.empty view, which is also mensaje, so the text set
		// for one tab shows under whichever list is empty.
		list1.setEmptyView(mRoot.findViewById(R.id.empty));

		list2 = (ListView) mRoot.findViewById(R.id.list2);
		list2.setEmptyView(mRoot.findViewById(R.id.empty));

		list3 = (ListView) mRoot.findViewById(R.id.list3);
		list3.setEmptyView(mRoot.findViewById(R.id.empty));

		mensaje = (TextView) mRoot.findViewById(R.id.empty);
	}

	/**
	 * Función para preparar las pestañas y los adaptadores de las listas incluídas
	 */
	private void prepararTab() {
		// A TabHost found by id needs setup() before any addTab call.
		tabs.setup();
		tabs.setOnTabChangedListener(this);

		// Each list starts with an empty PaquetesAdapter so the callbacks can cast getAdapter()
		// and replace its list later.
		list1.setAdapter(new PaquetesAdapter(new ArrayList<Paquete>(), getActivity()));
		list2.setAdapter(new PaquetesAdapter(new ArrayList<Paquete>(), getActivity()));
		list3.setAdapter(new PaquetesAdapter(new ArrayList<Paquete>(), getActivity()));

		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posicion, long id) {
				Intent intent = new Intent(getActivity(), DetallesPaqueteActivity.class);
				// The package shown at this position of this list.
				intent.putExtra("guia", ((Paquete) parent.getItemAtPosition(posicion)).getGuia());
				startActivity(intent);
			}
		});

		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posicion, long id) {
				Intent intent = new Intent(getActivity(), DetallesPaqueteActivity.class);
				intent.putExtra("guia", ((Paquete) parent.getItemAtPosition(posicion)).getGuia());
				startActivity(intent);
			}
		});

		list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posicion, long id) {
				Intent intent = new Intent(getActivity(), DetallesPaqueteActivity.class);
				intent.putExtra("guia", ((Paquete) parent.getItemAtPosition(posicion)).getGuia());
				startActivity(intent);
			}
		});
	}

	/**
	 * Revisa el estado de la conexión para Android
	 * @return boolean - Estado de la conexión.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// True only when there is an active network that reports itself connected;
		// getActiveNetworkInfo returns null when there is none.
		return (ni != null && ni.isConnected());
	}

	@Override
	public void onTabChanged(String tabId) {


		// When offline, no task runs and the lists keep whatever they last showed.
		if (isNetworkConnected()) {

			if (tabId.equals("tag1")) {
				// Clears the previous tab's message before loading so stale text does not appear
				// under this list.
				mensaje.setText("");
				PaquetesTask tarea1 = new PaquetesTask(getActivity(), new FragmentCallback() {

					@Override
					public void onTaskDone(ArrayList<Paquete> resultado) {
						// The first element's status decides the outcome: 1 shows the list, and
						// any other value is treated as a failed request with an alert, leaving
						// the adapter unchanged. Example: a result with one package of status 0
						// shows "No se encontraron paquetes!". An empty result empties the list
						// and shows this tab's empty text.
						paquetesListados = resultado;
						PaquetesAdapter adapter = (PaquetesAdapter) list1.getAdapter();
						if (resultado.size() > 0) {
							if (resultado.get(0).getStatus() == 1) {
								adapter.setList(resultado);
							}
							else {
								mensaje.setText("No se encontraron paquetes!");
								new AlertDialog.Builder(getActivity())
										.setTitle("Alerta")
										.setMessage("Verifique su conexión a Internet. Inténtelo nuevamente.")
										.setNeutralButton("OK", null).show();
							}
						}
						else {
							mensaje.setText("No tiene paquetes pendientes!");
							adapter.setList(resultado);
						}
						// Runs on every branch, including the failure branch where the list was
						// not replaced.
						adapter.notifyDataSetChanged();
					}
				});
				// The code "1" reaches WebService.obtenerPaquetes as params[0].
				tarea1.execute("1");
			}

			// Same flow as "tag1", using list2, code "2" and this tab's empty text.
			if (tabId.equals("tag2")) {
				mensaje.setText("");

				PaquetesTask tarea2 = new PaquetesTask(getActivity(), new FragmentCallback() {

					@Override
					public void onTaskDone(ArrayList<Paquete> resultado) {

						paquetesListados = resultado;
						PaquetesAdapter adapter = (PaquetesAdapter) list2.getAdapter();
						if (resultado.size() > 0) {
							if (resultado.get(0).getStatus() == 1) {
								adapter.setList(resultado);
							}
							else {
								mensaje.setText("No se encontraron paquetes!");
								new AlertDialog.Builder(getActivity())
										.setTitle("Alerta")
										.setMessage("Verifique su conexión a Internet. Inténtelo nuevamente.")
										.setNeutralButton("OK", null).show();
							}
						}
						else {
							mensaje.setText("Usted no ha recibido paquetes en los últimos 3 meses!");
							adapter.setList(resultado);
						}
						adapter.notifyDataSetChanged();
					}
				});
				tarea2.execute("2");
			}

			// Same flow as "tag1", using list3, code "3" and this tab's empty text.
			if (tabId.equals("tag3")) {
				mensaje.setText("");

				PaquetesTask tarea3 = new PaquetesTask(getActivity(), new FragmentCallback() {

					@Override
					public void onTaskDone(ArrayList<Paquete> resultado) {

						paquetesListados = resultado;
						PaquetesAdapter adapter = (PaquetesAdapter) list3.getAdapter();
						if (resultado.size() > 0) {
							if (resultado.get(0).getStatus() == 1) {
								adapter.setList(resultado);
							}
							else {
								mensaje.setText("No se encontraron paquetes!");
								new AlertDialog.Builder(getActivity())
										.setTitle("Alerta")
										.setMessage("Verifique su conexión a Internet. Inténtelo nuevamente.")
										.setNeutralButton("OK", null).show();
							}
						}
						else{
							mensaje.setText("Usted aún no ha recibido ningún paquete!");
							adapter.setList(resultado);
						}
						adapter.notifyDataSetChanged();
					}
				});
				tarea3.execute("3");
			}
		}else{
			new AlertDialog.Builder(getActivity())
					.setTitle("Recordatorio")
					.setMessage("Para actualizar los listados de paquetes requiere acceso a Internet.")
					.setNeutralButton("OK", null).show();
		}
	}

	/**
	 * Static, so it holds no implicit fragment reference. onPreExecute shows a progress dialog on
	 * the UI thread, doInBackground calls the web service off it, and onPostExecute hands the
	 * result to the callback back on the UI thread.
	 */
	private static class PaquetesTask extends AsyncTask<String, Void, ArrayList<Paquete>> {

		Activity currentActivity;
		ProgressDialog dialog;
		private FragmentCallback mFragmentCallback;

		public PaquetesTask(Activity activity, FragmentCallback fragmentCallback) {
			currentActivity = activity;
			mFragmentCallback = fragmentCallback;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(currentActivity, null, "Actualizando paquetes...");
		}

		@Override
		protected ArrayList<Paquete> doInBackground(String... params) {
			WebService service = new WebService();
			// params[0] is the tab code passed to execute.
			return service.obtenerPaquetes(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<Paquete> result) {
			// A screen closed or rebuilt (e.g. rotated) while loading has lost its window.
			if (currentActivity.isFinishing() || currentActivity.isChangingConfigurations()) {
				return;
			}
			// Dismissed before the callback so any alert the callback shows is not hidden behind
			// the spinner.
			dialog.dismiss();

			mFragmentCallback.onTaskDone(result);
		}
	}

	/**
	 * Receives the task's result on the UI thread once the progress dialog is dismissed.
	 */
	public interface FragmentCallback {
		void onTaskDone(ArrayList<Paquete> resultado);
	}
}
