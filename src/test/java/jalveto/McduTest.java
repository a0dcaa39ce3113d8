/*
 * Tests the MCDU link by playing its broker. Each test opens its own loopback server, points
 * Master.mcduServerPort at it, starts the link with Master.spawnMCDU and accepts the program's
 * connection as a Peer. The test then reads the lines the program sends and writes menu, key and
 * reset lines back. Together the tests cover registration, drawing the page, the start key
 * connecting and stopping the serial and simulator link, the sidetone level, re-adding after
 * reset, and both ways the link ends.
 */
package jalveto;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class McduTest extends TestRig {

	/**
	 * Every drawn page line starts with this, then row, side l or r, braced text and size, e.g.
	 * row 2 left reads 2 l {<start   } large.
	 */
	static final String PAGE = "put mcdu.cmd {display {ACP MGR} ";
	// brokers stay open: a NetMCDU whose broker has gone clears Master.mcduThread, newer or not
	static final List<Peer> brokers = new ArrayList<Peer>();

	// starts the MCDU link as main does, against a broker of the test's own
	static Peer broker() throws Exception {
		// Only the listening socket closes at the end of the try; the accepted socket inside the
		// Peer stays open for the test.
		try (ServerSocket server = server()) {
			Master.mcduServerPort = server.getLocalPort();
			Master.spawnMCDU();
			brokers.add(new Peer(server));
			return brokers.get(brokers.size() - 1);
		}
	}

	// the next line from the broker's end that holds the text, skipping the others
	static String lineWith(Peer broker, String text) throws IOException {
		String line;
		while (!(line = broker.in.readLine()).contains(text));
		return line;
	}

	@Test
	void linkRegistersAndAddsThePage() throws Exception {
		Peer broker = broker();
		// The first three lines come in this order: register, ask for mcdu.event notices, then add
		// the page.
		assertEquals("register {ACP MGR}", broker.in.readLine());
		assertEquals("notify mcdu.event", broker.in.readLine());
		assertEquals("put mcdu.cmd {modadd {ACP MGR}}", broker.in.readLine());
		// The status label is set by the link thread, so it is polled rather than read once.
		waitFor(() -> Master.winMain.netMCDUstatus.getText().equals("(MCDU Interface Active)"));
	}

	@Test
	void menuDrawsThePage() throws Exception {
		Peer broker = broker();
		// Waiting for modadd makes sure the menu request arrives after registration.
		lineWith(broker, "modadd");
		broker.out.println("ACP MGR menu");
		assertEquals(PAGE + "0 5 {ACP AUDIO MGR} large}", broker.in.readLine());
		assertEquals(PAGE + "1 l { Stopped   } small}", broker.in.readLine());
		assertEquals(PAGE + "2 l {<start   } large}", broker.in.readLine());
		assertEquals(PAGE + "1 r {sidetone} small}", broker.in.readLine());
		assertEquals(PAGE + "2 r {unmute>} large}", broker.in.readLine());
		assertEquals(PAGE + "3 r {level} small}", broker.in.readLine());
		assertEquals(PAGE + "4 r {%} large}", broker.in.readLine());
	}

	@Test
	void startKeyConnectsAndStops() throws Exception {
		Peer broker = broker();
		try (ServerSocket server = server()) {
			// Selecting the pseudo-terminal device and pointing serverPort at this server makes
			// the start key open the serial port and connect here; the Peer below then blocks in
			// accept until it does.
			Master.winMain.serialPorts.setSelectedItem(DEVICE);
			Master.serverPort = server.getLocalPort();
			broker.out.println("ACP MGR lsk1l");
			Peer simulator = new Peer(server);
			lineWith(broker, "{<STOP   }");
			waitFor(() -> Master.winMain.Connection.getText().equals("Disconnect"));
			broker.out.println("ACP MGR lsk1l");
			// A second press of the same key ends the simulator link with exit and redraws the key
			// as start.
			assertEquals("exit", simulator.in.readLine());
			lineWith(broker, "{<start   }");
			assertFalse(Master.communicator.getConnected());
		}
	}

	@Test
	void levelKeySetsTheSidetoneLevel() throws Exception {
		Peer broker = broker();
		// The level comes after the key name, either plain or in braces as the 25 case shows; a
		// press with no value leaves 25 in place, as the redrawn menu confirms.
		broker.out.println("ACP MGR lsk2r 40");
		assertEquals(PAGE + "4 r {40%} large}", lineWith(broker, "4 r"));
		broker.out.println("{ACP MGR lsk2r} {25}");
		assertEquals(PAGE + "4 r {25%} large}", lineWith(broker, "4 r"));
		broker.out.println("ACP MGR lsk2r");
		broker.out.println("ACP MGR menu");
		assertEquals(PAGE + "4 r {25%} large}", lineWith(broker, "4 r"));
	}

	@Test
	void resetAddsThePageAgain() throws Exception {
		Peer broker = broker();
		lineWith(broker, "modadd");
		broker.out.println("reset");
		assertEquals("put mcdu.cmd {modadd {ACP MGR}}", broker.in.readLine());
	}

	@Test
	void finalJobsRemovesThePage() throws Exception {
		Peer broker = broker();
		// the page is drawn from the read loop, after the link is shown in the window
		broker.out.println("ACP MGR menu");
		lineWith(broker, "4 r");
		assertEquals("(MCDU Interface Active)", Master.winMain.netMCDUstatus.getText());
		// Kept in a local because Master.mcduThread may change or be cleared, while the test still
		// needs this thread to check that it ends.
		NetMCDU link = Master.mcduThread;
		link.finalJobs();
		assertEquals("put mcdu.cmd {modremove {ACP MGR}}", broker.in.readLine());
		assertEquals("", Master.winMain.netMCDUstatus.getText());
		waitFor(() -> !link.isAlive());
	}

	@Test
	void brokerClosingEndsTheLink() throws Exception {
		Peer broker = broker();
		lineWith(broker, "modadd");
		NetMCDU link = Master.mcduThread;
		// Closing the broker's socket must stop the thread, clear the status label and set
		// Master.mcduThread to null.
		broker.socket.close();
		waitFor(() -> !link.isAlive());
		assertEquals("", Master.winMain.netMCDUstatus.getText());
		assertNull(Master.mcduThread);
	}
}
