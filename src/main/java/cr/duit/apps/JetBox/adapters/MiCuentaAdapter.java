/*
 * Shows a list of strings in which positions 0 and 2 are section headers and every other position
 * is a selectable item. getView picks a header or item layout for each position and tags every
 * view it inflates, so a recycled view is reused only for a row of the same kind.
 */
package cr.duit.apps.JetBox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cr.duit.apps.JetBox.R;

import java.util.ArrayList;

public class MiCuentaAdapter extends BaseAdapter {

	LayoutInflater inflater;
	/**
	 * Tags stored on inflated views to tell header rows (0) from item rows (1) when a view comes
	 * back for reuse.
	 */
	private static final Integer LIST_HEADER=0;
	private static final Integer LIST_ITEM=1;
	private Context context;
	private ArrayList<String> datos;
	
	public MiCuentaAdapter(ArrayList<String> data, Context cont) {
		datos=data;
		context=cont;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(ArrayList<String> data){
		datos=data;
	}
	
	//positions 0 and 2 are section headers
	@Override
	public boolean isEnabled(int position) {
		if(position==0 || position==2)
			return false;
		else
			return true;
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
	
	/**
	 * Returns the row's text only at header positions and null elsewhere; getView uses the null to
	 * choose the item layout.
	 */
	private String getHeader(int position) {
		if(position==0 || position==2)
			return datos.get(position);
		else
			return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String headerText=getHeader(position);
		View item=null;
		
		if(headerText!=null){
			item=convertView;
			//Only header views can be reused for other header views
			if((item==null) ||(item.getTag()==LIST_ITEM)){
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    item= vi.inflate(R.layout.mi_cuenta_header, null);    
			    item.setTag(LIST_HEADER);
			}
			
			TextView headerTextView=(TextView)item.findViewById(R.id.miCuenta_headerTxt);
			headerTextView.setText(headerText);
		}
		else{
			item=convertView;
			//Only item views can be reused for other item views
			if((item==null) ||(item.getTag()==LIST_HEADER)){
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    item= vi.inflate(R.layout.mi_cuenta_item, null);
				item.setTag(LIST_ITEM);
			}
			
			TextView itemText=(TextView)item.findViewById(R.id.miCuenta_itemText);
			itemText.setText(datos.get(position));
		}
		
	    return item;
	}	
	
}
