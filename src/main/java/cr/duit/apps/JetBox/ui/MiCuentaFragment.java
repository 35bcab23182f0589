package cr.duit.apps.JetBox.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.adapters.MiCuentaAdapter;
import cr.duit.apps.JetBox.db.DatabaseHandler;

import java.util.ArrayList;

/*
 * Fragment de la opción personal en el menú lateral.
 * Posee 5 opciones que muestran la información de la cuenta del usuario.
 * */

public class MiCuentaFragment extends Fragment implements View.OnClickListener {

	/** The fragment argument representing the section number for a fragment. */
	public static final String ARG_VIEW_NUMBER = "view_number";

	private ListView list;
	private ArrayList<String> lista;
	private View mRoot;

	/** Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes). */
	public MiCuentaFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.fragment_mi_cuenta, container, false);

		// Obtención del número de la vista actual (por posición).
		int i = getArguments().getInt(ARG_VIEW_NUMBER);

		// Se filtra el título de la posición del arreglo.
		String view = getResources().getStringArray(R.array.views_array)[i];

		// Se coloca el título en el action bar.
		getActivity().setTitle(view);

		list = (ListView) mRoot.findViewById(R.id.miCuenta_lista);
		lista = new ArrayList<String>();

		SharedPreferences settings = getActivity().getSharedPreferences(
				"JetBoxPrefs", Context.MODE_PRIVATE);
		String jbUsername = settings.getString("jbUsername", "ANDROID TEST");

		// Row order matters: the tapped position is passed as "posicion" to
		// MiCuentaDetallesActivity, so reordering these rows changes what each one opens.
		lista.add("Datos Personales");
		lista.add(jbUsername);
		lista.add("Entrega");
		lista.add("Mi Dirección en Miami");
		lista.add("Entrega en Costa Rica");

		MiCuentaAdapter adapter = new MiCuentaAdapter(lista, getActivity());
		list.setAdapter(adapter);

		// Método que detecta cuál item fue seleccionado.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int posicion, long id) {

				Intent intent = new Intent(getActivity(),
						MiCuentaDetallesActivity.class);
				intent.putExtra("posicion", posicion);
				startActivity(intent);

			}
		});

		Button boton = (Button) mRoot.findViewById(R.id.miCuenta_logoutBtn);
		boton.setOnClickListener(this);

		return mRoot;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.miCuenta_logoutBtn:
			cerrarSesion();
			break;

		default:
			break;
		}
	}

	/**
	 * Logout removes the session keys from JetBoxPrefs and empties the local benefits and
	 * consignee tables. It then opens InicioActivity and finishes the host activity. commit()
	 * writes synchronously before navigating away.
	 */
	public void cerrarSesion() {
		SharedPreferences settings = getActivity().getSharedPreferences(
				"JetBoxPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("jbUser");
		editor.remove("jbPass");
		editor.remove("jbUsername");
		editor.remove("jbContrato");
		editor.remove("simbCount");
		editor.remove("loggedIn");
		editor.commit();

		DatabaseHandler.getInstance(getActivity())
				.deleteAllBeneficiosPromociones();
		DatabaseHandler.getInstance(getActivity()).deleteAllConsignatarios();

		Intent intent = new Intent(getActivity(), InicioActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
}
