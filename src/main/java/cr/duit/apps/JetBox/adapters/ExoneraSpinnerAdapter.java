/*
 * Supplies a spinner with one row per Exonera entry, each labelled from the entry's estado and
 * cuenta values in a preaviso_exonera_spinner_item layout. A row is reused when the spinner offers
 * one.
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
import cr.duit.apps.JetBox.model.Exonera;

import java.util.ArrayList;

public class ExoneraSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	LayoutInflater inflater;
	Context context;
	private ArrayList<Exonera> datos;
	
	public ExoneraSpinnerAdapter(ArrayList<Exonera> data, Context cont) {
		datos=data;
		context=cont;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the list reference only; rows show the new entries after notifyDataSetChanged or
	 * the next redraw.
	 */
	public void setList(ArrayList<Exonera> data){
		datos=data;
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
		return posicion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View spinView = convertView;
	    
	    if(spinView == null)
	    {
	        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        spinView = vi.inflate(R.layout.preaviso_exonera_spinner_item, null);     
	    }
		TextView exonera=(TextView) spinView.findViewById(R.id.preav_exonera_spinnerTxt);
		// The label combines getEstado() and getCuenta() with +, and nothing is inserted between
		// them.
		exonera.setText(datos.get(position).getEstado()+datos.get(position).getCuenta());
	    return spinView;
	}	

}
