/*
 * Displays account details as a read-only list of DetalleValor rows, in which the positions listed
 * in titulos are section headers. getHeader decides for each position whether the row is a header,
 * and getView then inflates a header, single-value or key/value layout and tags the view with its
 * kind. Every row is disabled, so no row responds to clicks.
 */
package cr.duit.apps.JetBox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.model.DetalleValor;

import java.util.ArrayList;

public class MiCuentaDetallesAdapter extends BaseAdapter {

	LayoutInflater inflater;
	/**
	 * These are absolute row positions; e.g. {0, 4} makes rows 0 and 4 headers, and their order
	 * does not matter because getHeader checks each entry.
	 */
	private int[] titulos;//posiciones de etiquetas de cuadros
	private static final Integer LIST_HEADER=0;
	private static final Integer LIST_ITEM=1;
	private static final Integer LIST_ITEM2=2;
	private Context context;
	private ArrayList<DetalleValor> datos;
	
	public MiCuentaDetallesAdapter(ArrayList<DetalleValor> data, int[] pos, Context cont) {
		datos=data;
		titulos=pos;
		context=cont;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(ArrayList<DetalleValor> data){
		datos=data;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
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
	
	//posicion absoluta del titulo
	private String getHeader(int position) {
		// Each call scans titulos in turn, and a header's text is taken from that row's getValor,
		// so the header row's key is never displayed.
		for (int pos : titulos) {
			if(position==pos){
				return datos.get(position).getValor();
			}
		}
		
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String headerText=getHeader(position);
		View item=null;
		
		if(headerText!=null){
			item=convertView;
			//Only header views can be reused for other header views
			if((item==null) ||(item.getTag()==LIST_ITEM || item.getTag()==LIST_ITEM2)){
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    item= vi.inflate(R.layout.mi_cuenta_header, null);    
			    item.setTag(LIST_HEADER);
			}
			
			TextView headerTextView=(TextView)item.findViewById(R.id.miCuenta_headerTxt);
			headerTextView.setText(headerText);
		}
		else{
			item=convertView;
			//Item views are always inflated again
			if((item==null) ||(item.getTag()==LIST_HEADER || item.getTag()==LIST_ITEM || item.getTag()==LIST_ITEM2)){
				// A key equal to "" selects the one-field layout, which shows only the value; any
				// other key uses the two-field layout with both key and value.
				if(datos.get(position).getLlave().equals("")){//detalle es de un solo campo
					LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					item= vi.inflate(R.layout.mi_cuenta_item, null);
					item.setTag(LIST_ITEM);
				
					TextView itemText=(TextView)item.findViewById(R.id.miCuenta_itemText);
					itemText.setText(datos.get(position).getValor());
				}
				else{//detalle es de dos campos
					LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					item= vi.inflate(R.layout.mi_cuenta_item2, null);
					item.setTag(LIST_ITEM2);
				
					TextView t1=(TextView)item.findViewById(R.id.miCuenta_detalleEtiqueta);
					t1.setText(datos.get(position).getLlave());
					TextView t2=(TextView)item.findViewById(R.id.miCuenta_detalleValor);
					t2.setText(datos.get(position).getValor());
				}
			}
		}
		
	    return item;
	}	

}
