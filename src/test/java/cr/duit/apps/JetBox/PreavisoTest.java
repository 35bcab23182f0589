/*
 * Checks the hub's pre-notice section: filling the form, attaching an invoice photo from the
 * gallery, sending it to the test server and reading the summary. It also covers refused, failed
 * and cancelled cases. hub logs in and opens a drawer section, and llenar fills the form except
 * the value, attaches the picture through galeria and picks a promotion. resumen rebuilds the
 * summary screen from the started intent after passing it through a Parcel. FileLoader is also
 * driven directly through subir to check its answers.
 */
package cr.duit.apps.JetBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.Loader;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cr.duit.apps.JetBox.commons.Constants;
import cr.duit.apps.JetBox.commons.Utils;
import cr.duit.apps.JetBox.loaders.FileLoader;
import cr.duit.apps.JetBox.loaders.LoaderResult;
import cr.duit.apps.JetBox.model.BeneficiosPromociones;
import cr.duit.apps.JetBox.model.Preaviso;
import cr.duit.apps.JetBox.ui.ResultadosPreaviso;

@Config(qualifiers = "h1200dp")	// tall enough for every row of the summary
public class PreavisoTest extends JetBoxTest {

	/**
	 * Image bytes written to the gallery file; the copy the server stores must equal them byte for
	 * byte.
	 */
	private static final byte[] FOTO = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F',
			0, (byte) 0xFF, (byte) 0xD9};

	@Test
	public void sendsPreNoticeWithInvoicePhotoAndShowsSummary() throws Exception {
		Activity nav = hub(2);
		String promocion = llenar(nav, "1ZNUEVO0001", FOTO);
		// Once a picture is attached, the invoice view shows the attached text.
		assertEquals(nav.getString(R.string.preav_attached_invoice),
				((TextView) nav.findViewById(R.id.preav_invoice)).getText().toString());
		((EditText) nav.findViewById(R.id.preav_valorTxt)).setText("25.50");
		nav.findViewById(R.id.preav_enviarBtn).performClick();

		Activity resumen = resumen(nav);
		// The server keys uploaded invoices by tracking number.
		assertArrayEquals(FOTO, server.facturas.get("1ZNUEVO0001"));
		assertEquals(nav.getString(R.string.preav_results_invoice_attached), mensaje());
		String texto = text(resumen);
		// text ends each view's text with a newline, so each entry is a label followed by its
		// value.
		for (String fila : new String[] {"Tracking\n1ZNUEVO0001\n", "Valor\nUSD $25.50\n", "Promoción\n" + promocion + "\n",
				"Adjuntó factura\nSí\n"}) {
			assertTrue(texto, texto.contains(fila));
		}
	}

	@Test
	public void emptyFieldRefusedUploadAndServerDown() throws Exception {
		Activity nav = hub(2);
		// An empty picture is attached and the value is left unset, so this first send must be
		// refused.
		llenar(nav, "1ZNUEVO0002", new byte[0]);
		nav.findViewById(R.id.preav_enviarBtn).performClick();
		assertEquals("Asegúrese de completar toda la información requerida.", mensaje());

		// The server refuses an empty image: the summary tells the invoice was not attached.
		((EditText) nav.findViewById(R.id.preav_valorTxt)).setText("10");
		// With a value the form is accepted. The summary's message is the error text followed by
		// the not-attached text.
		nav.findViewById(R.id.preav_enviarBtn).performClick();
		Activity resumen = resumen(nav);
		assertTrue(server.facturas.isEmpty());
		assertEquals(nav.getString(R.string.preav_results_invoice_not_attached_error)
				+ nav.getString(R.string.preav_results_invoice_not_attached), mensaje());
		assertTrue(text(resumen).contains("Adjuntó factura\nNo\n"));

		File foto = new File(nav.getFilesDir(), "factura.jpg");
		Files.write(foto.toPath(), FOTO);
		FileLoader loader = new FileLoader("desconocido", foto);
		// An unknown tracking makes the upload answer API_ERROR.
		assertEquals(Constants.API_ERROR, subir(loader));
		server.stop();
		// Started again, the loader gives its answer back and does not send the file again.
		assertEquals(Constants.API_ERROR, subir(loader));
		// A new loader reaches no server, answers API_ERROR_SERVER_CONN and shows the
		// no-connection toast.
		assertEquals(Constants.API_ERROR_SERVER_CONN, subir(new FileLoader("desconocido", foto)));
		assertEquals(nav.getString(R.string.msg_err_no_server_conn), ShadowToast.getTextOfLatestToast());
		// An HTTP error names its status.
		Utils.showErrorToast(new VolleyError(new NetworkResponse(500, new byte[0], false, 0, null)));
		// Status 500 is shown with its own string.
		assertEquals(nav.getString(R.string.Error500), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutConsigneeOrPictureNothingIsSentOrAttached() throws Exception {
		// An account with no consignee, then pre-notice data that could not be loaded: the form is refused.
		Activity nuevo = next(LoginActivityTest.login("CR1003", "nuevo1003"));
		// Waiting for the promotions spinner makes sure the section has loaded before the form is
		// tried.
		seccion(nuevo, 2);
		waitFor(() -> ((Spinner) nuevo.findViewById(R.id.preav_beneficiosTxt)).getAdapter() != null);
		rechazado(nuevo);
		server.stop();
		seccion(nuevo, 2);
		// With the server down the section loads nothing; the test waits for its dialog to close
		// before trying the form again.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		rechazado(nuevo);

		// A picture the gallery gives no path for, then a cancelled gallery: no invoice is sent.
		restartServer();
		Activity nav = hub(2);
		// Resumed while it loads, the screen loads anew; the first load's dialog closes as well.
		nav.getFragmentManager().findFragmentById(R.id.content_frame).onResume();
		// Waits until no progress dialog at all is showing, which covers both loads.
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
		// A null photo makes the provider answer a null path, so no file is attached.
		llenar(nav, "1ZNUEVO0003", null);
		// A second pick is cancelled, which must not attach anything either.
		galeria(nav, "", Activity.RESULT_CANCELED);
		((EditText) nav.findViewById(R.id.preav_valorTxt)).setText("10");
		nav.findViewById(R.id.preav_enviarBtn).performClick();
		Activity resumen = resumen(nav);
		assertTrue(server.facturas.isEmpty());
		// Unlike the refused upload, this message has no error part.
		assertEquals(nav.getString(R.string.preav_results_invoice_not_attached), mensaje());
		assertTrue(text(resumen).contains("Adjuntó factura\nNo\n"));
	}

	private static void rechazado(Activity nav) {
		// No picture and no promotion are set here; only tracking, contents, sender and value are
		// filled.
		escribir(nav, "1ZNUEVO0003");
		((EditText) nav.findViewById(R.id.preav_valorTxt)).setText("10");
		nav.findViewById(R.id.preav_enviarBtn).performClick();
		assertEquals("Asegúrese de completar toda la información requerida.", mensaje());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	/** Logs in as the demo account and opens the hub's section at this position of the drawer. */
	static Activity hub(int seccion) throws Exception {
		return seccion(next(LoginActivityTest.login("CR1001", "demo2026")), seccion);
	}

	private static Activity seccion(Activity nav, int seccion) {
		ListView drawer = (ListView) nav.findViewById(R.id.left_drawer);
		// A row view built by the adapter is passed, as a tap would pass one.
		drawer.performItemClick(drawer.getAdapter().getView(seccion, null, drawer), seccion, seccion);
		// Idling lets the section's fragment attach before the caller looks up its views.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(nav).clearNextStartedActivities();	// the legend, shown once after the login
		return nav;
	}

	/**
	 * Fills the form but the value, attaches the photo from the gallery (a picture with no path
	 * when null) and picks the first promotion.
	 */
	private static String llenar(Activity nav, String tracking, byte[] foto) throws Exception {
		Spinner bps = (Spinner) nav.findViewById(R.id.preav_beneficiosTxt);
		// The promotions spinner gets its adapter only once the section's data has loaded, so the
		// form is filled after that.
		waitFor(() -> bps.getAdapter() != null);
		escribir(nav, tracking);

		// The file is named after the tracking. With a null photo no file is written and a null
		// path is answered.
		File archivo = new File(nav.getFilesDir(), tracking + ".jpg");
		if (foto != null) {
			Files.write(archivo.toPath(), foto);
		}
		galeria(nav, foto == null ? null : archivo.getPath(), Activity.RESULT_OK);

		// Position 1 is picked, and its name is returned for the summary's "Promoción" row.
		bps.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		return ((BeneficiosPromociones) bps.getSelectedItem()).getNombre();
	}

	/** Writes the tracking, the contents and the sender. */
	private static void escribir(Activity nav, String tracking) {
		((EditText) nav.findViewById(R.id.preav_trackingTxt)).setText(tracking);
		((EditText) nav.findViewById(R.id.preav_contenidoTxt)).setText("Libros");
		((EditText) nav.findViewById(R.id.preav_remitenteTxt)).setText("Librería Central Online");
	}

	/** Opens the gallery, which answers with a picture the device's media provider names by this path. */
	private static void galeria(Activity nav, String ruta, int resultado) {
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public Cursor query(Uri uri, String[] columnas, String filtro, String[] args, String orden) {
				MatrixCursor fila = new MatrixCursor(columnas);
				fila.addRow(new Object[] {ruta});
				return fila;
			}
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues valores) { return null; }
			public int delete(Uri uri, String filtro, String[] args) { return 0; }
			public int update(Uri uri, ContentValues valores, String filtro, String[] args) { return 0; }
		});
		nav.findViewById(R.id.preav_invoice).performClick();
		// The invoice view opens a chooser, and its negative button starts the gallery request
		// read next.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The gallery's answer goes back to that request with the URI the provider above answers
		// for.
		shadowOf(nav).receiveResult(shadowOf(nav).getNextStartedActivityForResult().intent, resultado,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Cleared so that later waits for a started activity see only the summary.
		shadowOf(nav).clearNextStartedActivities();
	}

	/** Opens the summary with the pre-notice as it arrives on a device: through a Parcel. */
	private static Activity resumen(Activity nav) throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(nav).getNextStartedActivity()) != null);
		// Writing the intent and reading it back after rewinding to position 0 makes the
		// pre-notice go through parceling, as it would on a device.
		Parcel parcel = Parcel.obtain();
		started[0].writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		// The extras hold a Preaviso, so they need a class loader that can load it.
		intent.setExtrasClassLoader(Preaviso.class.getClassLoader());
		return Robolectric.buildActivity(ResultadosPreaviso.class, intent).setup().get();
	}

	static String mensaje() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static int subir(FileLoader loader) throws Exception {
		// −1 means no answer yet, so a loader result of −1 would be waited on until waitFor fails.
		int[] valor = {-1};
		Loader.OnLoadCompleteListener<LoaderResult<Integer>> oyente = (l, r) -> valor[0] = r.getValue();
		loader.registerListener(0, oyente);
		loader.startLoading();
		waitFor(() -> valor[0] != -1);
		// Stopping and unregistering keeps the loader from calling this listener again when it is
		// started later.
		loader.stopLoading();
		loader.unregisterListener(oyente);
		return valor[0];
	}
}
