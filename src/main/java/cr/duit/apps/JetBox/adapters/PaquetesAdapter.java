/*
 * Lists packages, one row per Paquete, in a paquetes_list_item layout showing an icon, a guide
 * label, a detail, a sender and a date. getView reuses a recycled row when given one and
 * overwrites all five of these fields, so nothing from the row's previous package remains.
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
import cr.duit.apps.JetBox.model.Paquete;

import java.util.ArrayList;

public class PaquetesAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	Context context;
	private ArrayList<Paquete> datos;
	
	public PaquetesAdapter(ArrayList<Paquete> data, Context cont) { 
		datos=data;
		context=cont;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces only the list reference; the rows change once the list view redraws, e.g. after
	 * notifyDataSetChanged.
	 */
	public void setList(ArrayList<Paquete> data){
		datos=data;
	}
	
	@Override
	public int getCount() {
		return datos.size();
	}

	@Override
	public Object getItem(int index) {
		return datos.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		        
		//inflate layout
        View v=convertView;
        if(v==null)
        {
         LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         v = vi.inflate(R.layout.paquetes_list_item, null);
        }
     
        //inflate layout elements
        ImageView image=(ImageView)v.findViewById(R.id.icon);
        TextView guiaView=(TextView)v.findViewById(R.id.guiaLbl);
        TextView detalleView=(TextView)v.findViewById(R.id.detalleLbl);
        TextView remitenteView=(TextView)v.findViewById(R.id.remitenteLbl);
        TextView fechaView=(TextView)v.findViewById(R.id.fechaLbl);

        Paquete paq=datos.get(position);
        
        //assign values
        
        image.setImageResource(paq.getFoto());
        
        // Only a guide exactly 8 characters long is shown as it is, with a trailing space; e.g.
        // "12345678" shows "12345678 ", while a 6-character guide shows "PREAVISO ".
        if(paq.getGuia().length()==8){
        	guiaView.setText(paq.getGuia()+" ");
        }
        else{
        	guiaView.setText("PREAVISO ");
        }
        detalleView.setText(paq.getDetalle());        
        remitenteView.setText(paq.getRemitente());
        fechaView.setText(paq.getFecha());
		
		return v;
    }
}
