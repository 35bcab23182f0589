/*
 * Caches the app's reference data and the user's profile in a local SQLite database through one
 * shared helper object. getInstance creates that helper, and getMyWritableDatabase opens the
 * database and keeps the handle in a static field. Every add, get and delete method uses that
 * field, so getMyWritableDatabase must run before any of them, and again after close. onCreate
 * builds ten tables and onUpgrade drops and rebuilds them all. Each add method upserts one object
 * by its _id, each get method maps rows back to model objects by column position, and each
 * deleteAll method empties one table.
 */
package cr.duit.apps.JetBox.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cr.duit.apps.JetBox.model.BeneficiosPromociones;
import cr.duit.apps.JetBox.model.Canton;
import cr.duit.apps.JetBox.model.Categoria;
import cr.duit.apps.JetBox.model.Consignatario;
import cr.duit.apps.JetBox.model.Partida;
import cr.duit.apps.JetBox.model.Perfil;
import cr.duit.apps.JetBox.model.Provincia;
import cr.duit.apps.JetBox.model.Sucursal;
import cr.duit.apps.JetBox.model.Telefono;
import cr.duit.apps.JetBox.model.TiendaRecomendada;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper so the framework calls onCreate when the database file is first created
 * and onUpgrade when DATABASE_VERSION is higher than the stored version; all schema and CRUD code
 * for the ten tables lives in this class.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	
	//Database version
	private static final int DATABASE_VERSION = 2; 
	
	//Database name
	private static final String DATABASE_NAME = "JetBoxAndroid";
	
	//Tabla para las partidas disponibles
	private static final String TABLA_ARTICULO = "Articulo";
	/**
	 * These column names must match the literal names written in onCreate's SQL, which does not
	 * use the constants; the read methods also rely on the column order there, because they read
	 * by index.
	 */
	private static final String ARTICULO_PARTIDA = "_id";
	private static final String ARTICULO_DESCRIPCION = "descripcion";
	private static final String ARTICULO_PORCENTAJE = "porcentaje";
	private static final String ARTICULO_PERMISO = "permiso";
	private static final String ARTICULO_CATEGORIA = "idCategoria";	
	
	//Tabla para las categorias
	private static final String TABLA_CATEGORIA = "Categoria";
	private static final String CATEGORIA_ID = "_id";
	private static final String CATEGORIA_DESCRIPCION = "descripcion";	
	
	//Tabla para los consignatarios
	private static final String TABLA_CONSIGNATARIO = "Consignatario";
	private static final String CONSIGNATARIO_ID = "_id";
	private static final String CONSIGNATARIO_NOMBRE = "nombre";
	private static final String CONSIGNATARIO_EXONERA = "exonera";	
	private static final String CONSIGNATARIO_BENEFICIOS = "beneficios";
	private static final String CONSIGNATARIO_PROMOCIONES = "promociones";	
	private static final String CONSIGNATARIO_ONEBOX = "onebox";
	
	//Tabla para los beneficios y las promociones
	private static final String TABLA_BENEFICIOS_PROMOCIONES = "BeneficiosPromociones";
	private static final String BP_ID = "_id";
	private static final String BP_TIPO = "tipo";
	private static final String BP_NOMBRE = "nombre";
	private static final String BP_ECONOMY = "economy";
	private static final String BP_EXONERA = "exonera";	
	private static final String BP_FORZAR_ECONOMY = "forzarEconomy";
	private static final String BP_FORZAR_EXONERA = "forzarExonera";
	
	//Tabla para las sucursales
	private static final String TABLA_SUCURSALES = "Sucursales";
	private static final String SUC_ID = "_id";
	private static final String SUC_IDORDEN = "idOrden";
	private static final String SUC_NOMBRE = "nombre";
	private static final String SUC_SIGLAS = "siglas";
	private static final String SUC_TELEFONO = "telefono";
	private static final String SUC_EMAIL = "email";
	private static final String SUC_HORARIO = "horario";
	private static final String SUC_DIRECCION = "direccion";
	private static final String SUC_LATITUD = "latitud";
	private static final String SUC_LONGITUD = "longitud";
	private static final String SUC_TIPOENTREGA = "tipoEntrega";
	private static final String SUC_FOTO = "foto";
	
	//Tabla para las provincias
	private static final String TABLA_PROVINCIA = "Provincia";
	private static final String PROV_ID = "_id";
	private static final String PROV_NOMBRE = "nombre";	
	
	//Tabla para los cantones
	private static final String TABLA_CANTON = "Canton";
	private static final String CANT_ID = "_id";
	private static final String CANT_NOMBRE = "nombre";
	
	//Tabla para el perfil del usuario
	private static final String TABLA_PERFIL = "Perfil";
	private static final String PERFIL_ID = "_id";
	private static final String PERFIL_CEDULA = "cedula";
	private static final String PERFIL_CORREO = "correo";
	private static final String PERFIL_PROVINCIA = "provincia";
	private static final String PERFIL_CANTON = "canton";
	private static final String PERFIL_DIRECCION = "direccion";
	private static final String PERFIL_SUCURSAL = "sucursal";
	private static final String PERFIL_DIR_MIAMI = "direccionMiami";
	private static final String PERFIL_TEL_MIAMI = "telefonoMiami";
	private static final String PERFIL_ENTREGA = "tipoEntrega";
	
	private static final String TABLA_TELEFONO = "Telefono";
	private static final String TELEFONO_ID = "_id";
	private static final String TELEFONO_PERFIL_FK = "perfilFK";
	private static final String TELEFONO_TIPO = "tipoTelefono";
	private static final String TELEFONO_NUM = "numTelefono";
	
	private static final String TABLA_TIENDA = "TiendaRecomendada";
	private static final String TIENDA_ID = "_id";
	private static final String TIENDA_NOMBRE = "nombre";
	private static final String TIENDA_URL = "url";
	private static final String TIENDA_IMAGEN = "imagen";
	
	/**
	 * Holds the single helper; only the Context passed to the first getInstance call is kept, and
	 * later Contexts are ignored.
	 */
	private static DatabaseHandler myInstance;
    /**
     * Shared handle used directly by every CRUD method; it is null until getMyWritableDatabase
     * runs and is set back to null by close.
     */
    private static SQLiteDatabase db;
    
    /**
     * Private so that instances come only from getInstance.
     */
    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * Creates the helper lazily on the first call and returns that same object on every later
     * call.
     */
    public static DatabaseHandler getInstance(Context c) {
        if (myInstance == null) {
            myInstance = new DatabaseHandler(c);
        }

        return myInstance;
    }
    
    /**
     * Opens a handle only when none is cached or the cached one was closed, for example after
     * close; otherwise it returns the cached handle as is.
     */
    public SQLiteDatabase getMyWritableDatabase() {
        if ((db == null) || (!db.isOpen())) {
            db = this.getWritableDatabase();
        }

        return db;
    }    
    
    @Override
    public void close() 
    {
        // The helper's own database is closed first; the static handle is then closed and cleared,
        // so the next getMyWritableDatabase call opens a fresh one.
        super.close();

        if (db != null)
        {
            db.close();
            db = null;
        }
    }
 
    /**
     * The db parameter hides the static field, so the tables are created on the handle the
     * framework passes in, not on the cached one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
        // Column order fixes the cursor indexes used when reading partidas: _id 0, descripcion 1,
        // porcentaje 2, permiso 3, idCategoria 4.
        String CREATE_ARTICULO_TABLE = "CREATE TABLE Articulo(_id INTEGER PRIMARY KEY," 
        		+ "descripcion TEXT,porcentaje TEXT," 
        		+ "permiso TEXT,idCategoria TEXT" + ")";
        db.execSQL(CREATE_ARTICULO_TABLE);        
        
        String CREATE_CATEGORIA_TABLE = "CREATE TABLE Categoria(_id INTEGER PRIMARY KEY," 
        		+ "descripcion TEXT" + ")";
        db.execSQL(CREATE_CATEGORIA_TABLE);
        
        // onebox is declared TINYINT(1), which SQLite stores with integer affinity;
        // getAllConsignatarios reads it with getInt at index 5.
        String CREATE_CONSIGS_TABLE = "CREATE TABLE Consignatario(_id INTEGER PRIMARY KEY," 
        		+ "nombre TEXT,exonera TEXT,beneficios TEXT, " 
        		+ "promociones TEXT, onebox TINYINT(1)" + ")";
        db.execSQL(CREATE_CONSIGS_TABLE);
        
        // tipo is the fifth column (index 4), although addBeneficiosPromociones puts it second;
        // ContentValues matches columns by name, but getAllBeneficiosPromociones reads by this
        // order.
        String CREATE_BP_TABLE = "CREATE TABLE BeneficiosPromociones(_id INTEGER PRIMARY KEY," 
        		+ "nombre TEXT,economy TEXT,exonera TEXT," 
        		+ "tipo INTEGER,forzarEconomy TEXT,forzarExonera TEXT" + ")";
        db.execSQL(CREATE_BP_TABLE);
        
        // foto is the last column, at index 11, and getAllSucursales reads it as a blob; idOrden
        // is INTEGER, so sorting on it is numeric.
        String CREATE_SUC_TABLE = "CREATE TABLE Sucursales(_id INTEGER PRIMARY KEY," 
        		+ "idOrden INTEGER,siglas TEXT,nombre TEXT,telefono TEXT," 
        		+ "email TEXT,horario TEXT,direccion TEXT," 
        		+ "tipoEntrega INTEGER,latitud TEXT,longitud TEXT,foto BLOB" + ")";
        db.execSQL(CREATE_SUC_TABLE);
        
        String CREATE_PROV_TABLE = "CREATE TABLE Provincia(_id INTEGER PRIMARY KEY,nombre TEXT" + ")";
        db.execSQL(CREATE_PROV_TABLE);
        
        String CREATE_CANT_TABLE = "CREATE TABLE Canton(_id INTEGER PRIMARY KEY,nombre TEXT" + ")";
        db.execSQL(CREATE_CANT_TABLE);
        
        // provincia (index 3), canton (index 4) and tipoEntrega (index 9) are parsed back to int
        // by getPerfil.
        String CREATE_PERFIL_TABLE = "CREATE TABLE Perfil(_id INTEGER PRIMARY KEY," 
        		+ "cedula TEXT,correo TEXT,provincia INTEGER," 
        		+ "canton INTEGER,direccion TEXT,sucursal TEXT," 
        		+ "direccionMiami TEXT,telefonoMiami TEXT," 
        		+ "tipoEntrega INTEGER" + ")";
        db.execSQL(CREATE_PERFIL_TABLE);
        
        // perfilFK holds the _id of the Perfil row that owns the phone; no foreign key constraint
        // is declared, so the link exists only through the values passed to addTelefono.
        String CREATE_TELEFONO_TABLE = "CREATE TABLE Telefono(_id INTEGER PRIMARY KEY," 
        		+ "perfilFK INTEGER,tipoTelefono TEXT,numTelefono TEXT" + ")";
        db.execSQL(CREATE_TELEFONO_TABLE);
        
        // imagen defaults to NULL, and addTiendaRecomendada does not write it.
        String CREATE_TIENDA_TABLE = "CREATE TABLE TiendaRecomendada(_id INTEGER PRIMARY KEY," 
        		+ "nombre TEXT,url TEXT,imagen BLOB DEFAULT NULL" + ")";
        db.execSQL(CREATE_TIENDA_TABLE);
        
    }
    
    /**
     * Every table is dropped and recreated empty, and nothing is migrated; all data has to be
     * stored again through the add methods.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_ARTICULO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_CATEGORIA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_CONSIGNATARIO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_BENEFICIOS_PROMOCIONES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_SUCURSALES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_PROVINCIA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_CANTON);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_PERFIL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_TELEFONO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_TIENDA);
 
        // Create tables again
        onCreate(db);
    }

    /*
     * CRUD - Partidas
     * */
    public void addPartida(Partida partida) {
        // Upsert keyed by the partida number: the row is inserted, and if that _id already exists,
        // insertOrThrow raises SQLiteConstraintException and the same values overwrite the
        // existing row. For example, adding partida 8471 twice leaves one row that holds the
        // second call's values.
        ContentValues values = new ContentValues();
        values.put(ARTICULO_PARTIDA, partida.getPartida()); 
        values.put(ARTICULO_DESCRIPCION, partida.getDescripcion()); 
        values.put(ARTICULO_PORCENTAJE, partida.getPorcentaje()); 
        values.put(ARTICULO_PERMISO, partida.getPermiso());
        values.put(ARTICULO_CATEGORIA, partida.getIdCategoria());
 
        try
        {
        	db.insertOrThrow(TABLA_ARTICULO, null, values);
        }
        catch(SQLiteConstraintException ex)
        {
        	// The key is concatenated into the where clause as a bare number; every add method
        	// below follows this same insert-then-update pattern.
        	db.update(TABLA_ARTICULO, values, ARTICULO_PARTIDA + " = " + partida.getPartida(), null);
        }
    }
    
    public ArrayList<Partida> getAllPartidas() {
    	ArrayList<Partida> listaPartidas = new ArrayList<Partida>();
        // Rows come back sorted by descripcion; the numeric _id is read as text and parsed back to
        // int, and only columns 0 to 3 are copied into each Partida.
        String selectQuery = "SELECT  * FROM " + TABLA_ARTICULO + " ORDER BY " + ARTICULO_DESCRIPCION + " ASC";

 
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst returns false on an empty table, so the caller gets an empty list, never
        // null; the same holds for each list method below.
        if (cursor.moveToFirst()) {
            do {
            	Partida partida = new Partida();
            	partida.setPartida(Integer.parseInt(cursor.getString(0)));
            	partida.setDescripcion(cursor.getString(1));
            	partida.setPorcentaje(cursor.getString(2));
            	partida.setPermiso(cursor.getString(3));
                
                listaPartidas.add(partida);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return listaPartidas;
    }
    
    public ArrayList<Partida> getAllPartidasEnCategoria(String categoria) {
    	ArrayList<Partida> listaPartidas = new ArrayList<Partida>();
    	// Una categoria nula no coincide con ninguna fila
    	if (categoria == null) {
    		return listaPartidas;
    	}
        // The category is bound through the ? placeholder rather than concatenated, and is
        // compared against the TEXT column idCategoria.
        String selectQuery = "SELECT  * FROM " + TABLA_ARTICULO + " WHERE " + ARTICULO_CATEGORIA + "=? ORDER BY " + ARTICULO_DESCRIPCION + " ASC";

 
        Cursor cursor = db.rawQuery(selectQuery, new String[] { categoria });

        if (cursor.moveToFirst()) {
            do {
            	Partida partida = new Partida();
            	partida.setPartida(Integer.parseInt(cursor.getString(0)));
            	partida.setDescripcion(cursor.getString(1));
            	partida.setPorcentaje(cursor.getString(2));
            	partida.setPermiso(cursor.getString(3));
            	// Unlike getAllPartidas, this method also copies idCategoria from index 4.
            	partida.setIdCategoria(cursor.getString(4));
                
                listaPartidas.add(partida);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return listaPartidas;
    }
    
    public void deleteAllPartidas()
    {
    	// A null where clause deletes every row of the table; each deleteAll method below works
    	// the same way on its own table.
    	db.delete(TABLA_ARTICULO, null, null);
    }
    
    /*
     * CRUD - Categorias
     * */
    public void addCategoria(Categoria item) {
        // Categoria's nombre is stored in the descripcion column, which is also the sort key in
        // getAllCategorias.
        ContentValues values = new ContentValues();
        values.put(CATEGORIA_ID, item.getId()); 
        values.put(CATEGORIA_DESCRIPCION, item.getNombre()); 
 
        try
        {
        	db.insertOrThrow(TABLA_CATEGORIA, null, values);
        }
        catch(SQLiteConstraintException ex)
        {
        	db.update(TABLA_CATEGORIA, values, CATEGORIA_ID + " = " + item.getId(), null);
        }
    }
    
    public ArrayList<Categoria> getAllCategorias() {
    	ArrayList<Categoria> listaCategorias = new ArrayList<Categoria>();
        // Sorted alphabetically by descripcion.
        String selectQuery = "SELECT  * FROM " + TABLA_CATEGORIA + " ORDER BY " + CATEGORIA_DESCRIPCION + " ASC";

 
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        // A synthetic first entry with id "-1" and name "Todas" goes in before any database row,
        // so the list always holds one more item than the table; on an empty table it holds only
        // this entry.
        Categoria item = new Categoria();
        item.setId("-1");
        item.setNombre("Todas");
        listaCategorias.add(item);
 
        if (cursor.moveToFirst()) {
            do {
            	Categoria catItem = new Categoria();
            	catItem.setId(cursor.getString(0));
            	catItem.setNombre(cursor.getString(1)); 
                
                listaCategorias.add(catItem);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return listaCategorias;
    }
    
    public void deleteAllCategorias()
    {
    	db.delete(TABLA_CATEGORIA, null, null);
    }
    
    /*
     * CRUD - Consignatarios
     * */
    public void addConsignatario(Consignatario item) {
        // Upserts by the consignatario's id, with the same conflict handling as addPartida.
        ContentValues values = new ContentValues();
        values.put(CONSIGNATARIO_ID, item.getId()); 
        values.put(CONSIGNATARIO_NOMBRE, item.getNombre()); 
        values.put(CONSIGNATARIO_EXONERA, item.getExonera());
        values.put(CONSIGNATARIO_BENEFICIOS, item.getBeneficios());
        values.put(CONSIGNATARIO_PROMOCIONES, item.getPromociones()); 
        values.put(CONSIGNATARIO_ONEBOX, item.getOneBox());
 
        try
        {
        	db.insertOrThrow(TABLA_CONSIGNATARIO, null, values);
        }
        catch(SQLiteConstraintException ex)
        {
        	db.update(TABLA_CONSIGNATARIO, values, CONSIGNATARIO_ID + " = " + item.getId(), null);
        }
    }
    
    public ArrayList<Consignatario> getAllConsignatarios() {
    	ArrayList<Consignatario> listaConsigs = new ArrayList<Consignatario>();
        // _id is an INTEGER primary key, so the ascending order is numeric.
        String selectQuery = "SELECT  * FROM " + TABLA_CONSIGNATARIO + " ORDER BY " + CONSIGNATARIO_ID + " ASC";

 
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        if (cursor.moveToFirst()) {
            do {
            	Consignatario item = new Consignatario();
            	item.setId(cursor.getString(0));
            	item.setNombre(cursor.getString(1));
            	item.setExonera(cursor.getString(2));
            	item.setBeneficios(cursor.getString(3));
            	item.setPromociones(cursor.getString(4));
            	// onebox is read as an int rather than as a string.
            	item.setOneBox(cursor.getInt(5));
            	 
                
                listaConsigs.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return listaConsigs;
    }    
    
    public void deleteAllConsignatarios()
    {
    	db.delete(TABLA_CONSIGNATARIO, null, null);
    }
    
    /*
     * 
     * CRUD - Beneficios Promociones
     * 
     * */
    public void addBeneficiosPromociones(BeneficiosPromociones item) {
        // Upserts by id; tipo is stored in the INTEGER column and the other fields in TEXT
        // columns.
        ContentValues values = new ContentValues();
        values.put(BP_ID, item.getId()); 
        values.put(BP_TIPO, item.getTipo()); 
        values.put(BP_NOMBRE, item.getNombre());
        values.put(BP_ECONOMY, item.getEconomy());
        values.put(BP_EXONERA, item.getExonera()); 
        values.put(BP_FORZAR_ECONOMY, item.getForzar_economy());
        values.put(BP_FORZAR_EXONERA, item.getForzar_exonera());
 
        try
        {
        	db.insertOrThrow(TABLA_BENEFICIOS_PROMOCIONES, null, values);
        }
        catch(SQLiteConstraintException ex)
        {
        	db.update(TABLA_BENEFICIOS_PROMOCIONES, values, BP_ID + " = " + item.getId(), null);
        }
    }
    
    public ArrayList<BeneficiosPromociones> getAllBeneficiosPromociones() {
    	ArrayList<BeneficiosPromociones> listaBPs = new ArrayList<BeneficiosPromociones>();
        // DESC on tipo puts higher tipo values first; rows that share a tipo come in no defined
        // order.
        String selectQuery = "SELECT  * FROM " + TABLA_BENEFICIOS_PROMOCIONES + " ORDER BY " + BP_TIPO + " DESC";

 
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // Closed also when a row fails to parse.
        try {
            if (cursor.moveToFirst()) {
                do {
                	BeneficiosPromociones item = new BeneficiosPromociones();
                	item.setId(cursor.getString(0));
                	item.setNombre(cursor.getString(1));
                	item.setEconomy(cursor.getString(2));
                	item.setExonera(cursor.getString(3));
                	// tipo is parsed from its text form; a NULL tipo makes Integer.parseInt throw
                	// NumberFormatException, which leaves the method without a list.
                	item.setTipo(Integer.parseInt(cursor.getString(4)));
                	item.setForzar_economy(cursor.getString(5));
                	item.setForzar_exonera(cursor.getString(6));
                
                    listaBPs.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return listaBPs;
    }    
    
    public void deleteAllBeneficiosPromociones()
    {
    	db.delete(TABLA_BENEFICIOS_PROMOCIONES, null, null);
    }
    
    /*
     * 
     * CRUD - Sucursales
     * 
     * */
    public void addSucursal(Sucursal item) {
        // Upserts a branch by its id; the photo is optional and handled separately below.
        ContentValues values = new ContentValues();
        values.put(SUC_ID, item.getId());
        values.put(SUC_IDORDEN, item.getIdOrden());
        values.put(SUC_SIGLAS, item.getSiglas());
        values.put(SUC_NOMBRE, item.getNombre());
        values.put(SUC_TELEFONO, item.getTelefono());
        values.put(SUC_EMAIL, item.getEmail());
        values.put(SUC_HORARIO, item.getHorario());
        values.put(SUC_DIRECCION, item.getDireccion());
        values.put(SUC_TIPOENTREGA, item.getTipoEntrega());
        values.put(SUC_LATITUD, item.getLatitud());
        values.put(SUC_LONGITUD, item.getLongitud());

        // When there is no photo, foto is left out of values, so an insert stores NULL and an
        // update keeps the image the row already had.
        Bitmap bmp = item.getFoto();
        
        if(bmp != null)
        {
	        ByteArrayOutputStream stream = new ByteArrayOutputStream();
	        
	        // PNG encoding is lossless, and the resulting bytes are stored in the BLOB column.
	        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
	        byte[] byteArray = stream.toByteArray();
	        
	        values.put(SUC_FOTO, byteArray);
        }
 
        try
        {
        	db.insertOrThrow(TABLA_SUCURSALES, null, values);
        }
        catch(SQLiteConstraintException ex)
        {
        	db.update(TABLA_SUCURSALES, values, "_id = " + item.getId(), null);
        }
    }
    
    public ArrayList<Sucursal> getAllSucursales() {
    	ArrayList<Sucursal> listaSucursales = new ArrayList<Sucursal>();
        // Branches come back in their idOrden order, not by _id.
        String selectQuery = "SELECT  * FROM " + TABLA_SUCURSALES + " ORDER BY " + SUC_IDORDEN + " ASC";

 
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        if (cursor.moveToFirst()) {
            do {
            	Sucursal suc = new Sucursal();

            	// The _id at index 0 is not read, so the returned Sucursal objects carry no id.
            	suc.setIdOrden(cursor.getString(1));
            	suc.setSiglas(cursor.getString(2));
            	suc.setNombre(cursor.getString(3));
            	suc.setTelefono(cursor.getString(4));
            	suc.setEmail(cursor.getString(5));
            	suc.setHorario(cursor.getString(6));
            	suc.setDireccion(cursor.getString(7));
            	suc.setTipoEntrega(cursor.getString(8));
            	suc.setLatitud(cursor.getString(9));
            	suc.setLongitud(cursor.getString(10));
            	
            	// A NULL blob means no photo was stored, and foto stays unset; decodeStream yields
            	// null when the stored bytes cannot be decoded.
            	if(cursor.getBlob(11) != null)
            	{
	            	ByteArrayInputStream inputStream = new ByteArrayInputStream(cursor.getBlob(11));		            	
	            	suc.setFoto(BitmapFactory.decodeStream(inputStream));
            	}
            	 
                
                listaSucursales.add(suc);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return listaSucursales;
    }    
    
    public void deleteAllSucursales()
    {
    	db.delete(TABLA_SUCURSALES, null, null);
    }    
    
    /**
     * Upserts a province by its id.
     */
    public void addProvincia(Provincia provincia) {
        ContentValues values = new ContentValues();
        values.put(PROV_ID, provincia.getId());
        values.put(PROV_NOMBRE, provincia.getNombre());
 
        try
        {
        	db.insertOrThrow(TABLA_PROVINCIA, null, values);
        }
        catch(SQLiteConstraintException ex)
        {
        	db.update(TABLA_PROVINCIA, values, "_id = " + provincia.getId(), null);
        }
    }
    
    public Provincia getProvincia(int id) {
    	Provincia provincia = new Provincia();
        // The int id is concatenated into the query; since _id is the primary key, the loop body
        // runs at most once.
        String selectQuery = "SELECT  * FROM " + TABLA_PROVINCIA + " WHERE _id=" + id;

 
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // When no row matches, the new Provincia is returned with its default field values, so a
        // missing id does not show up as null.
        if (cursor.moveToFirst()) 
        {
            do 
            {
            			
                provincia.setId(Integer.parseInt(cursor.getString(0)));
                provincia.setNombre(cursor.getString(1));                
            } while (cursor.moveToNext());
        }

        cursor.close();
        return provincia;
    }
    
    public void deleteAllProvincias()
    {
    	db.delete(TABLA_PROVINCIA, null, null);
    }    
    
    /**
     * Upserts a canton by its id.
     */
    public void addCanton(Canton canton) {
        ContentValues values = new ContentValues();
        values.put(CANT_ID, canton.getId());
        values.put(CANT_NOMBRE, canton.getNombre());
 
        try
        {
        	db.insertOrThrow(TABLA_CANTON, null, values);
        }
        catch(SQLiteConstraintException ex)
        {
        	db.update(TABLA_CANTON, values, "_id = " + canton.getId(), null);
        }
    }
    
    public Canton getCanton(int id) {
    	Canton canton = new Canton();
        // Same lookup as getProvincia: at most one row, and an unset Canton when the id is absent.
        String selectQuery = "SELECT  * FROM " + TABLA_CANTON + " WHERE _id=" + id;

 
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        if (cursor.moveToFirst()) 
        {
            do 
            {
            			
                canton.setId(Integer.parseInt(cursor.getString(0)));
                canton.setNombre(cursor.getString(1));                
            } while (cursor.moveToNext());
        }

        cursor.close();
        return canton;
    }
    
    public void deleteAllCantones()
    {
    	db.delete(TABLA_CANTON, null, null);
    }
    
    /**
     * Both keys come from the caller rather than from the Telefono object: idTel becomes the row's
     * own _id and idPerfil goes into perfilFK. Reusing an existing idTel overwrites that phone,
     * including its perfilFK.
     */
    public void addTelefono(Telefono telefono, int idTel, int idPerfil) {
        ContentValues values = new ContentValues();
        values.put(TELEFONO_ID, idTel);
        values.put(TELEFONO_PERFIL_FK, idPerfil);
        values.put(TELEFONO_TIPO, telefono.getTipoTelefono());
        values.put(TELEFONO_NUM, telefono.getNumTelefono());
 
        try
        {
        	db.insertOrThrow(TABLA_TELEFONO, null, values);
        }
        catch(SQLiteConstraintException ex)
        {
        	db.update(TABLA_TELEFONO, values, "_id = " + idTel, null);
        }
    }
    
    public ArrayList<Telefono> getAllTelefonos(int perfilID) {
    	ArrayList<Telefono> telefonos = new ArrayList<Telefono>();
        // Only phones whose perfilFK equals perfilID are returned, in ascending _id order; the id
        // is concatenated as a number.
        String selectQuery = "SELECT  * FROM " + TABLA_TELEFONO + " WHERE " + TELEFONO_PERFIL_FK + "=" + perfilID + " ORDER BY " + TELEFONO_ID + " ASC";

 
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        if (cursor.moveToFirst()) 
        {
            do 
            {
            	Telefono telefono = new Telefono();
            	// Only the type and the number are copied; neither the row id nor the owning
            	// profile reaches the returned objects.
            	telefono.setTipoTelefono(cursor.getString(2));
            	telefono.setNumTelefono(cursor.getString(3));
            	
            	telefonos.add(telefono);
            	
            } while (cursor.moveToNext());
        }

        cursor.close();
        return telefonos;
    }   
    
    public void deleteAllTelefonos()
    {
    	// Removes the phones of every profile, not only those of one profile.
    	db.delete(TABLA_TELEFONO, null, null);
    }

    /**
     * The row id is supplied by the caller; getPerfil and the perfilFK of addTelefono must use the
     * same value to find this profile and its phones.
     */
    public void addPerfil(Perfil perfil, int idPerfil) {
        ContentValues values = new ContentValues();
        values.put(PERFIL_ID, idPerfil);
        values.put(PERFIL_CEDULA, perfil.getCedula());
        values.put(PERFIL_CORREO, perfil.getCorreo());
        values.put(PERFIL_DIRECCION, perfil.getDireccion());
        values.put(PERFIL_DIR_MIAMI, perfil.getDireccionMiami());
        values.put(PERFIL_SUCURSAL, perfil.getSucursal());
        values.put(PERFIL_TEL_MIAMI, perfil.getTelefonoMiami());
        values.put(PERFIL_CANTON, perfil.getCanton());
        values.put(PERFIL_PROVINCIA, perfil.getProvincia());
        values.put(PERFIL_ENTREGA, perfil.getTipoEntrega());
 
        try
        {
        	db.insertOrThrow(TABLA_PERFIL, null, values);
        }
        catch(SQLiteConstraintException ex)
        {
        	db.update(TABLA_PERFIL, values, "_id = " + idPerfil, null);
        }
    }
    
    public Perfil getPerfil(int perfilID) {
    	Perfil perfil = new Perfil();
        // The int perfilID is concatenated into the query; since _id is the primary key, at most
        // one row matches.
        String selectQuery = "SELECT  * FROM " + TABLA_PERFIL + " WHERE _id=" + perfilID;

 
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // With no matching row, a Perfil with default field values is returned instead of null.
        if (cursor.moveToFirst()) 
        {
            do 
            {
            	// Column 0 (_id) is not copied, so the returned Perfil does not carry its id.
            	perfil.setCedula(cursor.getString(1));
            	perfil.setCorreo(cursor.getString(2));
            	// A NULL stored in provincia, canton or tipoEntrega makes Integer.parseInt throw
            	// NumberFormatException out of getPerfil.
            	perfil.setProvincia(Integer.parseInt(cursor.getString(3)));
            	perfil.setCanton(Integer.parseInt(cursor.getString(4)));
            	perfil.setDireccion(cursor.getString(5));
            	perfil.setSucursal(cursor.getString(6));
            	perfil.setDireccionMiami(cursor.getString(7));
            	perfil.setTelefonoMiami(cursor.getString(8));
            	perfil.setTipoEntrega(Integer.parseInt(cursor.getString(9)));

            } while (cursor.moveToNext());
        }

        cursor.close();
        return perfil;
    }
    
    public void deleteAllPerfiles()
    {
    	// Only the Perfil table is cleared; phone rows that point to the deleted profiles stay in
    	// Telefono.
    	db.delete(TABLA_PERFIL, null, null);
    }    

    /**
     * Only _id, nombre and url are written, so imagen keeps its NULL default on insert and its
     * current value on update; the id comes from the caller.
     */
    public void addTiendaRecomendada(TiendaRecomendada tienda, int idTienda) {
        ContentValues values = new ContentValues();
        values.put(TIENDA_ID, idTienda);
        values.put(TIENDA_NOMBRE, tienda.getNombre());
        values.put(TIENDA_URL, tienda.getUrl());
 
        try
        {
        	db.insertOrThrow(TABLA_TIENDA, null, values);
        }
        catch(SQLiteConstraintException ex)
        {
        	db.update(TABLA_TIENDA, values, "_id = " + idTienda, null);
        }
    }    
    
    public ArrayList<TiendaRecomendada> getAllTiendasRecomendadas() {
    	ArrayList<TiendaRecomendada> tiendas = new ArrayList<TiendaRecomendada>();
        // Stores come back in ascending _id order, which is the order of the ids given to
        // addTiendaRecomendada.
        String selectQuery = "SELECT  * FROM " + TABLA_TIENDA + " ORDER BY " + TIENDA_ID + " ASC";

 
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        if (cursor.moveToFirst()) 
        {
            do 
            {
            	TiendaRecomendada tienda = new TiendaRecomendada();
            	// Only nombre (index 1) and url (index 2) are copied; the id and imagen columns
            	// are not read.
            	tienda.setNombre(cursor.getString(1));
            	tienda.setUrl(cursor.getString(2));
            	
            	tiendas.add(tienda);
            	
            } while (cursor.moveToNext());
        }

        cursor.close();
        return tiendas;
    }   
    
    public void deleteAllTiendasRecomendadas()
    {
    	// Empties the TiendaRecomendada table.
    	db.delete(TABLA_TIENDA, null, null);
    } 
}
