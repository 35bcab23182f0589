/*
 * Shows calculation results as key/value rows, one per DetalleValor, in a
 * resultados_calc_list_item layout. The row at position 9, the tenth, is styled as the total line,
 * and every other row gets the default styling.
 */
package cr.duit.apps.JetBox.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.model.DetalleValor;

import java.util.ArrayList;

public class ResultadosCalculoAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	private ArrayList<DetalleValor> datos;
	
	public ResultadosCalculoAdapter(ArrayList<DetalleValor> data, Context cont) {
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
			v=vi.inflate(R.layout.resultados_calc_list_item, null);
		}
		TextView llave=(TextView)v.findViewById(R.id.llaveLbl);
		TextView valor=(TextView)v.findViewById(R.id.valorLbl);
		DetalleValor detalle=datos.get(position);
		llave.setText(detalle.getLlave());
		valor.setText(detalle.getValor());
		
		//Total line
		if(position==9){
			v.setBackgroundColor(Color.rgb(24, 85, 165));
			llave.setTextColor(Color.WHITE);
			valor.setTextColor(Color.WHITE);
			valor.setTypeface(null,Typeface.BOLD);
		}
		else{
			v.setBackgroundColor(Color.rgb(255, 255, 255));
			llave.setTextColor(Color.BLACK);
			valor.setTextColor(Color.BLACK);
			valor.setTypeface(null,Typeface.NORMAL);
		}
		
		return v;
	}

}
