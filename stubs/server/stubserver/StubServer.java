/*
 * Stand-in for the courier's JSON web service (ws.WebService, through ws.DataLoader) and for its
 * invoice upload server (webservices.VolleyManager's multipart POST). It listens on loopback only,
 * keeps its state in memory and seeds it from stubs/server-data.json on every start.
 * A JSON POST is a call named by its "metodo"; a multipart/form-data POST is an invoice upload;
 * a GET of /imagenes/<name>.png serves a small solid-colour PNG (the branches' pictures).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

	/** Uploaded invoice bytes, keyed by the tracking of their pre-notice. */
	public final Map<String, byte[]> facturas = new ConcurrentHashMap<>();
	/** Every accepted "preafiliacion" request, as received. */
	public final List<JSONObject> preafiliaciones = new CopyOnWriteArrayList<>();
	/** The last "tokenDevice" sent with "paquetes", keyed by account. */
	public final Map<String, String> tokensDevice = new ConcurrentHashMap<>();

	private final HttpServer server;
	private final JSONObject datos;
	private final Map<String, JSONObject> cuentas = new HashMap<>();	// by upper-cased account
	private final Map<String, JSONObject> sesiones = new HashMap<>();	// identificador -> account
	private final Map<String, JSONObject> tokens = new HashMap<>();	// one-time upload token -> pre-notice
	private int preavisos;

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	private StubServer(int port) throws IOException {
		try {
			datos = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."),
					"stubs", "server-data.json")), StandardCharsets.UTF_8));
			JSONArray cs = datos.getJSONArray("cuentas");
			for (int i = 0; i < cs.length(); i++) {
				JSONObject c = cs.getJSONObject(i);
				cuentas.put(c.getString("cuenta").toUpperCase(Locale.ROOT), c);
				JSONArray ps = c.getJSONArray("paquetes");
				for (int j = 0; j < ps.length(); j++) {
					ps.getJSONObject(j).put("dia", hoy() - ps.getJSONObject(j).getInt("dias"));
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::atender);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void atender(HttpExchange ex) throws IOException {
		ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			cuerpo.write(buffer, 0, n);
		}
		String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String ruta = ex.getRequestURI().getPath();
		byte[] salida;
		try {
			if (ex.getRequestMethod().equals("GET") && ruta.matches("/imagenes/\\w+\\.png")) {
				salida = png(ruta.hashCode());
				ex.getResponseHeaders().set("Content-Type", "image/png");
			} else if (ex.getRequestMethod().equals("GET")) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			} else {
				JSONObject r = tipo.startsWith("multipart/form-data") ? subir(tipo, cuerpo.toByteArray())
						: llamada(new JSONObject(new String(cuerpo.toByteArray(), StandardCharsets.UTF_8)));
				salida = r.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			}
		} catch (JSONException | RuntimeException e) {
			salida = "{\"status\":\"0\",\"error\":\"100\"}".getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(200, salida.length);
		ex.getResponseBody().write(salida);
		ex.close();
	}

	private JSONObject llamada(JSONObject req) throws JSONException {
		String metodo = req.optString("metodo");
		switch (metodo) {
		case "autenticacion":
			JSONObject c = cuentas.get(req.optString("cuenta").toUpperCase(Locale.ROOT));
			if (c == null || !c.getString("clave").equals(req.optString("clave"))) {
				return error("104");
			}
			sesiones.put(req.optString("identificador"), c);
			return new JSONObject().put("status", "1").put("nombreCliente", c.getString("nombreCliente"))
					.put("nombreContrato", c.getString("contrato"));
		case "preafiliacion":
			if (req.optString("numIdentificacion").trim().isEmpty()) {
				return error("202");
			}
			for (JSONObject p : preafiliaciones) {
				if (p.optString("numIdentificacion").equals(req.optString("numIdentificacion"))) {
					return error("201");
				}
			}
			preafiliaciones.add(req);
			return new JSONObject().put("status", "1");
		case "sucursales":
			JSONArray ss = new JSONArray(datos.getJSONArray("sucursales").toString());
			for (int i = 0; i < ss.length(); i++) {
				if (ss.getJSONObject(i).optString("imagen").startsWith("/")) {
					ss.getJSONObject(i).put("imagen", baseUrl() + ss.getJSONObject(i).getString("imagen"));
				}
			}
			return new JSONObject().put("cantidadSucursales", ss.length()).put("sucursales", numerar("sucursal", ss));
		case "recomendaciones":
			return new JSONObject().put("recomendaciones", datos.getJSONObject("recomendaciones"));
		case "datosPais":
			return new JSONObject().put("provincias", datos.getJSONObject("provincias"))
					.put("cantones", datos.getJSONObject("cantones"));
		}
		JSONObject cuenta = sesiones.get(req.optString("identificador"));
		if (cuenta == null) {
			return error("105");
		}
		switch (metodo) {
		case "paquetes":
			return paquetes(cuenta, req);
		case "detallesPaquete":
			JSONObject p = buscar(cuenta.getJSONArray("paquetes"), "identificadorUnico", req.optString("identificadorUnico"));
			if (p == null) {
				return error("301");
			}
			return copiar(p, "identificadorUnico", "hora", "tracking", "remitente", "detalle", "pieza", "peso")
					.put("estado", estado(p)).put("fecha", fecha(p)).put("beneficio", p.optString("beneficio", "0"))
					.put("promocion", p.optString("promocion", "0")).put("onebox", p.optString("onebox", "0"));
		case "partidas":
			return new JSONObject().put("cantidadPartidas", datos.getJSONArray("partidas").length())
					.put("partidas", numerar("partida", datos.getJSONArray("partidas")))
					.put("cantidadCategorias", datos.getJSONArray("categorias").length())
					.put("categorias", numerar("categoria", datos.getJSONArray("categorias")));
		case "calculadora":
			return calcular(cuenta, req);
		case "preavisoDatos":
			return new JSONObject().put("consignatarios", numerar("consignatario", cuenta.getJSONArray("consignatarios")))
					.put("beneficios", numerar("beneficio", disponibles(cuenta.getJSONArray("beneficios"))))
					.put("promociones", numerar("promocion", disponibles(cuenta.getJSONArray("promociones"))));
		case "preaviso":
			return preavisar(cuenta, req);
		case "perfil":
			JSONObject perfil = cuenta.getJSONObject("perfil");
			JSONObject telefonos = new JSONObject();
			JSONArray ts = perfil.getJSONArray("telefonos");
			for (int i = 0; i < ts.length(); i++) {
				telefonos.put("telefono" + (i + 1), new JSONObject().put("telefono", ts.getJSONObject(i).getString("telefono"))
						.put("tipoTelefono", datos.getJSONObject("tiposTelefono").getString(ts.getJSONObject(i).getString("tipoTelefono"))));
			}
			return copiar(perfil, "cedula", "correoElectronico", "provincia", "canton", "tipoEntrega", "direccion",
					"sucursal", "direccionMiami", "telefonoMiami").put("telefonos", telefonos);
		case "perfilDatos":
			JSONArray nuevos = new JSONArray();
			JSONObject recibidos = req.has("telefonos") ? req.getJSONObject("telefonos") : new JSONObject();
			for (Iterator<String> it = recibidos.keys(); it.hasNext();) {
				JSONObject t = recibidos.getJSONObject(it.next());
				if (!datos.getJSONObject("tiposTelefono").has(t.optString("tipoTelefono"))) {
					return error("501");
				}
				nuevos.put(copiar(t, "tipoTelefono", "telefono"));
			}
			cuenta.getJSONObject("perfil").put("correoElectronico", req.optString("correoElectronico")).put("telefonos", nuevos);
			return new JSONObject().put("status", "1");
		}
		return error("100");
	}

	private JSONObject paquetes(JSONObject cuenta, JSONObject req) throws JSONException {
		tokensDevice.put(cuenta.getString("cuenta"), req.optString("tokenDevice"));
		int listado = req.optInt("listado");
		List<JSONObject> lista = new ArrayList<>();
		JSONArray ps = cuenta.getJSONArray("paquetes");
		for (int i = 0; i < ps.length(); i++) {
			long edad = hoy() - ps.getJSONObject(i).getLong("dia");
			if (listado == 1 ? edad <= 30 : listado == 2 ? edad <= 90 : edad > 90) {
				lista.add(ps.getJSONObject(i));
			}
		}
		lista.sort((a, b) -> Long.compare(b.optLong("dia"), a.optLong("dia")));
		JSONObject paquetes = new JSONObject();
		for (int i = 0; i < lista.size(); i++) {
			JSONObject p = lista.get(i);
			paquetes.put("paquete" + (i + 1), copiar(p, "identificadorUnico", "detalle", "remitente", "estado")
					.put("fecha", fecha(p)).put("situacionActual", estado(p)));
		}
		return new JSONObject().put("cantidadPaquetes", lista.size()).put("paquetes", paquetes);
	}

	// Chargeable weight is the larger of the real and the volumetric weight (dimensions when all
	// three are given); the tax is the article's percentage of the CIF value (value + insurance +
	// freight); handling is the weight times the account's contract rate for each service.
	private JSONObject calcular(JSONObject cuenta, JSONObject req) throws JSONException {
		JSONObject partida = buscar(datos.getJSONArray("partidas"), "identificador", req.optString("partida"));
		double peso = numero(req, "peso");
		if (partida == null || peso <= 0) {
			return error("302");
		}
		JSONObject t = datos.getJSONObject("tarifas");
		double kg = req.optString("unidad").equals("LB") ? peso * 0.45359237 : peso;
		double cm = req.optString("medida").equals("IN") ? 2.54 : 1;
		double volumen = numero(req, "largo") * cm * numero(req, "ancho") * cm * numero(req, "alto") * cm;
		double cobrable = Math.max(kg, volumen / t.getDouble("divisorVolumetrico"));
		JSONObject economy = kg < t.getDouble("pesoMinimoEconomyKg")
				? new JSONObject().put("error", "El servicio Economy aplica a paquetes de " + t.getInt("pesoMinimoEconomyKg") + " kg o más.")
				: costo(cuenta, partida, "Economy", cobrable, numero(req, "valor"));
		return new JSONObject().put("NextDay", costo(cuenta, partida, "NextDay", cobrable, numero(req, "valor")))
				.put("Economy", economy);
	}

	private JSONObject costo(JSONObject cuenta, JSONObject partida, String servicio, double kg, double valor) throws JSONException {
		JSONObject t = datos.getJSONObject("tarifas");
		double manejo = kg * t.getJSONObject("contratos").getJSONObject(cuenta.getString("contrato")).getDouble(servicio);
		double cif = valor + valor * t.getDouble("seguroPorcentaje") / 100 + kg * t.getDouble("fleteKg");
		double impuestos = cif * Double.parseDouble(partida.getString("porcentaje")) / 100;
		return new JSONObject().put("contrato", cuenta.getString("contrato")).put("modalidad", servicio.replace("NextDay", "Next Day"))
				.put("articulo", partida.getString("detalle")).put("peso", dinero(kg)).put("valor", dinero(valor))
				.put("valorCIF", dinero(cif)).put("impuestos", dinero(impuestos)).put("totalManejo", dinero(manejo))
				.put("totalJetBox", dinero(impuestos + manejo));
	}

	private JSONObject preavisar(JSONObject cuenta, JSONObject req) throws JSONException {
		JSONObject consig = buscar(cuenta.getJSONArray("consignatarios"), "identificadorUnico", req.optString("consignatario"));
		String tracking = req.optString("tracking").trim();
		if (consig == null) {
			return error("401");
		}
		for (JSONObject c : cuentas.values()) {
			if (buscar(c.getJSONArray("paquetes"), "tracking", tracking) != null || tracking.isEmpty()) {
				return error("402");
			}
		}
		boolean exonera = req.optString("exonera").equals("1");
		JSONObject beneficio = buscar(disponibles(cuenta.getJSONArray("beneficios")), "identificadorUnico", req.optString("beneficio"));
		JSONObject promocion = buscar(disponibles(cuenta.getJSONArray("promociones")), "identificadorUnico", req.optString("promocion"));
		if ((exonera && !consig.getString("exonera").equals("0"))
				|| (beneficio == null && !req.optString("beneficio", "0").equals("0"))
				|| (promocion == null && !req.optString("promocion", "0").equals("0"))) {
			return error("403");
		}
		if (exonera) {
			consig.put("exonera", datos.getString("diasEntreExoneraciones"));
		}
		JSONObject p = new JSONObject().put("identificadorUnico", "PRE" + (++preavisos)).put("dia", hoy())
				.put("hora", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))).put("estado", 1)
				.put("tracking", tracking).put("remitente", req.optString("remitente")).put("detalle", req.optString("contenido"))
				.put("valor", req.optString("valor")).put("consignatario", consig.getString("identificadorUnico"))
				.put("economy", req.optString("economy")).put("exonera", exonera ? "1" : "0")
				.put("onebox", req.optString("onebox", "0")).put("beneficio", beneficio == null ? "0" : beneficio.put("usado", true).getString("nombre"))
				.put("promocion", promocion == null ? "0" : promocion.put("usado", true).getString("nombre"));
		cuenta.getJSONArray("paquetes").put(p);
		JSONObject r = new JSONObject().put("status", "1");
		if (req.optString("imagen").equals("1")) {
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, p);
			r.put("token", token);
		}
		return r;
	}

	// A text part "token" holding an unused token from "preaviso" and a non-empty part "imagen":
	// the bytes are kept under that pre-notice's tracking, and the token is spent.
	private JSONObject subir(String tipo, byte[] cuerpo) throws JSONException {
		String limite = "--" + tipo.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String token = null;
		byte[] imagen = null;
		for (String parte : new String(cuerpo, StandardCharsets.ISO_8859_1).split(Pattern.quote(limite))) {
			int inicio = parte.indexOf("\r\n\r\n") + 4;
			if (inicio < 4 || parte.length() < inicio + 2) {
				continue;
			}
			String cabecera = parte.substring(0, inicio), contenido = parte.substring(inicio, parte.length() - 2);
			if (cabecera.contains("name=\"token\"")) {
				token = contenido.trim();
			} else if (cabecera.contains("name=\"imagen\"") && !contenido.isEmpty()) {
				imagen = contenido.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		JSONObject preaviso = imagen == null || token == null ? null : tokens.remove(token);
		if (preaviso == null) {
			return new JSONObject().put("status", 0);
		}
		facturas.put(preaviso.getString("tracking"), imagen);
		return new JSONObject().put("status", 1);
	}

	private static JSONObject error(String codigo) throws JSONException {
		return new JSONObject().put("status", "0").put("error", codigo);
	}

	private static JSONObject buscar(JSONArray lista, String llave, String valor) throws JSONException {
		for (int i = 0; i < lista.length(); i++) {
			if (lista.getJSONObject(i).optString(llave).equals(valor)) {
				return lista.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONArray disponibles(JSONArray lista) throws JSONException {
		JSONArray r = new JSONArray();
		for (int i = 0; i < lista.length(); i++) {
			if (!lista.getJSONObject(i).optBoolean("usado")) {
				r.put(lista.getJSONObject(i));
			}
		}
		return r;
	}

	// {"<prefijo>1": lista[0], "<prefijo>2": lista[1], ...}
	private static JSONObject numerar(String prefijo, JSONArray lista) throws JSONException {
		JSONObject r = new JSONObject();
		for (int i = 0; i < lista.length(); i++) {
			r.put(prefijo + (i + 1), lista.getJSONObject(i));
		}
		return r;
	}

	private static JSONObject copiar(JSONObject o, String... llaves) throws JSONException {
		JSONObject r = new JSONObject();
		for (String llave : llaves) {
			if (o.has(llave)) {
				r.put(llave, o.get(llave));
			}
		}
		return r;
	}

	private static double numero(JSONObject req, String llave) {
		try {
			return Double.parseDouble(req.optString(llave));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String dinero(double cantidad) {
		return String.format(Locale.US, "%.2f", cantidad);
	}

	private static long hoy() {
		return LocalDate.now().toEpochDay();
	}

	private static String fecha(JSONObject paquete) {
		return LocalDate.ofEpochDay(paquete.optLong("dia")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
	}

	private String estado(JSONObject paquete) throws JSONException {
		return datos.getJSONArray("estados").getString(paquete.getInt("estado") - 1);
	}

	private static byte[] png(int color) throws IOException {
		BufferedImage imagen = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int[] pixeles = new int[48 * 48];
		Arrays.fill(pixeles, color & 0x7F7F7F | 0x404040);
		imagen.setRGB(0, 0, 48, 48, pixeles, 0, 48);
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		ImageIO.write(imagen, "png", salida);
		return salida.toByteArray();
	}
}
