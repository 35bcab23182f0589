/*
 * Shows a static symbology layout; the menu's ready action closes the screen.
 */
package cr.duit.apps.JetBox.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import cr.duit.apps.JetBox.R;

public class SimbologiaActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simbologia);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// The home button is enabled, but onOptionsItemSelected handles only
			// simb_action_ready, so that action is the only way shown here to close the screen.
			actionBar.setHomeButtonEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.simbologia, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.simb_action_ready:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
