/*
 * Supplies a spinner with one row per BeneficiosPromociones entry, showing each entry's name in a
 * preaviso_bp_spinner_item layout. The spinner reads getCount and then calls getView for each row
 * it draws, passing back an earlier row for reuse when it has one.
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
import cr.duit.apps.JetBox.model.BeneficiosPromociones;

import java.util.ArrayList;

public class BPsSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	LayoutInflater inflater;
	Context context;
	private ArrayList<BeneficiosPromociones> datos;
	
	public BPsSpinnerAdapter(ArrayList<BeneficiosPromociones> data, Context cont) {
		datos=data;
		context=cont;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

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
		// The row position doubles as the ID, so IDs shift whenever entries are added or removed.
		return posicion;
	}

	/**
	 * BaseAdapter's getDropDownView calls this method, so the open dropdown uses the same layout
	 * as the closed spinner.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View spinView = convertView;
	    
	    // A non-null convertView is a row handed back for reuse, so inflation happens only when
	    // none is available.
	    if(spinView == null)
	    {
	        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        spinView = vi.inflate(R.layout.preaviso_bp_spinner_item, null);     
	    }
		TextView bp=(TextView) spinView.findViewById(R.id.preav_bp_spinnerTxt);
		bp.setText(datos.get(position).getNombre());
	    return spinView;
	}	

}
