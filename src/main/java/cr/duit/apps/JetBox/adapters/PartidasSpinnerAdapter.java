/*
 * Backs a spinner of Partida entries, where each row shows a description and a percentage in a
 * partida_spinner_item layout. A row is inflated only when the spinner supplies no recycled view.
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
import cr.duit.apps.JetBox.model.Partida;

import java.util.ArrayList;

public class PartidasSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	LayoutInflater inflater;
	Context context;
	private ArrayList<Partida> datos;
	
	public PartidasSpinnerAdapter(ArrayList<Partida> data, Context cont) {
		datos=data;
		context=cont;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Swaps only the list reference; the spinner shows the new entries when it redraws.
	 */
	public void setList(ArrayList<Partida> data){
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
	        spinView = vi.inflate(R.layout.partida_spinner_item, null);     
	    }
		TextView descripcion=(TextView) spinView.findViewById(R.id.descripcionLbl);
		TextView porcentaje=(TextView) spinView.findViewById(R.id.porcentajeLbl);
		descripcion.setText(datos.get(position).getDescripcion());
		// Appends a percent sign to the stored value, e.g. a porcentaje of 13 displays as "13%",
		// with no scaling or other formatting.
		porcentaje.setText(datos.get(position).getPorcentaje()+"%");
	    return spinView;
	}	

}
