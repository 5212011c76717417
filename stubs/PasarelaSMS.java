/*
 * Sustituto (stub) de la pasarela SMS, que no está disponible: un servidor HTTP pequeño que carga
 * las cuentas (clave, saldo y remitentes de cada usuario) de un fichero de propiedades, contesta el
 * saldo y los remitentes y, en cada envío, cobra a cada mensaje sus SMS del saldo. No envía SMS de
 * verdad. Los saldos viven en memoria mientras se ejecuta.
 * Se arranca con: java -cp target/classes PasarelaSMS  (puerto 8088, cuentas de stubs/cuentas.properties)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PasarelaSMS {

	public static void main(String[] args) throws IOException {
		iniciar(8088, "stubs/cuentas.properties");
		System.out.println("Pasarela SMS en http://localhost:8088");
	}

	// Arranca la pasarela en el puerto dado (0 para uno libre) con las cuentas del fichero
	public static HttpServer iniciar(int puerto, String fichero) throws IOException {
		Properties cuentas = new Properties();
		try (Reader r = Files.newBufferedReader(Paths.get(fichero), UTF_8)) {
			cuentas.load(r);
		}
		HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
		servidor.createContext("/saldo", ex -> atender(ex, cuentas, false));
		servidor.createContext("/envio", ex -> atender(ex, cuentas, true));
		servidor.start();
		return servidor;
	}

	static void atender(HttpExchange ex, Properties cuentas, boolean envio) throws IOException {
		Map<String, String> p = new HashMap<>();
		for (String par : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] c = par.split("=", 2);
			if (c.length == 2) p.put(c[0], URLDecoder.decode(c[1], UTF_8));
		}
		String usuario = p.get("usuario");
		StringBuilder respuesta = new StringBuilder();
		int codigo = 200;
		synchronized (cuentas) {
			if (usuario == null || p.get("clave") == null || !p.get("clave").equals(cuentas.getProperty(usuario + ".clave"))) {
				codigo = 403;
				respuesta.append("error=Usuario o clave incorrectos\n");
			}
			else {
				int saldo = Integer.parseInt(cuentas.getProperty(usuario + ".saldo"));
				if (envio) {
					int i, enviados = 0;
					for (i = 0; p.containsKey("numero" + i); i++) {
						String texto = p.get("texto" + i);
						String remitente = p.get("remitente" + i).isEmpty() ? p.get("remitente") : p.get("remitente" + i);
						int nsms = texto.length() <= 160 ? 1 : (texto.length() + 152) / 153;
						if (nsms > saldo) {
							respuesta.append("mensaje=ERROR\tSaldo insuficiente para " + nsms + " SMS\n");
							continue;
						}
						saldo -= nsms;
						enviados++;
						respuesta.append("mensaje=OK\tEnviado con " + nsms + " SMS, remitente: " + remitente + "\n");
					}
					cuentas.setProperty(usuario + ".saldo", "" + saldo);
					respuesta.insert(0, "resultado=Enviados " + enviados + " de " + i + " mensajes. Saldo restante: " + saldo + "\n");
				}
				else if ("1".equals(p.get("remilist"))) {
					for (String remitente : cuentas.getProperty(usuario + ".remitentes", "").split(","))
						respuesta.append("remitente=" + remitente.trim() + "\n");
				}
				respuesta.insert(0, "saldo=" + saldo + "\n");
			}
		}
		byte[] cuerpo = respuesta.toString().getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(codigo, cuerpo.length);
		ex.getResponseBody().write(cuerpo);
		ex.close();
	}
}
