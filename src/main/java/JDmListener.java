import JDescomApi.JDescomMensaje;
import JDescomApi.JDescomSendSMS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class JDmListener implements ActionListener {

	JDescomSMS_Ejemplo jdm;
	JDescomSendSMS JDsend;
	
	public JDmListener(JDescomSMS_Ejemplo f) {
		jdm=f;
		
		// Instanciación del API JDescomApi
		JDsend=new JDescomSendSMS();
		
		// Ajustes de configuración
		JDsend.setMaxNumSMS(1);
		// Applied once, before any message is queued.
		JDsend.setDebug(false);			
		}
	
	@Override
	public void actionPerformed(ActionEvent e) {

		// Exact, case-sensitive match on the label; any other command falls through to the last
		// branch.
		if (e.getActionCommand().equals("Añadir SMS")) {
			String numero = jdm.getTxtNumero ();
			String texto = jdm.getTxtTexto ();

			String remitente_individual= jdm.getTxtRemitente();
			
			// Only number and text are required to queue a message; the sender may be empty, and
			// credentials are not needed until sending.
			if (numero.length() != 0 && texto.length() != 0) {

				// The same id is passed for every queued message.
				String id = "smsid_";
				
				// Añadir Mensaje
				int nmens=JDsend.AddMensaje(id, numero, texto, remitente_individual);
				// Read back after adding, so the success dialog shows the text as stored, while
				// the error dialog shows the typed text.
				String textoAñadido = JDsend.getLastMensText();
				
				// Interpretación del resultado de la operación
				if (nmens>0) {
					// Operación Correcta
					JOptionPane.showMessageDialog(jdm,"Mensaje Añadido con " + nmens + " SMS.\n\n Total  Mensajes en Bandeja de Salida: " + JDsend.getTotalMensajes() +"\n\nNúmero: " + numero + "\nTexto: " + textoAñadido ,"Añadir Mensaje", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					// nmens is 0 or less here; whatever was queued earlier stays in the queue.
					JOptionPane.showMessageDialog(jdm,"ERROR añadiendo Mensaje " + JDsend.getTotalMensajes() + "." +"\n\nNúmero: " + numero + "\nTexto: " + texto ,"Añadir Mensaje", JOptionPane.ERROR_MESSAGE);
					// Aquí tendria que borrar todos los mensajes y salir, o reintentar, pero este código es de ejemplo
					// por lo cual lo dejo aquí de pendiente.
				}

			}
			else {
				// No permito operar si falta algún campo
				JOptionPane.showMessageDialog(jdm,"Por favor rellena todos los campos.","Envío de SMS", JOptionPane.ERROR_MESSAGE);
			}

		}
		else if (e.getActionCommand().equals("Obtener Saldo")) {
			String usuario = jdm.getTxtUsuario ();
			String clave = jdm.getTxtClave ();
			
			if (usuario.length() != 0 && clave.length() != 0) {
				// Sender and the last argument are passed empty because this request only queries
				// the account.
				JDsend.autenticacion(usuario,clave,"","");
				boolean resultado_envio = JDsend.SendGetSaldo();
				
				if (resultado_envio) {
					String saldoActual = "Saldo Actual: " + JDsend.getSaldo();
					JOptionPane.showMessageDialog(jdm,"Petición realizada correctamente.\n\n" + saldoActual,"Envío de SMS", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(jdm,"ERROR realizando la petición de Saldo.","Envío de SMS", JOptionPane.ERROR_MESSAGE);
				}
				
			}
			else {
				// No permito operar si falta algún campo
				JOptionPane.showMessageDialog(jdm,"Por favor rellena todos los campos.","Envío de SMS", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (e.getActionCommand().equals("Obtener Remitentes")) {
			String usuario = jdm.getTxtUsuario ();
			String clave = jdm.getTxtClave ();
			
			if (usuario.length() != 0 && clave.length() != 0) {
				JDsend.autenticacion(usuario,clave,"","");
				// Set before the same SendGetSaldo call used for the balance, and the senders are
				// then read from getRemitentesIterator; nothing in this listener sets it back
				// afterwards.
				JDsend.setRemilist(1);
				boolean resultado_envio = JDsend.SendGetSaldo();
				
				if (resultado_envio) {
										
					StringBuffer listado_remi = new StringBuffer();
					
					// Listado de Remitentes					
					for(Iterator it = JDsend.getRemitentesIterator(); it.hasNext(); ) {
						// The raw Iterator returns Object, so each element is cast to String.
						String remi=(String)it.next();
						listado_remi.append("Remitente -> " + remi + "\n");
					}
																							
					JOptionPane.showMessageDialog(jdm,"Petición realizada correctamente.\n\nRemitentes Disponibles:\n" + listado_remi.toString() ,"Envío de SMS", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(jdm,"ERROR realizando la petición de Remitentes.","Envío de SMS", JOptionPane.ERROR_MESSAGE);
				}
				
			}
			else {
				// No permito operar si falta algún campo
				JOptionPane.showMessageDialog(jdm,"Por favor rellena todos los campos.","Envío de SMS", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (e.getActionCommand().equals("Enviar todo")) {
			String usuario = jdm.getTxtUsuario ();
			String clave = jdm.getTxtClave ();
			String remitente = jdm.getTxtRemitente();
			
			// Only user and password are checked; an empty sender is passed as is, and an empty
			// queue still reaches the confirmation, which then reports 0 messages.
			if (usuario.length() != 0 && clave.length() != 0) {
				
				int resultado = JOptionPane.showConfirmDialog(jdm, "Se van a enviar " + JDsend.getTotalMensajes() + " Mensajes\n\nCuenta: " + usuario + "\nRemitente: " + remitente, "Envío de SMS", JOptionPane.OK_CANCEL_OPTION);
				// Cancelling or closing the dialog skips the send, but the queue is still emptied
				// below, so the messages must be added again.
				if (resultado == JOptionPane.OK_OPTION) {

					JDsend.autenticacion(usuario,clave,remitente,"");
					
					boolean resultado_envio = JDsend.SendSMS("");
					
					if (resultado_envio) {

						// Results are read right after a successful send, before DeleteMensajes
						// empties the queue they come from.
						String resultadoMensaje = JDsend.getResultadoEnvio();
						
						JOptionPane.showMessageDialog(jdm,"Envío realizado correctamente.\n\n" + resultadoMensaje ,"Envío de SMS", JOptionPane.INFORMATION_MESSAGE);
						
						// Listado de resultado para cada mensaje con todos sus datos
						for(Iterator it = JDsend.getMensajesIterator(); it.hasNext(); ) {
							// The raw Iterator needs a cast to JDescomMensaje for each entry.
							JDescomMensaje msg=(JDescomMensaje)it.next();
							
							// Unicamente muestro por consola
							String mensaje = "Mensaje -> Id: " + msg.getId() + "  Número: " + msg.getNumero() + "  Resultado: " + msg.getResultado() + "  Comentario: " + msg.getComentario();
							System.out.println(mensaje);
						}
						 
					}
					else {
						JOptionPane.showMessageDialog(jdm,"ERROR realizando el envío.","Envío de SMS", JOptionPane.ERROR_MESSAGE);
					}
						
				}
				// Borrar mensajes aunque no se envien
				JDsend.DeleteMensajes();
			}
			else {
				// No permito operar si falta algún campo
				JOptionPane.showMessageDialog(jdm,"Por favor rellena todos los campos.","Envío de SMS", JOptionPane.ERROR_MESSAGE);
			}
		}		
		else {		
			// Unknown commands are only logged to standard error, with no dialog.
			System.err.println("accion no reconocida: " + e.getActionCommand());
			return;
		}

	}
}
