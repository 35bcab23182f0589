/*
 * Builds a calculator form from locally stored categories and items, collects value, weight and
 * optional dimensions, and hands them as a Calculo to ResultadosCalculadoraActivity. Picking a
 * category refills the shared partidas list, which both the item spinner and calcular read by
 * position, so the two stay aligned. Changes to the weight text and unit drive hideMetrics, which
 * shows the dimension inputs only above a unit-specific threshold. The send button runs calcular,
 * which needs a network connection and a weight, then starts the result screen and clears the
 * form.
 */
package cr.duit.apps.JetBox.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.adapters.CategoriasSpinnerAdapter;
import cr.duit.apps.JetBox.adapters.PartidasSpinnerAdapter;
import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.model.Calculo;
import cr.duit.apps.JetBox.model.Categoria;
import cr.duit.apps.JetBox.model.Partida;
import cr.duit.apps.JetBox.textFilters.DecimalDigitsInputFilter;

import java.util.ArrayList;

public class CalculadoraFragment extends Fragment implements OnClickListener {

	/**
	 * The fragment argument holding the index of the view to show.
	 */
	public static final String ARG_VIEW_NUMBER = "view_number";
	
	private View rootView;
	private Spinner spinner, opcionesPeso, spinnerCategorias, spinnerMedidas;
	private PartidasSpinnerAdapter adapter;
	private DatabaseHandler db;
	private EditText valor, peso, editTextLargo, editTextAncho, editTextAlto;
	private ArrayList<Partida> partidas;
	private ArrayList<Categoria> categorias;
	private TextView textViewNota, textViewAncho, textViewLargo, textViewAlto;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_calculadora, container, false);
		// Arguments must be set before the fragment is shown, and the index must fall within
		// views_array, because the title is looked up by it.
		int viewNumber = getArguments().getInt(ARG_VIEW_NUMBER);
		String view = getResources().getStringArray(R.array.views_array)[viewNumber];
		getActivity().setTitle(view);
		
		db = DatabaseHandler.getInstance(getActivity());
		categorias = db.getAllCategorias();
		
		// The stored contract text fills the header, and the literal default is shown when nothing
		// was saved.
		SharedPreferences settings = getActivity().getSharedPreferences("JetBoxPrefs", Context.MODE_PRIVATE);
		TextView contratoTXT = (TextView) rootView.findViewById(R.id.calc_contratoTxt);
		contratoTXT.setText(settings.getString("jbContrato", "Movimiento T"));
		
		CategoriasSpinnerAdapter adapterC = new CategoriasSpinnerAdapter(categorias, getActivity());
		// The item adapter starts empty and gets its list the first time the category spinner
		// reports a selection, which Android does once after layout for the initial item.
		adapter = new PartidasSpinnerAdapter(new ArrayList<Partida>(), getActivity());
		
		spinnerCategorias = (Spinner) rootView.findViewById(R.id.calc_categoriaTxt);
		spinnerCategorias.setPrompt("Seleccione una categor\u00eda:");
		spinnerCategorias.setAdapter(adapterC);
		spinnerCategorias.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected (AdapterView<?> parentView, View selectedItemView, int position, long id) {
				
				// The first category lists every item
				int pos = spinnerCategorias.getSelectedItemPosition();
				// Other positions look up the category at the same index in categorias, so the
				// category adapter must present categorias in its own order.
				if( pos == 0 ) {
					partidas = db.getAllPartidas();
					adapter.setList(partidas);
					adapter.notifyDataSetChanged();
				} else {
					partidas = db.getAllPartidasEnCategoria(categorias.get(pos).getId());
					adapter.setList(partidas);
					adapter.notifyDataSetChanged();
				}
				
				// Resets the item spinner to the top of the new list so a position from the
				// previous list is not reused; the spinner field is assigned further down but is
				// set by the time a selection callback runs.
				spinner.setSelection(0);
			}
			
			public void onNothingSelected (AdapterView<?> parentView) {
			}
		});
		
		spinner = (Spinner) rootView.findViewById(R.id.calc_articuloTxt);
		spinner.setPrompt("Seleccione un art\u00edculo:");
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected (AdapterView<?> parentView, View selectedItemView, int position, long id) {
				
				int pos = spinner.getSelectedItemPosition();
				// Any permit flag other than the string "0" brings up a reminder dialog, and the
				// selection itself is kept.
				if( !partidas.get(pos).getPermiso().equals("0") ) {
					AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
					alert.setTitle("Recordatorio")
					     .setMessage("El art\u00edculo seleccionado requiere de un permiso y su importaci\u00f3n tiene un costo adicional.")
					     .setNeutralButton("OK", null).show();
				}
				
			}
			
			public void onNothingSelected (AdapterView<?> parentView) {
			}
		});

		Button boton = (Button) rootView.findViewById(R.id.enviarBtn);
		boton.setOnClickListener(this);

		textViewNota = (TextView) rootView.findViewById(R.id.calc_notaLbl);
		textViewLargo = (TextView) rootView.findViewById(R.id.calc_largoLbl);
		textViewAncho = (TextView) rootView.findViewById(R.id.calc_anchoLbl);
		textViewAlto = (TextView) rootView.findViewById(R.id.calc_altoLbl);
		editTextLargo = (EditText) rootView.findViewById(R.id.calc_largoTxt);
		editTextAncho = (EditText) rootView.findViewById(R.id.calc_anchoTxt);
		editTextAlto = (EditText) rootView.findViewById(R.id.calc_altoTxt);
		spinnerMedidas = (Spinner) rootView.findViewById(R.id.calc_medidasTxt);

		valor = (EditText) rootView.findViewById(R.id.calc_valorTxt);
		// Each numeric field gets its own DecimalDigitsInputFilter built with 2, and setFilters
		// replaces any filters set in the layout.
		valor.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		
		editTextLargo.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		editTextAncho.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		editTextAlto.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		
		peso = (EditText) rootView.findViewById(R.id.calc_pesoTxt);
		peso.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		peso.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit so the dimension fields appear or disappear as the weight
				// crosses the threshold.
				hideMetrics();				
			}
		});
		
		opcionesPeso = (Spinner) rootView.findViewById(R.id.calc_pesoOpcTxt);
		opcionesPeso.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A unit change re-checks the same weight against the other unit's threshold.
				hideMetrics();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		return rootView;
	}

	// Dimensions are only asked for above a weight threshold (pounds or kilograms)
	public void hideMetrics() {
		// An empty weight leaves visibility as it was. Position 0 hides below 9.02 and position 1
		// hides below 4.01, so a weight of 9 hides the dimensions in position 0 but shows them in
		// position 1. Any other position changes nothing.
		if( !peso.getText().toString().equals("") ) {
			switch( opcionesPeso.getSelectedItemPosition() ) {
			case 0:
				if( Double.parseDouble(peso.getText().toString()) < 9.02 ) {
					setVisibility(View.GONE);
				}
				else {
					setVisibility(View.VISIBLE);
				}
				break;
				
			case 1:
				if( Double.parseDouble(peso.getText().toString()) < 4.01 ) {
					setVisibility(View.GONE);
				}
				else {
					setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the send button is handled; other views registered with this listener would do
		// nothing.
		switch( v.getId() ) {
		case R.id.enviarBtn:
			calcular();
			break;
		}
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// An absent network, or one not yet connected, counts as offline.
		if (ni == null || !ni.isConnected()) {
			// There are no active networks.
			return false;
		} else
			return true;
	}

	private void cleanForm() {
		valor.setText("");
		// Clearing the weight also fires afterTextChanged, but hideMetrics ignores empty text, so
		// the dimension fields keep their last visibility.
		peso.setText("");
		editTextLargo.setText("");
		editTextAncho.setText("");
		editTextAlto.setText("");
	}
	
	private void calcular() {
		// The network check comes first, so an offline user gets that reminder even when the
		// weight is empty.
		if (isNetworkConnected()) {
			EditText editText = (EditText) rootView.findViewById(R.id.calc_pesoTxt);

			if (!editText.getText().toString().equals("")) {
				Calculo calculo = new Calculo();
				// The item code comes from the list entry at the item spinner's position, so
				// partidas must still match what that spinner shows.
				calculo.setPartida("" + partidas.get(spinner.getSelectedItemPosition()).getPartida());
				// Value and dimensions are passed as raw text and may be empty; only the weight is
				// required.
				calculo.setValor(valor.getText().toString());
				calculo.setPeso(peso.getText().toString());
				calculo.setLargo(editTextLargo.getText().toString());
				calculo.setAncho(editTextAncho.getText().toString());
				calculo.setAlto(editTextAlto.getText().toString());
				// Unlike hideMetrics, this picks the unit by item id rather than position: id 0
				// means LB and anything else means KG, and the same holds for IN versus CM below.
				if ( opcionesPeso.getSelectedItemId() == 0 ) {
					calculo.setUnidad("LB");
				} else {
					calculo.setUnidad("KG");
				}
				if ( spinnerMedidas.getSelectedItemId() == 0 ) {
					calculo.setMedida("IN");
				} else {
					calculo.setMedida("CM");
				}
				
				Intent intent = new Intent(getActivity(), ResultadosCalculadoraActivity.class);
				// The Calculo travels as the intent extra "calculoObj", so it is read back under
				// that key.
				intent.putExtra("calculoObj", calculo);
				startActivity(intent);
				
				// The form is cleared right after the result screen starts, so returning here
				// shows empty inputs.
				cleanForm();
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				alert.setTitle("Recordatorio")
						.setMessage("Para procesar un c\u00e1lculo es necesario digitar el peso del producto.")
						.setNeutralButton("OK", null).show();
			}
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle("Recordatorio").setMessage("Para procesar un c\u00e1lculo requiere acceso a Internet.").setNeutralButton("OK", null).show();
		}
	}
	
	public void setVisibility(int v) {
		// Toggles the note, the three dimension labels and fields, the measure spinner and their
		// four container layouts together, so they stay in step.
		textViewNota.setVisibility(v);
		textViewLargo.setVisibility(v);
		textViewAncho.setVisibility(v);
		textViewAlto.setVisibility(v);
		editTextAlto.setVisibility(v);
		editTextAncho.setVisibility(v);
		editTextLargo.setVisibility(v);
		spinnerMedidas.setVisibility(v);
		rootView.findViewById(R.id.lyt_nota).setVisibility(v);
		rootView.findViewById(R.id.lyt_alto).setVisibility(v);
		rootView.findViewById(R.id.lyt_ancho).setVisibility(v);
		rootView.findViewById(R.id.lyt_largo).setVisibility(v);
	}
}
