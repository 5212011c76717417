/*
 * Builds the Swing window where a user types account credentials, a sender, a destination number
 * and the message text, and hands those values to JDmListener through getters. All four buttons at
 * the top share one JDmListener, which tells them apart by their exact label text, so renaming a
 * button here means changing the matching string there. main builds the frame, packs it so its
 * size is known, centres it on screen and shows it. Closing the window ends the whole process.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JDescomSMS_Ejemplo extends JFrame {

	/**
	 * Reassigned for each button, so after construction it refers only to the last one, "Obtener
	 * Remitentes".
	 */
	JButton btnEnviar;
	JTextField txtUsuario;
	JTextField txtRemitente;
	JTextField txtNumero;
	JPasswordField txtClave;
	JTextArea txtTexto;

	/**
	 * These getters read the live widget contents on each call, so JDmListener sees whatever is
	 * typed at the moment a button is pressed.
	 */
	public String getTxtUsuario() {  return txtUsuario.getText(); }
	public String getTxtRemitente() {  return txtRemitente.getText(); }
	public String getTxtNumero () {  return txtNumero .getText(); }
	public String getTxtClave() {  return txtClave.getText(); }
	public String getTxtTexto () {  return txtTexto .getText(); }

	public JDescomSMS_Ejemplo () {		
  	super("Descom SMS Ejemplo de envío de SMS con Java");

  	addWindowListener(new WindowAdapter(){
  		@Override
		  public void windowClosing(WindowEvent e){
  			System.exit(0);
  			}
  		});

		// Panel Central
  	JPanel panelForm = new JPanel();
  	panelForm.setLayout(new FlowLayout(FlowLayout.LEFT));

  	// Labels and fields are added in the same order (Usuario, Contraseña, Remitente, Número), so
  	// row i of labelPanel lines up with row i of fieldPanel; adding a fifth field needs both grids
  	// raised to five rows.
  	JPanel labelPanel = new JPanel(new GridLayout(4, 1, 0, 15));
  	JPanel fieldPanel = new JPanel(new GridLayout(4, 1));
  	JPanel textPanel = new JPanel(new GridBagLayout());

  	// Añadir los dos paneles al formulario
  	panelForm.add(labelPanel, BorderLayout.WEST);
  	panelForm.add(fieldPanel, BorderLayout.CENTER);

  	panelForm.add(labelPanel);
  	panelForm.add(fieldPanel);

		// Usuario
 		txtUsuario = new JTextField("", 30);
 		JLabel labUsuario = new JLabel("Usuario:", SwingConstants.RIGHT);
 		labelPanel.add(labUsuario);

 		// Wrapping each field in a left-aligned FlowLayout panel keeps it at its preferred column
 		// width instead of stretching to fill the grid cell.
 		JPanel pUsuario = new JPanel(new FlowLayout(FlowLayout.LEFT));
 		pUsuario.add(txtUsuario);
 		fieldPanel.add(pUsuario);

		// Clave
 		txtClave = new JPasswordField("", 15);
 		JLabel labClave = new JLabel("Contraseña:", SwingConstants.RIGHT);
 		labelPanel.add(labClave);

 		JPanel pClave = new JPanel(new FlowLayout(FlowLayout.LEFT));
 		pClave.add(txtClave);
 		fieldPanel.add(pClave);

		// Remitente Global
 		txtRemitente = new JTextField("", 15);
 		JLabel labRemitente = new JLabel("Remitente:", SwingConstants.RIGHT);
 		labelPanel.add(labRemitente);

 		JPanel pRemitente = new JPanel(new FlowLayout(FlowLayout.LEFT));
 		pRemitente.add(txtRemitente);
 		fieldPanel.add(pRemitente);

		// Numero única cadena 
 		txtNumero = new JTextField("", 30);
 		JLabel labNumero = new JLabel("Número:", SwingConstants.RIGHT);
 		labelPanel.add(labNumero);

 		JPanel pNumero = new JPanel(new FlowLayout(FlowLayout.LEFT));
 		pNumero.add(txtNumero);
 		fieldPanel.add(pNumero);

 		// Agregar Formulario al centro
 		this.add(panelForm,BorderLayout.CENTER);

		// Area Texto
 		JLabel labTexto = new JLabel("Texto:", SwingConstants.RIGHT);
 		textPanel.add(labTexto);

 		// Starts with sample text and is sized at 4 rows by 30 columns.
 		txtTexto = new JTextArea("Mensaje de prueba numero 1",4,30);

 		JPanel pTexto = new JPanel(new FlowLayout(FlowLayout.LEFT));
 		pTexto.add(txtTexto);
 		textPanel.add(pTexto);

		// Agregar area de texto abajo
 		this.add(textPanel,BorderLayout.SOUTH);


 		// Botones de acciones
 		JPanel bPanel = new JPanel();
 		// A single listener serves every button, so the one JDescomSendSMS it creates, and the
 		// messages queued in it, are shared by all of them.
 		JDmListener Listener=new JDmListener(this);

 		// The label also serves as the action command that JDmListener compares against.
 		btnEnviar = new JButton("Añadir SMS");
 		btnEnviar.addActionListener(Listener);
 		bPanel.add(btnEnviar);

 		btnEnviar = new JButton("Enviar todo");
 		btnEnviar.addActionListener(Listener);
 		bPanel.add(btnEnviar);
 		
 		btnEnviar = new JButton("Obtener Saldo");
 		btnEnviar.addActionListener(Listener);
 		bPanel.add(btnEnviar);
 		
 		btnEnviar = new JButton("Obtener Remitentes");
 		btnEnviar.addActionListener(Listener);
 		bPanel.add(btnEnviar);

 		add(bPanel, BorderLayout.NORTH);

   	}

	// Función auxiliar de centrado de ventana
  	public static void centreWindow(Window frame) {
  		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
  		// For example, a 1920x1080 screen and a 400x300 frame give x = (1920-400)/2 = 760 and y =
  		// (1080-300)/2 = 390; a frame larger than the screen gets negative coordinates.
  		int x = (int)((dimension.getWidth() - frame.getWidth()) / 2);
  		int y = (int) ((dimension.getHeight() - frame.getHeight()) / 2);
  		frame.setLocation(x, y);
  		}

  	public static void main(String[] args) {

  		//Una instancia de la ventana
  		JDescomSMS_Ejemplo jdm = new JDescomSMS_Ejemplo ();

		// Ajustar ventana y centrar
  		jdm.pack ();
  		// Must come after pack, because before it the frame size is 0x0 and its corner would land
  		// at the screen centre.
  		centreWindow(jdm);

		// Y mostramos en pantalla
  		jdm.setVisible(true);

  	}

  }
