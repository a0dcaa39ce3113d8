/*
 * Tests the serial-to-simulator path end to end through the window. TestRig's pseudo-terminal is
 * the ACP port, a loopback server of each test is the simulator, and press or connect clicks
 * Connection as a user would. Lines the program writes to the panel arrive in fromProgram, and the
 * test writes panel lines through panel. The checks cover window text, the locked settings,
 * Master's net and watch threads, and which lines pass each way, including the reconnect retry and
 * ports that cannot be opened.
 */
package jalveto;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultComboBoxModel;

import org.junit.jupiter.api.Test;

class SerialLinkTest extends TestRig {

	/**
	 * True only while every component of the settings grid, labels included, is enabled; a single
	 * disabled one makes it false.
	 */
	static boolean settingsEnabled() {
		for (Component component : Master.winMain.General.getComponents()) {
			if (!component.isEnabled()) return false;
		}
		return true;
	}

	@Test
	void startShowsDefaultsAndFoundPorts() {
		MainDialog window = Master.winMain;
		assertTrue(window.isVisible());
		// Taken right after Master.main, before any test changed the fields.
		assertEquals("127.0.0.1:10747", serverShownAtStart);
		assertTrue(((DefaultComboBoxModel<String>) window.serialPorts.getModel()).getIndexOf(DEVICE) >= 0);
	}

	@Test
	void connectLocksSettingsAndDisconnectSendsExit() throws Exception {
		try (ServerSocket server = server()) {
			Peer simulator = connect(server);
			assertFalse(settingsEnabled());
			assertEquals("CONNECTED " + DEVICE, Master.winMain.ConnectSummary.getText());
			// A press while connected disconnects: the simulator gets exit, the button returns to
			// Connect and the settings unlock.
			press(DEVICE, server.getLocalPort());
			assertEquals("exit", simulator.in.readLine());
			waitFor(() -> Master.winMain.Connection.getText().equals("Connect") && settingsEnabled());
			assertFalse(Master.communicator.getConnected());
			assertEquals("", Master.winMain.ConnectSummary.getText());
		}
	}

	@Test
	void simulatorLinesReachThePanelAndExitEndsTheLink() throws Exception {
		try (ServerSocket server = server()) {
			Peer simulator = connect(server);
			// Only id=7 and Qs123=x reach the panel; the Li42(x)=FreqsAntenna line is consumed,
			// setting freqsAntenna to 42.
			simulator.out.println("id=7");
			simulator.out.println("Li42(x)=FreqsAntenna");
			simulator.out.println("Qs123=x");
			assertEquals("id=7", fromProgram.poll(10, TimeUnit.SECONDS));
			assertEquals("Qs123=x", fromProgram.poll(10, TimeUnit.SECONDS));
			assertEquals(42, Master.netThread.myLexicon.freqsAntenna.getValue());
			simulator.out.println("exit");
			// An exit from the simulator ends the link from its side, so netThread becomes null
			// and the program's socket closes, making readLine return null.
			waitFor(() -> Master.netThread == null && Master.winMain.Connection.getText().equals("Connect"));
			assertNull(simulator.in.readLine());
		}
	}

	@Test
	void panelLinesReachTheSimulator() throws Exception {
		try (ServerSocket server = server()) {
			Peer simulator = connect(server);
			// the net thread takes panel lines once a server line has come through it
			simulator.out.println("id=1");
			assertEquals("id=1", fromProgram.poll(10, TimeUnit.SECONDS));
			// The CR is dropped because the serial listener trims each line, and the LF ends the
			// message, so the simulator sees Lx1=5.
			panel.write("Lx1=5\r\n".getBytes());
			panel.flush();
			assertEquals("Lx1=5", simulator.in.readLine());
		}
	}

	@Test
	void lostLinkReconnectsAndAPressCancelsTheRetry() throws Exception {
		// Set on the checkbox, since a press copies it into Master.reconnectOnError.
		Master.winMain.reconnectOnError.setSelected(true);
		try (ServerSocket server = server()) {
			// Losing the first link shows the retry text; the program then connects again to the
			// same server, which the second Peer accepts.
			connect(server).socket.close();
			waitFor(() -> Master.winMain.ConnectSummary.getText().equals("No Connection. Awaiting Retry..."));
			Peer again = new Peer(server);
			waitFor(() -> Master.winMain.Connection.getText().equals("Disconnect"));
			again.socket.close();
			// A press while Master.sleeping waits for the next retry cancels it: the watch loop
			// ends and no net thread is left.
			waitFor(() -> Master.sleeping);
			press(DEVICE, server.getLocalPort());
			waitFor(() -> !Master.watchLoop.isAlive());
			assertEquals("Connect", Master.winMain.Connection.getText());
			assertNull(Master.netThread);
		}
	}

	@Test
	void debugConsoleShowsTheProgramOutput() throws Exception {
		try (ServerSocket server = server()) {
			connect(server);
			// The word reaching the console shows that program output is routed into debugConsole.
			waitFor(() -> Master.winMain.debugConsole.getText().contains("CONNECTED"));
		}
	}

	@Test
	void noServerIsReportedAndTheWindowGoesBackToConnect() throws Exception {
		// Closing the server leaves a port number with nothing accepting on it, so the net side
		// reports the failure and the window goes back to Connect.
		ServerSocket closed = server();
		closed.close();
		press(DEVICE, closed.getLocalPort());
		waitFor(() -> Master.winMain.debugConsole.getText().contains("Can't connect to a server at: 127.0.0.1 on port: " + closed.getLocalPort()));
		waitFor(() -> !Master.watchLoop.isAlive());
		assertEquals("Connect", Master.winMain.Connection.getText());
	}

	@Test
	void aPortThatCannotBeOpenedStartsNothing() throws Exception {
		// No device exists at this path, so openPort fails, the summary shows the path, and no net
		// thread starts.
		press("/dev/ttyNoSuchPort", 10747);
		assertEquals("Can't open the serial port: /dev/ttyNoSuchPort", Master.winMain.ConnectSummary.getText());
		assertNull(Master.netThread);
		assertEquals("Connect", Master.winMain.Connection.getText());
	}
}
