/*
 * Backs a spinner of Consignatario entries, one row each, showing the entry's name in a
 * preaviso_consig_spinner_item layout. A row view is reused when the spinner provides one and
 * inflated otherwise.
 */
package cr.duit.apps.JetBox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.model.Consignatario;

import java.util.ArrayList;

public class ConsignatariosSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	LayoutInflater inflater;
	Context context;
	private ArrayList<Consignatario> datos;
	
	public ConsignatariosSpinnerAdapter(ArrayList<Consignatario> data, Context cont) {
		datos=data;
		context=cont;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The size is read on each call, so the held list alone sets the row count.
	 */
	@Override
	public int getCount() {
		return datos.size();
	}

	@Override
	public Object getItem(int posicion) {
		return datos.get(posicion);
	}

	@Override
	public long getItemId(int posicion) {
		// Position serves as the ID, so IDs are not tied to a particular Consignatario.
		return posicion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View spinView = convertView;
	    
	    if(spinView == null)
	    {
	        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        spinView = vi.inflate(R.layout.preaviso_consig_spinner_item, null);     
	    }
		// The text is overwritten on every call, which replaces whatever name a recycled row
		// showed before.
		TextView consig=(TextView) spinView.findViewById(R.id.preav_consig_spinnerTxt);
		consig.setText(datos.get(position).getNombre());
	    return spinView;
	}	

}
