/*
 * Feeds key/value rows of DetalleValor to a list view, one row per list entry. getView reuses a
 * recycled row when the list offers one and inflates a new one otherwise. A row whose key is
 * "oneBox" shows only the image, and every other row shows the key and value as text.
 */
package cr.duit.apps.JetBox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.model.DetalleValor;

import java.util.ArrayList;

public class ResultadosPreavisoAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, so changes the caller makes to this list appear in the rows; a null list
	 * makes getCount fail.
	 */
	private ArrayList<DetalleValor> datos;
	Context context;
	LayoutInflater inflater;
	
	public ResultadosPreavisoAdapter(ArrayList<DetalleValor> data, Context cont){
		this.datos = data;
		this.context = cont;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Only swaps the reference and does not notify observers, so the list view redraws only when
	 * something else triggers it.
	 */
	public void setList(ArrayList<DetalleValor> data){
		this.datos=data;
	}

	public int getCount() {
		return datos.size();
	}

	public Object getItem(int posicion) {
		return datos.get(posicion);
	}

	/**
	 * The id is the position itself, so ids shift when entries are inserted or removed.
	 */
	public long getItemId(int posicion) {
		return posicion;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.resultados_preav_list_item, null);
		}

		DetalleValor preaviso = datos.get(position);
        ImageView imgOneBox=(ImageView) v.findViewById(R.id.img_one_box);
		TextView etiqLbl = (TextView) v.findViewById(R.id.llaveLbl);
		TextView valorLbl = (TextView) v.findViewById(R.id.valorLbl);

        // Each branch sets the visibility of all three views because a recycled row keeps the
        // state of its previous item; otherwise a reused "oneBox" row would keep its labels
        // hidden.
        if (preaviso.getLlave().equals("oneBox")){
            //colocar la imagen de One Box
            imgOneBox.setVisibility(View.VISIBLE);
            // setPadding takes pixels: 20 above and 20 below the image, left and right 0.
            imgOneBox.setPadding(0,20,0,20);
            etiqLbl.setVisibility(View.GONE);
            valorLbl.setVisibility(View.GONE);

        }  else{
            imgOneBox.setVisibility(View.GONE);
            etiqLbl.setVisibility(View.VISIBLE);
            valorLbl.setVisibility(View.VISIBLE);

            etiqLbl.setText(preaviso.getLlave());
            valorLbl.setText(preaviso.getValor());
        }

		return v;
	}

}
