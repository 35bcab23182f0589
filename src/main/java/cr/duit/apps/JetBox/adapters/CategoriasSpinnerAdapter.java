/*
 * Feeds a spinner one row per Categoria, showing each category's name in the platform's
 * simple_spinner_item layout.
 */
package cr.duit.apps.JetBox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import cr.duit.apps.JetBox.model.Categoria;

import java.util.ArrayList;

public class CategoriasSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
	
	LayoutInflater inflater;
	Context context;
	private ArrayList<Categoria> datos;

	public CategoriasSpinnerAdapter(ArrayList<Categoria> data, Context cont) {
		datos = data;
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
		// IDs are row positions, not values taken from the Categoria.
		return posicion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View spinView = convertView;
	    
	    // The platform layout is inflated only when the spinner supplies no recycled row; a reused
	    // row already contains the text1 label.
	    if(spinView == null)
	    {
	        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        spinView = vi.inflate(android.R.layout.simple_spinner_item, null);     
	    }
		// android.R.layout.simple_spinner_item labels its text with the id android.R.id.text1, so
		// the name is written there.
		TextView categoria=(TextView) spinView.findViewById(android.R.id.text1);
		categoria.setText(datos.get(position).getNombre());
	    return spinView;
	}	
	
}
