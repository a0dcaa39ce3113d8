package jalveto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

//============================================================================
//	-- network handler class
//  --	  CLASS: NetThread
//
class NetThread extends Thread {
	
	// network streams
	private Socket socket = null;
	private BufferedReader in = null;
	private PrintWriter ou = null;
	private boolean remoteExit;
	private String hostName;
	private int portNumber; 
	/**
	 * Replaced with a new Lexicon on each run, so all slots return to -1 for every connection.
	 */
	public Lexicon myLexicon;
	
	//constructor
	NetThread(String hn, int pn){
		hostName = hn;
		portNumber = pn;
	}
	// ===========================================
	// main thread for NetSerial  
	public void run() {
		// initialize lexicon
		myLexicon = new Lexicon();
		
		System.out.println("Connecting..."); // debugging purposes
		
		// On connect failure run returns without finalJobs; WatchLoop sees the thread end and
		// clears Master.netThread.
		try {
			socket = new Socket(hostName, portNumber);
			ou = new PrintWriter(socket.getOutputStream(), true);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		} catch(UnknownHostException e) {
			System.out.println(e);
			return;
		} catch(IOException e) {
			System.out.println(e);
			System.out.println("Can't connect to a server at: "+hostName+" on port: "+portNumber);
			return;
		}
		System.out.println("CONNECTED");
		try {
			String received;
			while ((received = in.readLine())!= null) {
				try{
					// Lines shorter than 3 chars, including empty ones, throw
					// StringIndexOutOfBounds; the catch below skips them.
					if (received.substring(0,3).equals("id=")){
						// contains ID response
						int parseMark = received.indexOf('=');
						// For "id=7" this gives "- client 7".
						String theclient = "- client " + received.substring(parseMark+1);
						System.out.println("CLIENT ID: " + theclient);
						// redirect status message to serial port --> ACP
						sendSerial(received);
						} else { 
							// ==============================================
							// check for Q word codes feedback from in sim
							int parseMark;
							int qIndex;
							// Format Q<char><number>=...; for "Qs123=x", qIndex is 123. A line
							// with no '=' throws and is skipped, and a bad number is not forwarded.
							if (received.charAt(0)=='Q'){
								parseMark = received.indexOf('=');
								try {
									 qIndex = Integer.parseInt(received.substring(2,parseMark));
									sendSerial(received);
								} catch(NumberFormatException nfe) {nfe.printStackTrace();}
							}else{
							// ==============================================
							// check for Lexicon byte codes feedback for ACP
							int indexStr;
							String lexiconKey;
							// For "Li42(x)=FreqsAntenna" the FreqsAntenna slot becomes 42. Unknown
							// keys are ignored, and these lines are not forwarded to serial.
							if (received.charAt(0)=='L'){
								indexStr = received.indexOf('(');
								try {
									qIndex = Integer.parseInt(received.substring(2,indexStr));
									// now split the second part, i.e. ("Lxcn(FreqsAntenna)")
									indexStr = received.indexOf('=') + 1;
									lexiconKey = received.substring(indexStr);
									if (myLexicon.lexiconMap.containsKey(lexiconKey)) {
										myLexicon.lexiconMap.get(lexiconKey).setValue(qIndex);
									}
								} catch(NumberFormatException nfe) {nfe.printStackTrace();}
							}else{
							//===================
								if (received.equals("exit")) {
									// Set so finalJobs does not send "exit" back to a server that
									// asked to close.
									remoteExit = true;
									break;
								}
							}
						}
						}
					}catch(StringIndexOutOfBoundsException sioobe) {sioobe.printStackTrace();}
				}
		} catch(IOException e) {}
		finalJobs();
	}
	
	//===================================
	// just a bit of clean up for recycle
	void finalJobs() {
		try{
			// The "exit" line and ou.close are skipped after a remote exit.
			if (!remoteExit) {
				if(ou!=null) {
					ou.println("exit");
					try {
						Thread.sleep(20);
					} catch(InterruptedException ie) {}
					ou.close();
				}
			}
			if (in!=null) in.close();
			if (socket!=null) socket.close();
		}catch(IOException ioe) {
			ioe.printStackTrace();
		}
		Master.netThread = null;
	}
	//===================================
	
	//============================================
	//	-- basic call to net thread for TCP out
	void send(String s) {
		if (ou != null){
			System.out.println("Net Send: " + s); // debugging purposes
			ou.println(s);
			// Closing here makes the blocked readLine in run fail, and run then calls finalJobs
			// again.
			if (ou.checkError()) finalJobs();
		}
	}
	
	// ==========================================================
	// method to send data to serial device
	static synchronized void sendSerial (String writeBuffer) {
		// Static synchronized on NetThread.class, so writes from different threads reach the
		// serial port one whole line at a time.
		Master.communicator.writeData(writeBuffer);
	}	
}
