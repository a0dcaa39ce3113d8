/*
 * Started by Master.spawnWatch after each new network thread. It marks the dialog connected, then
 * polls every 500 ms until Master.netThread ends or is cleared. If connectFlag and
 * reconnectOnError are set, it waits 5 seconds and calls Master.spawnNet again. setDialogs enables
 * the General panel only while disconnected, relabels the Connection button and redraws the MCDU
 * page.
 */
package jalveto;

import java.awt.Component;

//============================================================================
//WATCHLOOP: after disconnect initiates reconnect
//CLASS: WatchLoop
//============================================================================

class WatchLoop extends Thread {
	
	public void run() {
		
		setDialogs(true);
		
		try {
			// The NPE catch covers netThread already being null, since its finalJobs sets it so;
			// either way the wait ends.
			while (Master.netThread.isAlive()) {
				try {Thread.sleep(500);}catch(Exception e){}
			}
		} catch(NullPointerException npe) {}
		
		// Clearing this lets spawnNet's null check create a fresh thread.
		Master.netThread = null;
		
		if (Master.connectFlag) {
			
			System.out.println("Watch loop ends - attempting reconnect"); // debugging purposes
			Master.winMain.Connection.setText("Connect");
			
			if (Master.reconnectOnError) {
				
				Master.winMain.Connection.setText("Stop");
				Master.winMain.ConnectSummary.setText("No Connection. Awaiting Retry...");
				
				if (Master.mcduThread != null) {
					Master.mcduThread.displayMenu();
				}								
				
				try {
					// While sleeping is true, a spawnNet call takes its stop branch and clears
					// connectFlag, so the retry below is skipped.
					Master.sleeping = true;
					Thread.sleep(5000);
					Master.sleeping = false;
				} catch(InterruptedException ie) {
					System.out.println("Watch: Thread interrupted!"); // debugging purposes
				}
				System.out.println("Auto: Auto flag is " + Master.connectFlag); // debugging purposes

				if (Master.connectFlag) {
					Master.spawnNet();
				}
			}
		}
		// after a reconnect the new watch loop owns the dialogs
		if (Master.watchLoop == this) setDialogs(false);
	}
	
	public static void setDialogs(boolean connected) {
		// general settings are only editable while disconnected
		boolean en = !connected;
		Component[] com = Master.winMain.General.getComponents();
		changeState(com, en);
		// change the connect button
		if (connected) {
			Master.winMain.Connection.setText("Disconnect");
		}else{
			Master.winMain.Connection.setText("Connect");
			if (Master.mcduThread != null) {Master.mcduThread.displayMenu();}
			if ((Master.winMain.ConnectSummary.getText() == "No Connection. Awaiting Retry...") || (Master.winMain.ConnectSummary.getText().contains("CONNECTED "))) {
				Master.winMain.ConnectSummary.setText("");
				if (Master.mcduThread != null) {Master.mcduThread.displayMenu();}
			}
		}
	}
	
	static void changeState (Component com[], boolean en) {
		// Only direct children of General change; nested components keep their own state.
		for (int i=0; i< com.length; i++) {
			com[i].setEnabled(en);
		}
	}
}
