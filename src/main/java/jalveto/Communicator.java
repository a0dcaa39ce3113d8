package jalveto;

import java.io.OutputStream;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortEvent;
import com.fazecast.jSerialComm.SerialPortMessageListener;

//============================================================================
//	-- serial link to the ACP panel
//  --	  CLASS: Communicator
//
public class Communicator {
	
	private SerialPort serialPort = null;
	private OutputStream output = null;
	
	// ===========================================
	// list the serial ports found into the window's port list
	void searchForPorts() {
		for (SerialPort port : SerialPort.getCommPorts()) {
			Master.winMain.serialPorts.addItem(port.getSystemPortPath());
		}
	}
	
	// ===========================================
	// open the selected port; an open port stays as it is
	void connect() {
		if (getConnected()) return;
		String portName = (String) Master.winMain.serialPorts.getSelectedItem();
		try {
			serialPort = SerialPort.getCommPort(portName);
			if (serialPort.openPort()) {
				Master.winMain.ConnectSummary.setText("CONNECTED " + portName);
				return;
			}
		} catch(Exception e) {}
		serialPort = null;
		Master.winMain.ConnectSummary.setText("Can't open the serial port: " + portName);
	}
	
	boolean getConnected() {
		return (serialPort != null) && serialPort.isOpen();
	}
	
	// ===========================================
	// true when the port's streams are ready
	boolean initIOStream() {
		output = serialPort.getOutputStream();
		return output != null;
	}
	
	// ===========================================
	// each whole line from the ACP goes on to the net thread; a port keeps its first listener
	void initListener() {
		serialPort.addDataListener(new SerialPortMessageListener() {
			public int getListeningEvents() {
				return SerialPort.LISTENING_EVENT_DATA_RECEIVED;
			}
			public byte[] getMessageDelimiter() {
				return new byte[] {'\n'};
			}
			public boolean delimiterIndicatesEndOfMessage() {
				return true;
			}
			public void serialEvent(SerialPortEvent event) {
				NetThread net = Master.netThread;
				if (net != null) net.send(new String(event.getReceivedData()).trim());
			}
		});
	}
	
	void disconnect() {
		if (serialPort != null) serialPort.closePort();
	}
	
	// ===========================================
	// write one line to the ACP
	void writeData(String data) {
		try {
			output.write((data + "\n").getBytes());
			output.flush();
		} catch(Exception e) {
			System.out.println(e);
		}
	}
}
