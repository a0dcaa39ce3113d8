package jalveto;

import java.util.HashMap;

/**
 * Holds named integer slots, each reachable both by its own field and by its key in lexiconMap;
 * every slot starts at -1 until a matching line from the network sets it.
 */
public class Lexicon {

	GolinTeger rotSelAudioL;
	GolinTeger rotSelAudioC;
	GolinTeger rotSelAudioR;
	GolinTeger freqsAntenna;
	GolinTeger micSelectL;
	GolinTeger micSelectC;
	GolinTeger micSelectR;
	GolinTeger receiverSelL;
	GolinTeger receiverSelC;
	GolinTeger receiverSelR;
	GolinTeger acpPwrBits;
	GolinTeger lcpPttCp;
	GolinTeger lcpPttFo;
	GolinTeger vhfLDirSw;
	GolinTeger obsAudioSw;
	GolinTeger switchesAudioL;
	GolinTeger switchesAudioC;
	GolinTeger switchesAudioR;
	GolinTeger intPhoSwServ;
	GolinTeger intPhoSwCargo;
	
	// hash collection
	HashMap<String, GolinTeger> lexiconMap;

	Lexicon() {
		
		lexiconMap = new HashMap<String, GolinTeger>();
		
		// The assignment inside put makes the field and the map value the same object, so a
		// setValue through the map is seen through the field. Keys are case-sensitive and must
		// equal the text after '=' in incoming "L" lines.
		lexiconMap.put("RotSelAudioL", rotSelAudioL = new GolinTeger(-1));
		lexiconMap.put("RotSelAudioC", rotSelAudioC = new GolinTeger(-1));
		lexiconMap.put("RotSelAudioR", rotSelAudioR = new GolinTeger(-1));
		lexiconMap.put("FreqsAntenna", freqsAntenna = new GolinTeger(-1));
		lexiconMap.put("MicSelectL", micSelectL = new GolinTeger(-1));
		lexiconMap.put("MicSelectC", micSelectC = new GolinTeger(-1));
		lexiconMap.put("MicSelectR", micSelectR = new GolinTeger(-1));
		lexiconMap.put("ReceiverSelL", receiverSelL = new GolinTeger(-1));
		lexiconMap.put("ReceiverSelC", receiverSelC = new GolinTeger(-1));
		lexiconMap.put("ReceiverSelR", receiverSelR = new GolinTeger(-1));
		lexiconMap.put("AcpPwrBits", acpPwrBits = new GolinTeger(-1));
		lexiconMap.put("LcpPttCp", lcpPttCp = new GolinTeger(-1));
		lexiconMap.put("LcpPttFo", lcpPttFo = new GolinTeger(-1));
		lexiconMap.put("VhfLDirSw", vhfLDirSw = new GolinTeger(-1));
		lexiconMap.put("ObsAudioSw", obsAudioSw = new GolinTeger(-1));
		lexiconMap.put("SwitchesAudioL", switchesAudioL = new GolinTeger(-1));
		lexiconMap.put("SwitchesAudioC", switchesAudioC = new GolinTeger(-1));
		lexiconMap.put("SwitchesAudioR", switchesAudioR = new GolinTeger(-1));
		lexiconMap.put("IntPhoSwServ", intPhoSwServ = new GolinTeger(-1));
		lexiconMap.put("IntPhoSwCargo", intPhoSwCargo = new GolinTeger(-1));
				
	}
	
	// =============================================
	// Inner class to simulate Integer passed by reference
	class GolinTeger {
	     /**
	      * A mutable holder shared between the map and a field. It is a non-static inner class, so
	      * each one needs an enclosing Lexicon.
	      */
	     int theValue;
	     public GolinTeger(int iStart) {
	    	 theValue = iStart;
	     }
	     public void setValue(int i) {
	      theValue = i;
	     }
	     public int getValue() {
	      return theValue;
	     }
	}
	
}
