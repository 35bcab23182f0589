/*
 * Shows the estimated shipping cost for the Calculo passed in the intent, as two tabbed lists:
 * Next Day and Economy. onCreate builds the tabs and gives each list an empty adapter through
 * prepararTab, then starts CalculadoraTask. The task shows the shared progress dialog, calls the
 * web service off the main thread, and hands the returned list to FragmentCallback, which splits
 * the rows between the two adapters. If the first entry's status is not 1, an error dialog opens,
 * and closing it closes the screen.
 */
package cr.duit.apps.JetBox.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.adapters.ResultadosCalculoAdapter;
import cr.duit.apps.JetBox.model.Calculo;
import cr.duit.apps.JetBox.model.DetalleValor;
import cr.duit.apps.JetBox.ws.WebService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ResultadosCalculadoraActivity extends Activity {

	private TabHost tabs;
	private TabHost.TabSpec spec;
	private ListView lista1;
	private ListView lista2;
	private ArrayList<DetalleValor> calculosNextDay;
	private ArrayList<DetalleValor> calculosEconomy;
	private View mRoot;
	/**
	 * Progress dialog shared with CalculadoraTask: the task shows it before the request and
	 * dismisses it after the callback, and onDestroy dismisses it too.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultados_calculadora);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// The tab host view is the root under which both lists and both tab contents are looked
		// up.
		mRoot = findViewById(R.id.tabhost);
		tabs = (TabHost) mRoot.findViewById(R.id.tabhost);
		tabs.setup();

		// Must run before the task starts, because the callback casts the adapters that
		// prepararTab sets on lista1 and lista2.
		prepararTab();

		spec = tabs.newTabSpec("tag1");
		spec.setContent(R.id.calc_res_NextDay);
		spec.setIndicator("Next Day");
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tag2");
		spec.setContent(R.id.calc_res_Economy);
		spec.setIndicator("Economy");
		tabs.addTab(spec);

		// CalculadoraTask.onPreExecute runs synchronously inside execute below and uses this
		// dialog, so it must exist before execute is called.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}

		Calculo calculo = getIntent().getParcelableExtra("calculoObj");

		CalculadoraTask tarea = new CalculadoraTask(this, new FragmentCallback() {
			@Override
			public void onTaskDone(ArrayList<DetalleValor> resultado) {
				calculosNextDay = new ArrayList<DetalleValor>();
				calculosEconomy = new ArrayList<DetalleValor>();

				// Only a first entry with status 1 counts as a result; any other status shows the
				// error dialog, and closing it closes the screen.
				switch (resultado.get(0).getStatus()) {
				case 1:
					// With 11 entries, indexes 0–9 fill Next Day and index 10 is not shown, so
					// Economy keeps its empty view. Any other size needs at least 20 entries:
					// indexes 0–9 go to Next Day and 10–19 go to Economy. For example, with 21
					// entries index 20 is not shown.
					switch (resultado.size()) {
					case 11:
						for (int i = 0; i <= 9; i++) {
							calculosNextDay.add(resultado.get(i));
						}
						ResultadosCalculoAdapter adapter = (ResultadosCalculoAdapter) lista1.getAdapter();
						adapter.setList(calculosNextDay);
						adapter.notifyDataSetChanged();
						break;
					default:
						for (int i = 0; i <= 9; i++) {
							calculosNextDay.add(resultado.get(i));
							calculosEconomy.add(resultado.get(i + 10));
						}
						ResultadosCalculoAdapter adapter1 = (ResultadosCalculoAdapter) lista1.getAdapter();
						adapter1.setList(calculosNextDay);
						adapter1.notifyDataSetChanged();

						ResultadosCalculoAdapter adapter2 = (ResultadosCalculoAdapter) lista2.getAdapter();
						adapter2.setList(calculosEconomy);
						adapter2.notifyDataSetChanged();
						break;
					}
					break;
				default:
					mensaje();
					break;
				}
			}
		});
		tarea.execute(calculo);

		// This reminder appears at once, alongside the progress dialog, not after the results
		// arrive.
		new AlertDialog.Builder(this).setTitle("Recuerde").setMessage("El costo indicado es un estimado")
				.setNeutralButton("OK", null).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The screen closes once the error has been read and its dialog closed.
	 */
	private void mensaje() {
		new AlertDialog.Builder(this).setTitle("Error").setMessage("Ha ocurrido un error. Inténtelo nuevamente.")
				.setNeutralButton("OK", null).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing would outlive its window.
		dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Only the Economy list gets an empty view, because a Next Day-only result leaves that list
	 * without rows.
	 */
	public void prepararTab() {
		lista1 = (ListView) mRoot.findViewById(R.id.calc_res_list1);
		lista2 = (ListView) mRoot.findViewById(R.id.calc_res_list2);
		lista2.setEmptyView(mRoot.findViewById(R.id.empty));

		lista1.setAdapter(new ResultadosCalculoAdapter(new ArrayList<DetalleValor>(), this));
		lista2.setAdapter(new ResultadosCalculoAdapter(new ArrayList<DetalleValor>(), this));
	}

	public interface FragmentCallback {
		void onTaskDone(ArrayList<DetalleValor> resultado);
	}

	/**
	 * Static, holding the activity through a WeakReference so the pending request does not keep
	 * the screen alive.
	 */
	public static class CalculadoraTask extends AsyncTask<Calculo, Void, ArrayList<DetalleValor>> {

		WeakReference<ResultadosCalculadoraActivity> context;
		private FragmentCallback mFragmentCallback;

		public CalculadoraTask(ResultadosCalculadoraActivity activity, FragmentCallback fragmentCallback) {
			this.context = new WeakReference<ResultadosCalculadoraActivity>(activity);
			this.mFragmentCallback = fragmentCallback;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread during execute in onCreate, so the activity is still
			// referenced here.
			context.get().dialog.setMessage("Obteniendo resultados...");
			context.get().dialog.show();
		}

		@Override
		protected ArrayList<DetalleValor> doInBackground(Calculo... params) {
			WebService servicio = new WebService();
			// Only the first Calculo passed to execute is sent.
			return servicio.calcular(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<DetalleValor> result) {
			// A screen closed or collected meanwhile has nothing to show.
			if (context.get() == null || context.get().isFinishing()) {
				return;
			}
			// The callback fills the lists before the progress dialog is dismissed.
			mFragmentCallback.onTaskDone(result);
			context.get().dialog.dismiss();
		}
	}

}
