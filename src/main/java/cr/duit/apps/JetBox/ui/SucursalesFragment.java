/*
 * Fragment that lists branches loaded from the local database. Its title is picked from
 * views_array using the ARG_VIEW_NUMBER argument. Tapping a row opens DetallesSucursalActivity
 * with that branch under "sucursalObj".
 */
package cr.duit.apps.JetBox.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.adapters.SucursalesAdapter;
import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.model.Sucursal;

import java.util.ArrayList;

public class SucursalesFragment extends Fragment {

	public static final String ARG_VIEW_NUMBER = "view_number";
	private ArrayList<Sucursal> sucursales;
	private ListView list;
	private View mRoot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_sucursales, container, false);
		// Requires an arguments bundle; the number is used as an index into views_array, so it
		// must be within that array's range.
		int viewNumber = getArguments().getInt(ARG_VIEW_NUMBER);
		String title = getResources().getStringArray(R.array.views_array)[viewNumber];
		getActivity().setTitle(title);

		list = (ListView) mRoot.findViewById(R.id.suc_listView);

		// Read synchronously while the view is created; the same list is kept for the click lookup
		// below.
		sucursales = DatabaseHandler.getInstance(getActivity()).getAllSucursales();
		
		// The adapter starts empty and receives the branch list through setList.
		SucursalesAdapter adapter = new SucursalesAdapter(new ArrayList<Sucursal>(), getActivity());
		list.setAdapter(adapter);
		
		adapter.setList(sucursales);
		adapter.notifyDataSetChanged();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posicion, long id) {
				Intent intent = new Intent(getActivity(), DetallesSucursalActivity.class);
				// The position indexes the same list that was given to the adapter, so rows and
				// items line up.
				intent.putExtra("sucursalObj", sucursales.get(posicion));
				startActivity(intent);
			}
		});
		return mRoot;
	}
}
