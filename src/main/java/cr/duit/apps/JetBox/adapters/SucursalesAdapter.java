/*
 * Shows branches in a list view, one row each, with the name as text and the branch photo as the
 * icon. Rows are recycled through convertView and filled again from the entry at that position.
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
import cr.duit.apps.JetBox.model.Sucursal;

import java.util.ArrayList;

public class SucursalesAdapter extends BaseAdapter {

	private ArrayList<Sucursal> datos;
	Context context;
	LayoutInflater inflater;
	
	public SucursalesAdapter(ArrayList<Sucursal> data, Context cont){
		this.datos = data;
		this.context = cont;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(ArrayList<Sucursal> data){
		this.datos=data;
	}

	public int getCount() {
		return datos.size();
	}

	public Object getItem(int index) {
		return datos.get(index);
	}

	public long getItemId(int index) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return index;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.sucursales_list_item, null);
		}
		
		TextView nombreView = (TextView) v.findViewById(R.id.suc_nombreLbl);
		ImageView imagen = (ImageView) v.findViewById(R.id.suc_Icon);
		Sucursal sucursales = datos.get(position);

		nombreView.setText(sucursales.getNombre());

		// Both branches set an image so a recycled row never keeps the previous branch's photo; a
		// null photo falls back to the launcher icon.
		if (sucursales.getFoto() != null) {
			imagen.setImageBitmap(sucursales.getFoto());
			
		} else {
			imagen.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_launcher_jetbox));
			
		}
		return v;
	}

}
