/*
 * Connects to an MCDU broker over TCP, retrying every 10 seconds while Master.enableMCDU is true,
 * then registers, adds its page and reads lines until the link closes. Lines naming the app with
 * "menu", "lsk1l" or "lsk2r", or containing "reset", redraw the page, start or stop the network
 * side through Master.spawnNet, set the sidetone level, or re-add the page. The drawn page shows
 * whether Master.netThread is alive. finalJobs removes the page, closes the streams and clears
 * Master.mcduThread; send also calls it when a write fails.
 */
package jalveto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// ======================================================================
// Network activity for the MCDU broker: Parses data and passes it on
// CLASS: NetMCDU
// ======================================================================

class NetMCDU extends Thread {
	
	private Socket socket = null;
	private int portNumber;
	private String ipAddr;
	private BufferedReader in = null;
	private PrintWriter ou = null;
	private String app = "ACP MGR";
	// the sidetone level shown on the page, empty until the MCDU sets one
	private String sidetoneLevel = "";
	
	NetMCDU(String ip, int port){		
		ipAddr = ip;
		portNumber = port;
	}
	
	// ===========================================
	public void run() {
		// Ends the retry loop; if enableMCDU is false the loop never runs and the thread ends
		// without touching the broker.
		boolean brokerConnected = false;
	    while ((Master.enableMCDU) && (!brokerConnected)) {
			try {				
				socket = new Socket(ipAddr, portNumber);
				ou = new PrintWriter(socket.getOutputStream(), true);				
				in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				brokerConnected = true;
			}catch (UnknownHostException e) {
				System.out.println(e);
				try {
					// An interrupt only cuts the wait short, and the next attempt follows.
					Thread.sleep(10000);
				}catch(InterruptedException ie) {}				
			}catch (IOException e) {
				System.out.println(e);
				try {
					Thread.sleep(10000);
				}catch(InterruptedException ie) {}			
			}
		}
		if (brokerConnected) {
			initialiseBroker();
			initialiseMCDU();
			updateDialog();
				
			// Runs once in practice, since end of stream and any read error both break out to the
			// cleanup.
			while (true) {
				try {
					String received;
					while ((received = in.readLine())!= null) {
						try {
							// The checks are independent ifs, so one line can fire several
							// actions, and "reset" matches anywhere in the line, whatever the app
							// name.
							if (received.contains(app + " menu")) displayMenu();
							if (received.contains(app + " lsk1l")) {
								// spawnNet starts the network thread when none exists, or shuts it
								// down otherwise; the redraw right after picks up the new running
								// or stopped state.
								Master.spawnNet();								
								displayMenu();				
							}
							if (received.contains(app + " lsk1r")) {
							}
							if (received.contains("reset")) {
								initialiseMCDU();
							}
							if (received.contains(app + " lsk2r")) {
								changeSidetoneLevel(received);										
							}
						}catch (Exception e) {}
					}
					// the broker has closed the link: stop reading and clean up
					break;
				}catch (Exception e) {break;}
			}
			finalJobs();
		}
	}
	
	// ===========================================	
	void finalJobs() {
		
		try{
			// Any exception here is swallowed and skips the closes after it, but Master.mcduThread
			// is still cleared below.
			Master.winMain.netMCDUstatus.setText("");
			// say goodbye to broker
			ou.println("put mcdu.cmd {modremove {" + app + "}}");
			try {
				// Short pause so the removal command can leave before the stream closes.
				Thread.sleep(20);
			} catch(InterruptedException ie) {}
			ou.close();                
			if(in!=null) in.close();
			if(socket!=null) socket.close();		
			}
		catch(Exception ioe) {  
		}
		// Other code, such as WatchLoop and setDialogs, tests this for null before redrawing the
		// page.
		Master.mcduThread = null;
	}
	
	// ===========================================
	// initialise MCDU broker
	void initialiseBroker(){
		// Registration goes first, then the notify request for mcdu.event; the read loop matches
		// the incoming lines.
		String s = "register {" + app + "}";
		send(s);
		s = "notify mcdu.event";
		send(s);
	}
	
	void initialiseMCDU(){
		String s = "put mcdu.cmd {modadd {" + app + "}}"; 
		send(s);	
	}
	void updateDialog() {
		Master.winMain.netMCDUstatus.setText("(MCDU Interface Active)");
	}
	
	void displayMenu(){
		// Row 0 carries the title; left rows 1 and 2 show the state and the lsk1l action, chosen
		// by whether Master.netThread is alive.
		String s = "put mcdu.cmd {display {" + app + "} 0 5 {ACP AUDIO MGR} large}";
		send(s);
		if ((Master.netThread != null) && (Master.netThread.isAlive())) {
			s = "put mcdu.cmd {display {" + app + "} 1 l { running   } small}";
			send(s);
			s = "put mcdu.cmd {display {" + app + "} 2 l {<STOP   } large}";
			send(s);	
		}else{
			s = "put mcdu.cmd {display {" + app + "} 1 l { Stopped   } small}";
			send(s);
			s = "put mcdu.cmd {display {" + app + "} 2 l {<start   } large}";
			send(s);
		}
		showSidetone();
	}
	
	void showSidetone() {
	
		String s;
		String saction;
		
		s = "put mcdu.cmd {display {" + app + "} 1 r {sidetone} small}";
		send(s);
		saction = "unmute>";
		s = "put mcdu.cmd {display {" + app + "} 2 r {" + saction + "} large}";
		send(s);
		s = "put mcdu.cmd {display {" + app + "} 3 r {level} small}";
		send(s);
		// Until a level is set, sidetoneLevel is empty and the page shows only "%".
		s = "put mcdu.cmd {display {" + app + "} 4 r {" + sidetoneLevel + "%} large}";
		send(s);
		
	}
	
	void changeSidetoneLevel(String message) {
		// the first number after "lsk2r" is the new level; a line without one changes nothing
		Matcher number = Pattern.compile("lsk2r\\D*(\\d+)").matcher(message);
		if (number.find()) {
			sidetoneLevel = number.group(1);
			showSidetone();
		}
	}
	
	//==========================================
	
	void send(String s) {
		if (ou != null){
			ou.println(s);
			// checkError reports a failed write. finalJobs then writes with ou directly, not
			// through send, so it does not loop back here.
			if (ou.checkError())finalJobs();			
		}
	}
	//==========================================

}
