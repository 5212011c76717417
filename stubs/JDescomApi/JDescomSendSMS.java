/*
 * Sustituto (stub) del API JDescomApi, que no está disponible: guarda la bandeja de salida y habla
 * por HTTP con la pasarela SMS (PasarelaSMS en stubs/). La dirección de la pasarela la da la
 * propiedad del sistema "jdescom.url", por defecto http://localhost:8088.
 */
package JDescomApi;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

public class JDescomSendSMS {

	private static final HttpClient cliente = HttpClient.newHttpClient();
	private final List<JDescomMensaje> mensajes = new ArrayList<>();
	private final List<String> remitentes = new ArrayList<>();
	private int maxNumSMS = Integer.MAX_VALUE;
	private int remilist;
	private boolean debug;
	private String usuario = "", clave = "", remitente = "";
	private String lastMensText = "", saldo = "", resultadoEnvio = "";

	public void setMaxNumSMS(int max) { maxNumSMS = max; }
	public void setDebug(boolean d) { debug = d; }
	public void setRemilist(int r) { remilist = r; }

	// Devuelve los SMS que ocupa el texto (160 caracteres uno, 153 cada parte si son más),
	// o 0 sin añadirlo si pasan del máximo
	public int AddMensaje(String id, String numero, String texto, String remitente) {
		int nsms = texto.length() <= 160 ? 1 : (texto.length() + 152) / 153;
		if (nsms > maxNumSMS) return 0;
		mensajes.add(new JDescomMensaje(id, numero, texto, remitente));
		lastMensText = texto;
		return nsms;
	}

	public String getLastMensText() { return lastMensText; }
	public int getTotalMensajes() { return mensajes.size(); }
	public Iterator<JDescomMensaje> getMensajesIterator() { return mensajes.iterator(); }
	public void DeleteMensajes() { mensajes.clear(); }

	// El cuarto argumento no se usa
	public void autenticacion(String usuario, String clave, String remitente, String otro) {
		this.usuario = usuario;
		this.clave = clave;
		this.remitente = remitente;
	}

	public boolean SendGetSaldo() {
		remitentes.clear();
		return peticion("/saldo", "&remilist=" + remilist);
	}

	public String getSaldo() { return saldo; }
	public Iterator<String> getRemitentesIterator() { return remitentes.iterator(); }

	// El argumento no se usa
	public boolean SendSMS(String s) {
		StringBuilder datos = new StringBuilder();
		for (int i = 0; i < mensajes.size(); i++) {
			JDescomMensaje m = mensajes.get(i);
			datos.append("&numero" + i + "=" + cod(m.numero) + "&texto" + i + "=" + cod(m.texto) + "&remitente" + i + "=" + cod(m.remitente));
		}
		return peticion("/envio", datos.toString());
	}

	public String getResultadoEnvio() { return resultadoEnvio; }

	private static String cod(String s) { return URLEncoder.encode(s, UTF_8); }

	// Envía la petición con las credenciales y lee la respuesta, una línea "clave=valor" por dato.
	// Devuelve false si la pasarela la rechaza o no responde.
	private boolean peticion(String ruta, String datos) {
		String url = System.getProperty("jdescom.url", "http://localhost:8088") + ruta;
		datos = "usuario=" + cod(usuario) + "&clave=" + cod(clave) + "&remitente=" + cod(remitente) + datos;
		if (debug) System.out.println("Petición " + url + " : " + datos);
		HttpResponse<String> r;
		try {
			r = cliente.send(HttpRequest.newBuilder(URI.create(url))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(datos)).build(), HttpResponse.BodyHandlers.ofString(UTF_8));
		}
		catch (Exception e) {
			if (debug) System.out.println("Sin respuesta: " + e);
			return false;
		}
		if (debug) System.out.println("Respuesta " + r.statusCode() + " : " + r.body());
		if (r.statusCode() != 200) return false;

		Iterator<JDescomMensaje> it = mensajes.iterator();
		for (String linea : r.body().split("\n")) {
			String[] c = linea.split("=", 2);
			if (c[0].equals("saldo")) saldo = c[1];
			else if (c[0].equals("remitente")) remitentes.add(c[1]);
			else if (c[0].equals("resultado")) resultadoEnvio = c[1];
			else if (c[0].equals("mensaje")) {
				// Resultado y comentario de cada mensaje, en el orden de la bandeja
				String[] rc = c[1].split("\t", 2);
				JDescomMensaje m = it.next();
				m.resultado = rc[0];
				m.comentario = rc[1];
			}
		}
		return true;
	}
}
