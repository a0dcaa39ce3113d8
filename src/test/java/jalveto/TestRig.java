package jalveto;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

// The program as its user starts it, once per test run: Master.main with a socat
// pseudo-terminal pair as the ACP device, and servers of the tests' own on loopback.
abstract class TestRig {

	static final String DEVICE = "/dev/ttyACPtest";
	static final String PANEL = "/tmp/ttyACPtestPanel";
	static final BlockingQueue<String> fromProgram = new LinkedBlockingQueue<String>();
	static OutputStream panel;
	static String serverShownAtStart;

	@BeforeAll
	static synchronized void startProgram() throws Exception {
		if (panel != null) return;
		Process pair = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + DEVICE, "pty,raw,echo=0,link=" + PANEL).start();
		Runtime.getRuntime().addShutdownHook(new Thread(pair::destroy));
		waitFor(() -> Files.exists(Path.of(DEVICE)) && Files.exists(Path.of(PANEL)));
		Master.main(new String[0]);
		serverShownAtStart = Master.winMain.serverIP.getText() + ":" + Master.winMain.serverPort.getText();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(PANEL)));
		Thread lines = new Thread(() -> {
			try {
				for (String line; (line = reader.readLine()) != null;) fromProgram.add(line);
			} catch(IOException e) {}
		});
		lines.setDaemon(true);
		lines.start();
		panel = new FileOutputStream(PANEL);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	static ServerSocket server() throws IOException {
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		server.setSoTimeout(10000);
		return server;
	}

	// picks the port and server in the window, as a user does, and presses Connection
	static void press(String device, int serverPort) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			MainDialog window = Master.winMain;
			if (((DefaultComboBoxModel<String>) window.serialPorts.getModel()).getIndexOf(device) < 0) window.serialPorts.addItem(device);
			window.serialPorts.setSelectedItem(device);
			window.serverPort.setText(String.valueOf(serverPort));
			window.Connection.doClick();
		});
	}

	// the far end of one connection that the program made to a server of the test's own
	static class Peer {
		Socket socket;
		BufferedReader in;
		PrintWriter out;

		Peer(ServerSocket server) throws IOException {
			socket = server.accept();
			socket.setSoTimeout(10000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = new PrintWriter(socket.getOutputStream(), true);
		}
	}

	// presses Connection and returns the simulator server's end of the link
	static Peer connect(ServerSocket server) throws Exception {
		press(DEVICE, server.getLocalPort());
		Peer peer = new Peer(server);
		waitFor(() -> Master.winMain.Connection.getText().equals("Disconnect"));
		return peer;
	}

	// leaves the program disconnected, with the serial port closed
	@AfterEach
	void disconnect() throws Exception {
		if (Master.netThread != null) SwingUtilities.invokeAndWait(() -> Master.winMain.Connection.doClick());
		waitFor(() -> Master.netThread == null && (Master.watchLoop == null || !Master.watchLoop.isAlive()));
		Master.communicator.disconnect();
		fromProgram.clear();
		Master.winMain.reconnectOnError.setSelected(false);
	}
}
