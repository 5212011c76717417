/*
 * Tests drive the SMS form end to end against the stub gateway, which is started once for the
 * class on a free port and reached through the jdescom.url property. Before each test, main opens
 * the form and the fields get valid credentials, a sender and a number. Each button is clicked on
 * the Swing event thread while a timer records and answers the dialogs it opens. Balances live in
 * the gateway's memory for the whole class, so the tests compare the balance before and after an
 * action instead of expecting fixed values.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pruebas de los trabajos del formulario: cada una abre la ventana con main y pulsa sus botones
 * contra la pasarela de stubs/, arrancada en un puerto libre con una cuenta escrita aquí.
 */
public class JDescomSMS_EjemploTest {

	JDescomSMS_Ejemplo ventana;

	@BeforeClass
	public static void arrancarPasarela() throws Exception {
		// Account file for user prueba with key secreta, balance 100 and senders Tienda and
		// Avisos.
		File cuentas = File.createTempFile("cuentas", ".properties");
		cuentas.deleteOnExit();
		Files.writeString(cuentas.toPath(), "prueba.clave=secreta\nprueba.saldo=100\nprueba.remitentes=Tienda,Avisos\n");
		// Port 0 lets the system pick a free port, and the real one is read back from the server's
		// bound address.
		int puerto = PasarelaSMS.iniciar(0, cuentas.getPath()).getAddress().getPort();
		// The client stub reads this property on every request, so it must be set before any test
		// clicks a button.
		System.setProperty("jdescom.url", "http://localhost:" + puerto);
	}

	@Before
	public void abrir() {
		JDescomSMS_Ejemplo.main(new String[0]);
		// Takes a showing frame from all frames. Earlier windows were disposed in cerrar, so they
		// are not picked again.
		for (Frame f : Frame.getFrames())
			if (f.isShowing()) ventana = (JDescomSMS_Ejemplo) f;
		ventana.txtUsuario.setText("prueba");
		ventana.txtClave.setText("secreta");
		ventana.txtRemitente.setText("Tienda");
		ventana.txtNumero.setText("600111222");
	}

	@After
	public void cerrar() {
		// Disposing hides this window, so the frame search in the next test finds only the new
		// one.
		ventana.dispose();
	}

	// Pulsa el botón y contesta cada diálogo que abre: OK, o la respuesta dada a la confirmación.
	// Devuelve los mensajes que ha leído el usuario.
	List<String> pulsar(String boton, int respuesta) throws Exception {
		List<String> dialogos = new ArrayList<>();
		// The timer fires every 20 ms on the event thread. The modal dialogs opened inside doClick
		// keep dispatching events, so the timer can answer them while the click is still running.
		Timer contestador = new Timer(20, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					// Takes the dialog's first content component to be the JOptionPane that holds
					// the message.
					JOptionPane p = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					dialogos.add(p.getMessage().toString());
					p.setValue(p.getOptionType() == JOptionPane.OK_CANCEL_OPTION ? respuesta : JOptionPane.OK_OPTION);
				}
		});
		contestador.start();
		// invokeAndWait returns once the click handler has finished, which means every dialog it
		// opened has been answered.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) buscar(ventana, boton)).doClick());
		// Stopped so that no later dialogs are answered or recorded into this list.
		contestador.stop();
		return dialogos;
	}

	List<String> pulsar(String boton) throws Exception {
		return pulsar(boton, JOptionPane.OK_OPTION);
	}

	// Componente con ese texto (botón o etiqueta) dentro del contenedor
	static Component buscar(Container c, String texto) {
		// Depth-first search in component order that returns the first match, or null if nothing
		// has that text.
		for (Component h : c.getComponents()) {
			if (h instanceof AbstractButton && texto.equals(((AbstractButton) h).getText())
					|| h instanceof JLabel && texto.equals(((JLabel) h).getText())) return h;
			Component d = h instanceof Container ? buscar((Container) h, texto) : null;
			if (d != null) return d;
		}
		return null;
	}

	int saldo() throws Exception {
		String m = pulsar("Obtener Saldo").get(0);
		// The 14 characters of "Saldo Actual: " are skipped, so "Saldo Actual: 98" yields 98.
		return Integer.parseInt(m.substring(m.indexOf("Saldo Actual: ") + 14).trim());
	}

	@Test
	public void arrancaLaVentanaCentradaConSuFormulario() throws Exception {
		assertEquals("Descom SMS Ejemplo de envío de SMS con Java", ventana.getTitle());
		// La ventana tapa el centro de la pantalla, negra en Xvfb. Se mira el píxel porque, sin gestor
		// de ventanas, Java a veces da 0,0 como posición aunque la ventana esté centrada.
		Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
		Robot robot = new Robot();
		// Waits up to 20 × 100 ms = 2 s for the window to cover the black centre pixel.
		for (int i = 0; i < 20 && Color.BLACK.equals(robot.getPixelColor(pantalla.width / 2, pantalla.height / 2)); i++)
			robot.delay(100);
		assertNotEquals(Color.BLACK, robot.getPixelColor(pantalla.width / 2, pantalla.height / 2));
		for (String t : new String[] { "Usuario:", "Contraseña:", "Remitente:", "Número:", "Texto:",
				"Añadir SMS", "Enviar todo", "Obtener Saldo", "Obtener Remitentes" })
			assertNotNull(t, buscar(ventana, t));
	}

	@Test
	public void anadirSMSLoPoneEnLaBandeja() throws Exception {
		assertTrue(pulsar("Añadir SMS").get(0).startsWith("Mensaje Añadido con 1 SMS.\n\n Total  Mensajes en Bandeja de Salida: 1"));
		ventana.txtTexto.setText("Segundo");
		String m = pulsar("Añadir SMS").get(0);
		assertTrue(m, m.contains("Bandeja de Salida: 2") && m.endsWith("Texto: Segundo"));
	}

	@Test
	public void anadirSMSRechazaCamposVaciosYTextoDeMasDeUnSMS() throws Exception {
		ventana.txtNumero.setText("");
		assertEquals("Por favor rellena todos los campos.", pulsar("Añadir SMS").get(0));
		ventana.txtNumero.setText("600111222");
		// The stub counts 161 characters as (161 + 152) / 153 = 2 SMS; the expected message
		// reports that 0 SMS were added.
		ventana.txtTexto.setText("x".repeat(161));
		assertTrue(pulsar("Añadir SMS").get(0).startsWith("ERROR añadiendo Mensaje 0."));
	}

	@Test
	public void enviarTodoEnviaLaBandejaYCobraElSaldo() throws Exception {
		int antes = saldo();
		pulsar("Añadir SMS");
		ventana.txtNumero.setText("600333444");
		pulsar("Añadir SMS");
		PrintStream consola = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		// The form prints one result line per message, so System.out is captured and then restored
		// in finally, even if the click fails.
		System.setOut(new PrintStream(salida, true, "UTF-8"));
		List<String> d;
		try {
			d = pulsar("Enviar todo");
		}
		finally {
			System.setOut(consola);
		}
		// The first dialog is the send confirmation and the second is the result.
		assertTrue(d.get(0).startsWith("Se van a enviar 2 Mensajes"));
		assertTrue(d.get(1), d.get(1).startsWith("Envío realizado correctamente.\n\nEnviados 2 de 2"));
		String lineas = salida.toString("UTF-8");
		assertTrue(lineas, lineas.contains("Número: 600111222  Resultado: OK") && lineas.contains("Número: 600333444  Resultado: OK"));
		// Two messages of one SMS each cost 2 from the balance.
		assertEquals(antes - 2, saldo());
		// La bandeja queda vacía tras el envío
		assertTrue(pulsar("Enviar todo").get(0).startsWith("Se van a enviar 0 Mensajes"));
	}

	@Test
	public void cancelarElEnvioVaciaLaBandejaSinEnviar() throws Exception {
		int antes = saldo();
		pulsar("Añadir SMS");
		// After a cancel, only the confirmation dialog appears. The next add counts 1, which shows
		// that the outbox was emptied.
		assertEquals(1, pulsar("Enviar todo", JOptionPane.CANCEL_OPTION).size());
		assertTrue(pulsar("Añadir SMS").get(0).contains("Bandeja de Salida: 1"));
		assertEquals(antes, saldo());
	}

	@Test
	public void obtenerRemitentesListaLosDeLaCuenta() throws Exception {
		assertTrue(pulsar("Obtener Remitentes").get(0).endsWith("Remitentes Disponibles:\nRemitente -> Tienda\nRemitente -> Avisos\n"));
	}

	@Test
	public void credencialesIncorrectasOVaciasSeRechazan() throws Exception {
		ventana.txtClave.setText("mala");
		assertEquals("ERROR realizando la petición de Saldo.", pulsar("Obtener Saldo").get(0));
		assertEquals("ERROR realizando la petición de Remitentes.", pulsar("Obtener Remitentes").get(0));
		// Index 1 because the confirmation dialog comes before the error.
		assertEquals("ERROR realizando el envío.", pulsar("Enviar todo").get(1));
		ventana.txtUsuario.setText("");
		for (String boton : new String[] { "Enviar todo", "Obtener Saldo", "Obtener Remitentes" })
			assertEquals(boton, "Por favor rellena todos los campos.", pulsar(boton).get(0));
	}
}
