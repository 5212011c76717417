/*
 * Sustituto (stub) del API JDescomApi, que no está disponible: un mensaje de la bandeja de salida
 * y el resultado de su envío, que rellena JDescomSendSMS.SendSMS.
 */
package JDescomApi;

public class JDescomMensaje {

	String id, numero, texto, remitente;
	String resultado = "", comentario = "";

	JDescomMensaje(String id, String numero, String texto, String remitente) {
		this.id = id;
		this.numero = numero;
		this.texto = texto;
		this.remitente = remitente;
	}

	public String getId() { return id; }
	public String getNumero() { return numero; }
	public String getResultado() { return resultado; }
	public String getComentario() { return comentario; }
}
