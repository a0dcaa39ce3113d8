package jalveto;

/**
 * Static state shared by the UI, the serial communicator and the network threads.
 */
public class Master {
	
	static String serverIP;
	static int serverPort;
	static String mcduServerIP;
	static int mcduServerPort;
	static NetThread netThread;
	static String clientID;	
	static final boolean TO_PSX = true;
	static final boolean FROM_PSX = false;
	static Boolean errDetect;
	
	static boolean alwaysOnTop = false;
	static boolean startMinimised = false;
	static boolean connectOnStart = false;
	static boolean reconnectOnError = false;
	static boolean enableDebug = true;
	static boolean enableMCDU = true;
	public static boolean connectFlag = false;
	public static boolean sleeping = false;
	static Integer Winx = 0;
	static Integer Winy = 0;
	public static Communicator communicator = null;
	
	static MainDialog winMain;
	static NetMCDU mcduThread;
	static WatchLoop watchLoop;
	
	public static void main(String[] args) {

		// initialize some variables		
		serverIP = "127.0.0.1";
		// Both servers default to the local host.
		serverPort = 10747;
		mcduServerIP = "127.0.0.1";
		mcduServerPort = 1863;
					
		// Spawn main window
		startWindow();
		
		// create a new Communicator object
		communicator = new Communicator();
		
		// on startup search for serial ports
		communicator.searchForPorts();
		
		// the MCDU page; NetMCDU retries the broker until it answers
		spawnMCDU();
	}
	
	// ===========================================
	// Method to spawn a new NetThread
	static void spawnNet() {
		
		// establish Serial Connection
		communicator.connect();
		
		// if a connect occurs init the IO stream and if successful spawn a new InputListener
		if (communicator.getConnected()) {
			
			// The serial listener is attached only when stream setup succeeds.
			if(communicator.initIOStream()) {
				communicator.initListener();
			}
					
		// initialise net thread and make some choices!
		if ((netThread == null) && (!sleeping)) {
			// Reached only when no net thread exists and WatchLoop is not in its retry sleep;
			// otherwise this same call stops everything. connectFlag is what tells WatchLoop to
			// retry later.
			if (reconnectOnError) {
				connectFlag = true;
			}
			if (enableDebug) {
				winMain.redirectSystemStreams();
			}
									
			// netThread must be assigned before spawnWatch, or the watch loop finds it null and
			// ends at once.
			netThread = new NetThread(serverIP, serverPort);
			netThread.start();
			netThread.setName("netThread");			
			spawnWatch();
			
		} else {
			// Cleared before the net thread is stopped so WatchLoop does not treat this stop as an
			// error and reconnect.
			connectFlag = false; 
			if (netThread != null) {
				netThread.finalJobs();
			}
			 communicator.disconnect();
			WatchLoop.setDialogs(false);
		}
		}
	}
		
	// ===========================================
	// A watch dog thread that detects a disconnect
	// and tries to reestablish connection
	static void spawnWatch() {
		watchLoop = new WatchLoop();
		watchLoop.start();
		watchLoop.setName("WatchLoop");
	}
	
	// ===========================================
	// startWindow
	static void startWindow() {
		winMain = new MainDialog();
		winMain.setLocation(Winx, Winy);
		winMain.setState(MainDialog.NORMAL);
		winMain.setVisible(true);
	}
	
	// ===========================================
	// startMcdu
	static void spawnMCDU() {
		mcduThread = new NetMCDU(mcduServerIP, mcduServerPort);
		mcduThread.start();
		mcduThread.setName("mcduThread"); 
	}

	//=============================================
	// close all registered threads and exit
	public static void GracefulClose() {		
		// Either thread may be null or already closed; exceptions are dropped so System.exit
		// always runs.
		try {
			mcduThread.finalJobs();
		}catch (Exception e) {}
		try {
			netThread.finalJobs();
		}catch(Exception e) {}
		System.exit(0);
	}
		
}
