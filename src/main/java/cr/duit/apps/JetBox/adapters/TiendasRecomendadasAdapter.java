/*
 * Lists recommended stores by name, one text row per entry, recycling rows through convertView and
 * inflating new ones only when none is offered.
 */
package cr.duit.apps.JetBox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.model.TiendaRecomendada;

import java.util.ArrayList;

public class TiendasRecomendadasAdapter extends BaseAdapter {
	
	private ArrayList<TiendaRecomendada> datos;
	Context context;
	LayoutInflater inflater;
	
	public TiendasRecomendadasAdapter(ArrayList<TiendaRecomendada> data, Context cont){
		this.datos = data;
		this.context = cont;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(ArrayList<TiendaRecomendada> data){
		this.datos=data;
	}

	public int getCount() {
		return datos.size();
	}

	public Object getItem(int index) {
		return datos.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows use the ofertas_list_item layout, and its oferta_nombreLbl text view holds the
			// store name.
			v = vi.inflate(R.layout.ofertas_list_item, null);
		}
		
		TextView nombreView = (TextView) v.findViewById(R.id.oferta_nombreLbl);
		TiendaRecomendada tiendasRecom = datos.get(position);

		// Only the name is bound; any other views in the layout keep what the recycled row already
		// showed.
		nombreView.setText(tiendasRecom.getNombre());
		return v;
	}

}
