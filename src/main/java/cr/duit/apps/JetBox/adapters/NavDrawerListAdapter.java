/*
 * Fills the navigation drawer with one row per section title, each using the drawer_list_item
 * layout. getView sets the title text and then chooses a left-side icon by row position, so each
 * icon follows the row index rather than the title.
 */
package cr.duit.apps.JetBox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cr.duit.apps.JetBox.R;

public class NavDrawerListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private Context context;
	/**
	 * Title order must match the icon order in getView: index 0 gets ic_paquetes_b2 and index 5
	 * gets ic_cuenta_b2.
	 */
	String[] titulosSecciones;
	
	public NavDrawerListAdapter(String[] data, Context cont) {
		titulosSecciones=data;
		context=cont;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(String[] data){
		titulosSecciones=data;
	}

	@Override
	public int getCount() {
		return titulosSecciones.length;
	}

	@Override
	public Object getItem(int pos) {
		return titulosSecciones[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
		
		if(v==null)
		{
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    v = vi.inflate(R.layout.drawer_list_item, null);     
		}
		
		//inflate layout elements
		TextView titulo=(TextView)v.findViewById(R.id.drawer_text);//obtiene la referencia del label para title
		
		
		titulo.setText(titulosSecciones[position]);//asigna el titulo de la posicion que se le asigno
				
		
		
		//SetIcons
		
		switch (position) {
		case 0://Paquetes
			// The arguments are the left, top, right and bottom drawable resources, and 0 means
			// none, so only a left icon is set.
			titulo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paquetes_b2, 0, 0, 0);
			break;

		case 1://Calculadora
			titulo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_calculadora_b2, 0, 0, 0);
			break;

		case 2://Preaviso
			titulo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_preaviso_b2, 0, 0, 0);
			break;

		case 3://Sucursales
			titulo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sucursales_b2, 0, 0, 0);
			break;

		case 4://Ofertas
			titulo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ofertas_b2, 0, 0, 0);
			break;

		case 5://Mi Cuenta
			titulo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cuenta_b2, 0, 0, 0);
			break;

		// Positions 6 and above set no icon in this call.
		default:
			break;
		}
				
		return v;
	}	

}
