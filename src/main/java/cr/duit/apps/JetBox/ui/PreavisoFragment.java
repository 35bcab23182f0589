/*
 * A form for announcing an incoming package ahead of time, built as a Fragment. Each onResume
 * starts DataLoader_task; when it reports 1, the consignee, benefit and exoneration spinners are
 * rebuilt from the local database. The lists consigs, bps and exonera are read by spinner
 * position, so they must stay in step with the adapters that show them. A consignee choice decides
 * whether OneBox is enabled and which exoneration choices exist, and a OneBox choice locks or
 * frees the other spinners. Sending checks the network and the fields, builds a Preaviso, runs
 * PreavisoTask, and may upload the attached invoice through FileLoader before opening
 * ResultadosPreaviso.
 */
package cr.duit.apps.JetBox.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.adapters.BPsSpinnerAdapter;
import cr.duit.apps.JetBox.adapters.ConsignatariosSpinnerAdapter;
import cr.duit.apps.JetBox.adapters.ExoneraSpinnerAdapter;
import cr.duit.apps.JetBox.commons.Constants;
import cr.duit.apps.JetBox.commons.Utils;
import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.loaders.FileLoader;
import cr.duit.apps.JetBox.loaders.LoaderResult;
import cr.duit.apps.JetBox.model.BeneficiosPromociones;
import cr.duit.apps.JetBox.model.Consignatario;
import cr.duit.apps.JetBox.model.Exonera;
import cr.duit.apps.JetBox.model.Preaviso;
import cr.duit.apps.JetBox.model.Response;
import cr.duit.apps.JetBox.textFilters.DecimalDigitsInputFilter;
import cr.duit.apps.JetBox.ws.WebService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PreavisoFragment extends Fragment {

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
     * pick from a camera shot.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_TAKE_PHOTO = 2;
    /**
     * Elementos de la interfaz
     */
    private View rootView;
    /**
     * Set once in onCreateView. It is the context for every dialog, resource lookup and Intent in
     * this fragment.
     */
    private Activity activity;

    private Spinner spinnerConsig;
    private Spinner spinnerOneBox;
    private Spinner spinnerTransporte;
    private Spinner spinnerExonera;
    private Spinner spinnerBPs;
    private AlertDialog.Builder alertAttachInvoice;
    private Button btnInvoice;
    private Button btnPreavisar;
    private EditText txtPreavisoTracking;
    private EditText txtPreavisoContenido;
    private EditText txtPreavisoRemitente;
    private EditText txtPreavisoValor;

    /**
     * CONTENIDO
     */
    private ArrayList<Consignatario> consigs;
    /**
     * Always starts with the "Ninguno" entry that loadBPSAdapter inserts, so spinnerBPs position 0
     * means no benefit or promotion.
     */
    private ArrayList<BeneficiosPromociones> bps;
    /**
     * The same list object that the exoneration adapter holds. It is cleared and refilled in
     * place, then notifyDataSetChanged redraws the spinner.
     */
    private ArrayList<Exonera> exonera;
    /**
     * Built anew on each send. The result callbacks keep changing it before it goes to
     * ResultadosPreaviso.
     */
    private Preaviso preaviso;
    /**
     * Created at the end of onCreateView. PreavisoTask and the upload listener post UI work
     * through it, so no send may start before onCreateView finishes.
     */
    private Handler mHandler;

    /**
     * Otros
     */
    private ProgressDialog mDialog;
    /**
     * A non-null value means an invoice counts as attached. It sets the "1" invoice flag and
     * allows the upload after a good send. It is set to a target path before the camera or gallery
     * opens, and it is cleared on cancel and in cleanForm.
     */
    private File mInvoiceFile;

    public PreavisoFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_preaviso, container, false);
        // getInt returns 0 when the key is absent, so the first title in views_array is used. The
        // value must be a valid index into that array.
        int viewNumber = getArguments().getInt(ARG_VIEW_NUMBER);
        String view = getResources().getStringArray(R.array.views_array)[viewNumber];
        this.activity = getActivity();
        this.activity.setTitle(view);

        EditText valor = (EditText) rootView.findViewById(R.id.preav_valorTxt);
        // Same view as txtPreavisoValor, found again below. The filter applies to the amount
        // field.
        valor.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        // A recreated view starts with no invoice attached.
        mInvoiceFile = null;
        spinnerConsig = (Spinner) rootView.findViewById(R.id.preav_consigTxts);
        spinnerBPs = (Spinner) rootView.findViewById(R.id.preav_beneficiosTxt);
        spinnerExonera = (Spinner) rootView.findViewById(R.id.preav_exonerarTxt);
        spinnerOneBox = (Spinner) rootView.findViewById(R.id.preav_onebox_txt);
        btnInvoice = (Button) rootView.findViewById(R.id.preav_invoice);
        btnPreavisar = (Button) rootView.findViewById(R.id.preav_enviarBtn);
        spinnerTransporte = (Spinner) rootView.findViewById(R.id.preav_transporteTxt);
        txtPreavisoTracking = (EditText) rootView.findViewById(R.id.preav_trackingTxt);
        txtPreavisoContenido = (EditText) rootView.findViewById(R.id.preav_contenidoTxt);
        txtPreavisoRemitente = (EditText) rootView.findViewById(R.id.preav_remitenteTxt);
        txtPreavisoValor = (EditText) rootView.findViewById(R.id.preav_valorTxt);

        // Only listeners and the dialog are set up here. The spinner adapters come later, once the
        // data load in onResume succeeds.
        loadConsigsAction();
        loadOneBoxAction();
        loadAttachInvoiceAction();

        btnPreavisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preavisar();
            }
        });

        // The send button can only run preavisar after this method returns, so mHandler exists by
        // the time PreavisoTask uses it.
        mHandler = new Handler();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the camera, the gallery or the results
        // screen, so the spinner lists are rebuilt each time.
        loadDataFromWS();

        // Android delivers onActivityResult before onResume. A label that a successful pick just
        // set therefore stays, and is reset only when no file is attached.
        if (mInvoiceFile == null) {
            btnInvoice.setTextColor(ContextCompat.getColor(Utils.getApplicationContext(),R.color.black));
            btnInvoice.setText(activity.getResources().getString(R.string.preav_attached_invoice_title));
        }

        // Same view as txtPreavisoTracking. Focus goes back to the tracking number on each resume.
        EditText numTracking = (EditText) rootView.findViewById(R.id.preav_trackingTxt);
        numTracking.requestFocus();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)   {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the camera keeps the path that takePhoto chose. A cancelled shot matches
        // neither branch and falls to the final else, which clears the attachment.
        if (requestCode ==  REQUEST_TAKE_PHOTO  && resultCode == Activity.RESULT_OK) {
            btnInvoice.setTextColor(ContextCompat.getColor(Utils.getApplicationContext(),R.color.lig_blue));
            btnInvoice.setText(activity.getResources().getString(R.string.preav_attached_invoice));
        } else if (requestCode == REQUEST_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                btnInvoice.setTextColor(ContextCompat.getColor(Utils.getApplicationContext(),R.color.lig_blue));
                btnInvoice.setText(activity.getResources().getString(R.string.preav_attached_invoice));
                Uri uri = data.getData();
                // Replaces the target path set in loadPictureFromGallery() with the path of the
                // picked image. getPath() returns "" if the query gives no cursor, and null when the
                // provider has no DATA value: then no file is attached.
                String path = getPath(uri);
                mInvoiceFile = (path == null || path.equals("")) ? null : new File(path);
            } else {
                // A cancelled chooser attaches nothing.
                mInvoiceFile = null;
            }
        } else {
            mInvoiceFile = null;
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row for the given Uri. The result is "" when
     * the resolver returns no cursor, otherwise whatever string that column holds, which may be
     * null.
     */
    public String getPath(Uri uri) {
        String result="";

        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = Utils.getApplicationContext().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }

    /**
     * Opens a chooser for any image. The target name comes from the tracking number; for example,
     * tracking "AB12" gives "Factura - AB12.jpg" in the external storage root. onActivityResult
     * then replaces that path with the one that was picked.
     */
    public void loadPictureFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        mInvoiceFile = new File(Environment.getExternalStorageDirectory(),
                "Factura - "+txtPreavisoTracking.getText().toString()+".jpg");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mInvoiceFile));

        startActivityForResult(Intent.createChooser(intent,activity.getResources().getString(R.string.preav_attached_invoice_select)), REQUEST_GALLERY);
    }

    /**
     * Does nothing, and leaves mInvoiceFile unchanged, when no app can handle
     * ACTION_IMAGE_CAPTURE. Otherwise the photo is aimed at a file named after the tracking
     * number, the same name the gallery path uses.
     */
    public void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            mInvoiceFile = new File(Environment.getExternalStorageDirectory(),
                                            "Factura - "+txtPreavisoTracking.getText().toString()+".jpg");

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mInvoiceFile));
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }

    /**
     * The click listener is attached before the builder is created. That is fine only because no
     * click can arrive before this method returns. Each click calls show() again, which builds a
     * new dialog from the same builder.
     */
    private void loadAttachInvoiceAction() {
        btnInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertAttachInvoice.show();
            }
        });

        alertAttachInvoice = new AlertDialog.Builder(activity);
        alertAttachInvoice.
                setTitle(activity.getResources().getString(R.string.preav_attached_invoice_title));

        alertAttachInvoice.
                setMessage(activity.getResources().getString(R.string.preav_attached_invoice_message));

        // The positive button opens the camera and the negative button opens the gallery. Both end
        // in onActivityResult.
        alertAttachInvoice.setPositiveButton(
                activity.getResources().getString(R.string.preav_attached_invoice_camera),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        takePhoto();
                    }
                });

        alertAttachInvoice.setNegativeButton(
                activity.getResources().getString(R.string.preav_attached_invoice_gallery),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadPictureFromGallery();
                    }
                });
    }

    /**
     * A position of -1 means no adapter or no consignees, and OneBox stays disabled. It is enabled
     * only when the chosen consignee's getOneBox() is 1. Here it uses setEnabled alone, so the
     * alpha does not change.
     */
    private void refreshOneBox() {
        int index = spinnerConsig.getSelectedItemPosition();

        if (index >= 0 && this.consigs.get(index).getOneBox() == 1) {
            spinnerOneBox.setEnabled(true);
        } else {
            spinnerOneBox.setEnabled(false);
        }
    }


    /**
     * Método para definir el spinner de consignatarios
     */
    private void loadConsigsAction() {
        spinnerConsig
                .setPrompt("Seleccione un consignatario:");

        spinnerConsig
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView,
                                               View selectedItemView, int position, long id) {

                        // The order matters. OneBox availability is updated first, then exonera is
                        // emptied before setExoneraAction appends to it, or the old choices would
                        // remain beside the new ones. Last, the adapter that holds that same list
                        // is told to redraw.
                        refreshOneBox();
                        exonera.clear();
                        setExoneraAction();

                        ExoneraSpinnerAdapter adapter = (ExoneraSpinnerAdapter) spinnerExonera.getAdapter();
                        adapter.notifyDataSetChanged();
                    }

                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
    }

    private void loadOneBoxAction() {
        spinnerOneBox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Item id 0 frees the exoneration, benefit and transport spinners. Any other id
                // disables them and moves each back to position 0, so the send reads "NO",
                // "Ninguno" and the first transport entry. The transport spinner uses setEnabled
                // alone, so it is not dimmed.
                if (spinnerOneBox.getSelectedItemId() == 0) {
                    setSpinnerEnabled(spinnerExonera, true);
                    setSpinnerEnabled(spinnerBPs, true);
                    setSpinnerEnabled(spinnerTransporte, true);
                } else {
                    setSpinnerEnabled(spinnerExonera, false);
                    spinnerExonera.setSelection(0, true);

                    setSpinnerEnabled(spinnerBPs, false);
                    spinnerBPs.setSelection(0, true);

                    spinnerTransporte.setEnabled(false);
                    spinnerTransporte.setSelection(0, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Inserts the "Ninguno" entry (id "-1", tipo 3) at index 0 of this.bps. When called from
     * loadAdaptersAndRefreshUI the parameter is that same list, so the adapter shows it too.
     */
    private void loadBPSAdapter(ArrayList<BeneficiosPromociones> bps) {
        spinnerBPs
                .setPrompt("Seleccione una Promoci\u00f3n o Beneficio:");

        BeneficiosPromociones ninguno = new BeneficiosPromociones();
        ninguno.setId("-1");
        ninguno.setNombre("Ninguno");
        ninguno.setTipo(3);
        this.bps.add(0, ninguno);

        final BPsSpinnerAdapter adapterBPs = new BPsSpinnerAdapter(bps, activity);
        spinnerBPs.setAdapter(adapterBPs);

        // A size of 1 means only "Ninguno" is present. The touch listener then returns true and
        // consumes every touch, so the spinner never opens; on ACTION_UP it shows a reminder
        // instead.
        if (this.bps.size() == 1) {
            spinnerBPs.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        new AlertDialog.Builder(activity)
                                .setTitle("Recordatorio")
                                .setMessage(
                                        "En este momento no posee beneficios o promociones disponibles.")
                                .setNeutralButton("OK", null).show();
                    }
                    return true;
                }
            });
        } else {
            // Removes the blocker left by an earlier load that had no benefits.
            spinnerBPs.setOnTouchListener(null);
        }

        adapterBPs.notifyDataSetChanged();
    }

    /**
     * consigs must be loaded and bound first, because setExoneraAction and refreshOneBox index
     * into it with the consignee spinner's position. exonera is a fresh list bound to a fresh
     * adapter on each load, then filled for the current selection.
     */
    private void loadAdaptersAndRefreshUI() {
        this.consigs = DatabaseHandler.getInstance(activity).getAllConsignatarios();
        ConsignatariosSpinnerAdapter adapterConsig = new ConsignatariosSpinnerAdapter(this.consigs, activity);
        spinnerConsig.setAdapter(adapterConsig);
        adapterConsig.notifyDataSetChanged();

        this.bps = DatabaseHandler.getInstance(activity).getAllBeneficiosPromociones();
        loadBPSAdapter(this.bps);

        exonera = new ArrayList<Exonera>();
        ExoneraSpinnerAdapter adapterExo = new ExoneraSpinnerAdapter(exonera, activity);
        spinnerExonera.setAdapter(adapterExo);
        setExoneraAction();
        refreshOneBox();
    }

    /**
     * A disabled spinner is drawn at 60% opacity, and an enabled one at full opacity.
     */
    private void setSpinnerEnabled(Spinner spinner, boolean enabled) {
        spinner.setEnabled(enabled);
        spinner.setAlpha(enabled ? 1.0f : 0.6f);
    }

    /**
     * Offers nothing when no consignee is selected (an empty list). This method appends to the
     * exonera list, so callers must clear it first. getExonera() equal to "0" offers "NO" and "SI". Any
     * other value offers only "NO", and that value is shown as the number of days to wait.
     */
    private void setExoneraAction() {
        // With no consignees nothing is selected, and no exoneration is offered.
        if (spinnerConsig.getSelectedItemPosition() < 0) {
            return;
        }
        // For example, a consignee whose getExonera() is "15" gets only "NO". The touch listener
        // consumes all touches, so the spinner cannot change, and a tap shows "Debe esperar 15
        // días para exonerar nuevamente". The value is read again at tap time from the current
        // selection.
        if (!this.consigs.get(spinnerConsig
                .getSelectedItemPosition()).getExonera()
                .equals("0")) {

            Exonera exon = new Exonera();
            exon.setEstado("NO");
            exon.setCuenta("");
            this.exonera.add(exon);
            spinnerExonera.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        new AlertDialog.Builder(activity)
                                .setTitle("Recordatorio")
                                .setMessage(
                                        "Debe esperar "
                                                + consigs.get(
                                                spinnerConsig
                                                        .getSelectedItemPosition())
                                                .getExonera()
                                                + " d\u00edas para exonerar nuevamente")
                                .setNeutralButton("OK", null).show();
                    }
                    return true;
                }
            });
        } else {
            // Clears the touch blocker that an earlier consignee may have installed, so the
            // spinner can open and offer both choices.
            spinnerExonera.setOnTouchListener(null);

            Exonera exon = new Exonera();
            exon.setEstado("NO");
            exon.setCuenta("");
            this.exonera.add(exon);

            exon = new Exonera();
            exon.setEstado("SI");
            exon.setCuenta("");
            this.exonera.add(exon);

            // Position 1 is "SI". Choosing it shows a reminder about the sender and does not block
            // the choice. Position 0 does nothing.
            spinnerExonera.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView,
                                           View selectedItemView, int position, long id) {
                    switch (position) {
                        case 1:
                            new AlertDialog.Builder(activity)
                                    .setTitle("Recordatorio")
                                    .setMessage(
                                            "Aseg\u00farese que el remitente sea una persona f\u00edsica (familiar o amistad) que viva en el exterior")
                                    .setNeutralButton("OK", null).show();
                            break;
                        default:
                            break;
                    }
                }

                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
        }
    }


    /**
     * Método para corroborar los datos necesarios para preavisar.
     */
    public boolean datosLlenos() {
        // All four text fields must be non-empty, and a consignee chosen (none is before the data
        // loads or when the account has none). Text made only of spaces counts as filled.
        boolean salida = true;
        // A position below 0 also protects preavisar, which indexes consigs with this position
        // after this check passes.
        if (spinnerConsig.getSelectedItemPosition() < 0)
            salida = false;
        else if (txtPreavisoTracking.getText().toString().equals(""))
            salida = false;
        else if (txtPreavisoContenido.getText().toString().equals(""))
            salida = false;
        else if (txtPreavisoRemitente.getText().toString().equals(""))
            salida = false;
        else if (txtPreavisoValor.getText().toString().equals(""))
            salida = false;

        return salida;
    }

    /**
     * Método para preavisar el paquete, se llaman funciones para corroborar
     * datos de consignatario y se procede a solicitar el preaviso.
     */
    public void preavisar() {

        // Without a network connection nothing is validated or sent, and only a reminder is shown.
        if (Utils.isNetworkConnected()) {
            if (datosLlenos()) {

                // Blocks a second submit while the send runs. It is re-enabled in cleanForm or
                // when the invoice upload completes.
                btnPreavisar.setEnabled(false);

                preaviso = new Preaviso();
                preaviso.setConsignatario(this.consigs
                        .get(spinnerConsig.getSelectedItemPosition()).getId()
                        + "");
                preaviso.setConsignatarioNombre(this.consigs
                        .get(spinnerConsig.getSelectedItemPosition())
                        .getNombre()
                        + "");
                preaviso.setTracking(txtPreavisoTracking.getText()
                        .toString());
                preaviso.setContenido(txtPreavisoContenido.getText()
                        .toString());
                preaviso.setRemitente(txtPreavisoRemitente.getText()
                        .toString());
                preaviso.setValor(txtPreavisoValor.getText().toString());

                // Each flag is "0" for item id 0 and "1" for any other id. The invoice flag is "1"
                // whenever a file is attached at this moment.
                preaviso.setExonera(spinnerExonera.getSelectedItemId() == 0 ? "0" : "1");
                preaviso.setTransporte(spinnerTransporte.getSelectedItemId() == 0 ? "0" : "1");
                preaviso.setOnebox(spinnerOneBox.getSelectedItemId() == 0 ? "0" : "1");
                preaviso.setInvoice((mInvoiceFile == null) ? "0" : "1");

                // Three cases: the "Ninguno" entry (id "-1") sends no benefit and no promotion;
                // tipo 2 is sent as a promotion; any other tipo is sent as a benefit. For example,
                // an entry with tipo 1 and id "7" gives beneficio "7" and promocion "0". The
                // "Ninguno" entry has tipo 3, but its id check comes first.
                if (bps
                        .get(spinnerBPs.getSelectedItemPosition())
                        .getId()
                        .equals("-1")) {
                    preaviso.setBeneficio("0");
                    preaviso.setPromocion("0");
                } else if (bps
                        .get(spinnerBPs
                                .getSelectedItemPosition())
                        .getTipo() == 2) {
                    preaviso.setBeneficio("0");
                    preaviso.setPromocion(bps
                            .get(spinnerBPs
                                    .getSelectedItemPosition())
                            .getId());
                    preaviso.setPromocionNombre(bps
                            .get(spinnerBPs
                                    .getSelectedItemPosition())
                            .getNombre());
                } else {
                    preaviso.setBeneficio(bps
                            .get(spinnerBPs
                                    .getSelectedItemPosition())
                            .getId());
                    preaviso.setBeneficioNombre(bps
                            .get(spinnerBPs
                                    .getSelectedItemPosition())
                            .getNombre());
                    preaviso.setPromocion("0");
                }

                // The callback runs on the main thread. It checks the field mInvoiceFile as it is
                // at completion, not the file handed to the task.
                PreavisoTask tarea = new PreavisoTask(activity, mInvoiceFile,
                        new FragmentCallback() {

                            @Override
                            public void onTaskDone(Response resultado) {
                                // Status 1 is treated as success. The invoice goes up only when
                                // the response carries content and a file is still attached, and
                                // that content is handed to FileLoader with the file.
                                if (resultado.getStatus() == 1) {
                                        if (resultado.getContent() != null && mInvoiceFile != null) {
                                            FileLoader fileLoader = new FileLoader(resultado.getContent(), mInvoiceFile);
                                            fileLoader.registerListener(2, new Loader.OnLoadCompleteListener<LoaderResult<Integer>>() {
                                                @Override
                                                public void onLoadComplete(Loader<LoaderResult<Integer>> loader, LoaderResult<Integer> data) {
                                                    btnPreavisar.setEnabled(true);
                                                    // An upload value of 1 turns the invoice flag "1"
                                                    // into "Sí" and "0" into "No", with status "1". Any
                                                    // other value forces "No" with status "-3".
                                                    if (data.getValue() == 1){
                                                        preaviso.setInvoice(
                                                                preaviso.getInvoice().equals("0") ? "No" : "Sí");
                                                        preaviso.setStatus("1");
                                                    }
                                                    else {
                                                        preaviso.setInvoice("No");
                                                        preaviso.setStatus("-3");
                                                    }

                                                    // A delay of 0 still runs the Runnable on a later
                                                    // turn of the main loop, after this listener
                                                    // returns. It clears the form and opens the results
                                                    // screen.
                                                    mHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            cleanForm();
                                                            Intent intent = new Intent(activity, ResultadosPreaviso.class);
                                                            intent.putExtra(
                                                                    "preavisoObj", preaviso);
                                                            startActivity(intent);
                                                        }
                                                    }, 0);

                                                }
                                            });

                                            // Nothing is uploaded until startLoading is called;
                                            // completion arrives through the listener registered
                                            // above with id 2.
                                            fileLoader.startLoading();
                                            Log.i("DEBUGG", "CALL MULTIPART");
                                        } else{
                                            // No upload. The invoice flag is turned into "No" or
                                            // "Sí", and the status is left as it was, before the
                                            // results screen opens.
                                            cleanForm();
                                            Intent intent = new Intent(activity,ResultadosPreaviso.class);
                                            preaviso.setInvoice(
                                                    preaviso.getInvoice().equals("0") ? "No" : "Sí");
                                            intent.putExtra("preavisoObj",
                                                    preaviso);
                                            startActivity(intent);
                                        }
                                } else {
                                    // On failure the form is cleared, the attachment dropped and
                                    // the button re-enabled, so the user starts over.
                                    new AlertDialog.Builder(activity)
                                            .setTitle("Alerta")
                                            .setMessage("Ha ocurrido un error. Inténtelo más tarde")
                                            .setNeutralButton("OK", null).show();
                                    cleanForm();

                                }
                            }

                        });
                tarea.execute(preaviso);
            } else {

                new AlertDialog.Builder(activity)
                        .setTitle("Alerta")
                        .setMessage(
                                "Asegúrese de completar toda la información requerida.")
                        .setNeutralButton("OK", null).show();
            }
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("Recordatorio")
                    .setMessage("Para procesar un preaviso requiere acceso a Internet.")
                    .setNeutralButton("OK", null).show();
        }
    }

    /**
     * Resets every field that preavisar reads, except the spinners. It also closes the
     * "Procesando..." dialog that PreavisoTask stored in mDialog.
     */
    private void cleanForm() {
        btnPreavisar.setEnabled(true);
        txtPreavisoTracking.setText("");
        txtPreavisoContenido.setText("");
        txtPreavisoRemitente.setText("");
        txtPreavisoValor.setText("");

        btnInvoice.setTextColor(ContextCompat.getColor(Utils.getApplicationContext(),R.color.black));
        btnInvoice.setText(activity.getResources().getString(R.string.preav_attached_invoice_title));
        mInvoiceFile = null;

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private DataLoader_task mDataLoader_task;

    /**
     * An unfinished earlier load is cancelled. A cancelled AsyncTask gets onCancelled instead of
     * onPostExecute, so its callback never rebuilds the spinners.
     */
    private void loadDataFromWS() {
        if (mDataLoader_task != null && mDataLoader_task.getStatus() != AsyncTask.Status.FINISHED)
            mDataLoader_task.cancel(true);

        // The spinners are rebuilt only on result 1. Any other result leaves the previous
        // adapters, or none on the first load, which keeps the consignee position at -1.
        mDataLoader_task = new DataLoader_task(getActivity(),new FragmentCallbackDataLoader() {

            @Override
            public void onTaskDone(int resultado) {
                if (resultado == 1)
                    loadAdaptersAndRefreshUI();
            }
        });

        mDataLoader_task.execute();
    }

    public interface FragmentCallbackDataLoader {
        void onTaskDone(int resultado);
    }

    /**
     * A static nested class that holds the activity only through a WeakReference. Its progress
     * dialog lives from onPreExecute until the task either finishes or is cancelled.
     */
    public static class DataLoader_task extends AsyncTask<Void, Void, Integer> {
        private WeakReference<Activity> mCurrentActivity;
        private FragmentCallbackDataLoader mFragmentCallbackDataLoader;
        private ProgressDialog dialog;

        public DataLoader_task(Activity activity, FragmentCallbackDataLoader callback) {
            mCurrentActivity = new WeakReference<>(activity);
            mFragmentCallbackDataLoader = callback;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            WebService servicio = new WebService();
            return servicio.obtenerDatosPreaviso();
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(mCurrentActivity.get(), null, "Obteniendo datos...");
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The callback runs before the dialog closes, so the spinners are rebuilt while
            // "Obteniendo datos..." is still showing.
            mFragmentCallbackDataLoader.onTaskDone(result);
            dialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            // A load replaced by a newer one still closes its dialog.
            dialog.dismiss();
        }
    }

    public interface FragmentCallback {
        void onTaskDone(Response resultado);
    }

    /**
     * @see AsyncTask Asynctask para enviar preaviso
     */
    public class PreavisoTask extends AsyncTask<Preaviso, Void, Response> {

        WeakReference<Activity> mContext;
        private FragmentCallback mFragmentCallback;
        File mFile;

        public PreavisoTask(Activity activity, File file, FragmentCallback fragmentCallback) {
            mContext = new WeakReference<>(activity);
            mFragmentCallback = fragmentCallback;
            mFile = file;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown through mHandler and kept in mDialog, so cleanForm can dismiss
            // it later.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDialog = ProgressDialog.show(mContext.get(),null, "Procesando...");
                }
            });
        }

        @Override
        protected Response doInBackground(Preaviso... params) {
            WebService servicio = new WebService();
            // A wrong-credentials status triggers autoLogin. Only if that returns 1 is the send
            // retried, and only once. The data refresh below runs whatever the outcome, and its
            // result is ignored.
            Response result = servicio.enviarPreaviso(params[0]);
            // 105: sesión inválida, se reintenta tras iniciar sesión de nuevo
            if (result.getStatus() == Constants.API_ERROR_WRONG_CREDENTIALS && servicio.autoLogin() == 1) {
                result = servicio.enviarPreaviso(params[0]);
            }
            servicio.obtenerDatosPreaviso();
            return result;
        }

        @Override
        protected void onPostExecute(Response result) {
            // Runs on the main thread with the final Response, which may come from the retry.
            mFragmentCallback.onTaskDone(result);
        }
    }

    /**
     * Key read in onCreateView to pick the title from views_array.
     */
    public static final String ARG_VIEW_NUMBER = "view_number";
}
