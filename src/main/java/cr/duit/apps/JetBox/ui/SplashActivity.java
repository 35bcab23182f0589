/*
 * Splash screen that routes the user based on two flags in the "JetBoxPrefs" preferences. While
 * "jbFirstTime" is true, onCreate shows a layout with a progress bar and onResume runs SyncTask,
 * which requests branches, recommended stores and country data. On success the flag is cleared and
 * InicioActivity opens; on failure the flag stays true, a toast appears, and the screen finishes
 * six seconds later. On later launches, onResume waits two seconds, then opens NavDrawerActivity
 * if "loggedIn" is set, or InicioActivity otherwise.
 */
package cr.duit.apps.JetBox.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.Toast;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.ws.WebService;

public class SplashActivity extends Activity {

	Context context;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private boolean firstTime;
	private Handler handler = new Handler();
	private SyncTask tarea;
	protected ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DatabaseHandler.getInstance(this).getMyWritableDatabase();

		settings = this.getSharedPreferences("JetBoxPrefs", MODE_PRIVATE);
		editor = settings.edit();

		context = this;

		// Defaults to true, so a launch with no saved flag counts as a first run.
		firstTime = settings.getBoolean("jbFirstTime", true);

		if (firstTime) {
			setContentView(R.layout.activity_splash2);
			mProgressBar = (ProgressBar) findViewById(R.id.splash_progressBar);
			mProgressBar.setIndeterminate(true);
		} else {
			setContentView(R.layout.activity_splash);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs in onResume, so a resume while the flag is true starts a new sync unless one is
		// still running.
		if (firstTime) {
			if (tarea != null && tarea.getStatus() != AsyncTask.Status.FINISHED) {
				return;
			}
			tarea = new SyncTask(this, new SyncCallback() {

				@Override
				public void onTaskDone(boolean exito) {
					if (exito) {

						editor.putBoolean("jbFirstTime", false);
						editor.commit();

						startActivity(new Intent(getApplicationContext(), InicioActivity.class));
						finish();
					} else {
						// The flag stays true, so the next launch runs the sync again.
						editor.putBoolean("jbFirstTime", true);
						editor.commit();
						final Toast toast = Toast.makeText(context, R.string.msg_syncError, Toast.LENGTH_LONG);
						toast.show();

						// Sleeps 6000 ms on a separate thread, then finishes the splash without
						// opening another screen.
						Thread timer = new Thread() {
							public void run() {
								try {
									sleep(6000);
									finish();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};

						timer.start();
					}
				}
			});
			tarea.execute();
		} else {
			// The 2000 ms delay is cancelled in onPause and posted again by the next onResume, so
			// the user is routed only while the splash is visible.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean isLoggedIn = settings.getBoolean("loggedIn", false);
					if (isLoggedIn) {
						startActivity(new Intent(getApplicationContext(), NavDrawerActivity.class));
						finish();
					} else {
						startActivity(new Intent(getApplicationContext(), InicioActivity.class));
						finish();
					}
				}
			}, 2000);

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The next resume posts the delay again.
		handler.removeCallbacksAndMessages(null);
	}

	public interface SyncCallback {
		void onTaskDone(boolean exito);
	}

	/**
	 * Holds a strong reference to the activity for the toast in onPreExecute.
	 */
	private static class SyncTask extends AsyncTask<Void, Void, Boolean> {

		SyncCallback callback;
		Activity currentActivity;

		public SyncTask(Activity activity, SyncCallback callback) {
			this.callback = callback;
			this.currentActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			final Toast toast = Toast.makeText(currentActivity, R.string.msg_sync, Toast.LENGTH_LONG);
			toast.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			WebService servicio = new WebService();
			// && short-circuits: each request runs only if the one before it returned 1, and all
			// three must return 1 for success.
			return servicio.obtenerSucursales() == 1 && servicio.obtenerTiendasRecomendadas() == 1
					&& servicio.obtenerDatosPais() == 1;
		}

		@Override
		protected void onPostExecute(Boolean exito) {
			callback.onTaskDone(exito);
		}

	}

}
