/*
 * Lists a package's details as key/value rows, one per DetalleValor, in a
 * detalles_paquete_list_item layout. A row whose key is exactly "oneBox" shows only an image in
 * place of its text. setList only replaces the list reference; the list view shows the new rows
 * after notifyDataSetChanged is called.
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

public class DetallesPaqueteAdapter extends BaseAdapter{

	LayoutInflater inflater;
	Context context;
	private ArrayList<DetalleValor> datos;
	
	public DetallesPaqueteAdapter(ArrayList<DetalleValor> data, Context cont) {
		datos=data;
		context=cont;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(ArrayList<DetalleValor> data){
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
		View v=convertView;		
		if(v==null)
		{
			LayoutInflater vi=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=vi.inflate(R.layout.detalles_paquete_list_item, null);
		}
		
		DetalleValor detalle=datos.get(position);
		
		ImageView imgOneBox=(ImageView)v.findViewById(R.id.img_one_box);
		TextView llave=(TextView)v.findViewById(R.id.llaveLbl);
		TextView valor=(TextView)v.findViewById(R.id.valorLbl);
		
		// Both branches set every visibility because a recycled row may come from the other kind;
		// e.g. a former "oneBox" row reused for a normal detail must show its labels again and
		// hide the image.
		if(detalle.getLlave().equals("oneBox")){
			imgOneBox.setVisibility(View.VISIBLE);
			// Padding is in pixels, 20 above and 20 below the image, with none at the sides.
			imgOneBox.setPadding(0, 20, 0, 20);
			llave.setVisibility(View.GONE);
			valor.setVisibility(View.GONE);
		}
		else{
			imgOneBox.setVisibility(View.GONE);
			llave.setVisibility(View.VISIBLE);
			valor.setVisibility(View.VISIBLE);
			llave.setText(detalle.getLlave());
			valor.setText(detalle.getValor());
		}
		
		return v;
	}

}
