/*
 * Builds the main Swing window: a two-column settings grid, a status column with the Connection
 * button and two labels, and a read-only debug text area. The fields start from Master's static
 * settings when the window is constructed. The button copies the edited values back into Master
 * and then calls Master.spawnNet. Closing the window goes through Master.GracefulClose. Once
 * redirectSystemStreams is called, everything printed to System.out and System.err is appended to
 * the debug area on the Swing event thread.
 */
package jalveto;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

//============================================================================
//	-- main window: settings, connect button, status and debug console
//  --	  CLASS: MainDialog
//
public class MainDialog extends JFrame {
	
	/**
	 * Zero rows lets the grid grow one row per pair, so each label sits beside its field;
	 * SerialLinkTest treats every component of this panel as a setting that must be disabled while
	 * connected.
	 */
	JPanel General = new JPanel(new GridLayout(0, 2));
	JComboBox<String> serialPorts = new JComboBox<String>();
	JTextField serverIP = new JTextField(Master.serverIP);
	JTextField serverPort = new JTextField(String.valueOf(Master.serverPort));
	JCheckBox reconnectOnError = new JCheckBox("Reconnect on error", Master.reconnectOnError);
	JCheckBox enableDebug = new JCheckBox("Debug console", Master.enableDebug);
	JButton Connection = new JButton("Connect");
	JLabel ConnectSummary = new JLabel("");
	JLabel netMCDUstatus = new JLabel("");
	JTextArea debugConsole = new JTextArea(12, 50);
	
	MainDialog() {
		super("ACP link");
		General.add(new JLabel("Serial port"));
		General.add(serialPorts);
		General.add(new JLabel("Server address"));
		General.add(serverIP);
		General.add(new JLabel("Server port"));
		General.add(serverPort);
		General.add(reconnectOnError);
		General.add(enableDebug);
		
		// the settings go to Master before each connect or disconnect
		Connection.addActionListener(e -> {
			Master.serverIP = serverIP.getText().trim();
			// Text that is not a whole number, including an empty field, makes parseInt throw, so
			// spawnNet is not reached, though serverIP has already been stored.
			Master.serverPort = Integer.parseInt(serverPort.getText().trim());
			Master.reconnectOnError = reconnectOnError.isSelected();
			Master.enableDebug = enableDebug.isSelected();
			Master.spawnNet();
		});
		
		JPanel status = new JPanel(new GridLayout(0, 1));
		status.add(Connection);
		status.add(ConnectSummary);
		status.add(netMCDUstatus);
		debugConsole.setEditable(false);
		add(General, BorderLayout.NORTH);
		add(status, BorderLayout.CENTER);
		add(new JScrollPane(debugConsole), BorderLayout.SOUTH);
		
		// The frame ignores the close button by itself; only the listener below reacts, handing
		// shutdown to Master.GracefulClose.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Master.GracefulClose();
			}
		});
		// Sizes the frame from its parts' preferred sizes, the console asking for 12 rows of 50
		// columns.
		pack();
	}
	
	// ===========================================
	// System.out and System.err go to the debug console
	void redirectSystemStreams() {
		OutputStream console = new OutputStream() {
			public void write(int b) {
				write(new byte[] {(byte) b}, 0, 1);
			}
			public void write(byte[] b, int off, int len) {
				String text = new String(b, off, len);
				// Printing can happen on any thread, so the append is queued onto the event
				// thread; the text is decoded first, so the queued task holds only a String.
				SwingUtilities.invokeLater(() -> debugConsole.append(text));
			}
		};
		// Autoflush on both streams, so each println reaches the console straight away.
		System.setOut(new PrintStream(console, true));
		System.setErr(new PrintStream(console, true));
	}
}
