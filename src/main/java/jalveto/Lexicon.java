/*
 * Builds a table of twenty integer slots, each starting at -1, reachable both through its own
 * field and through a string key in lexiconMap. Each field and its map entry point at the same
 * IntegerHolder object. A write made by key, as NetThread does when it parses an "L" line, is
 * therefore seen through the field as well. Only the holders' values change after construction;
 * the keys and holder objects stay fixed.
 */
package jalveto;

import java.util.HashMap;

public class Lexicon {

	IntegerHolder rotSelAudioL;
	IntegerHolder rotSelAudioC;
	IntegerHolder rotSelAudioR;
	IntegerHolder freqsAntenna;
	IntegerHolder micSelectL;
	IntegerHolder micSelectC;
	IntegerHolder micSelectR;
	IntegerHolder receiverSelL;
	IntegerHolder receiverSelC;
	IntegerHolder receiverSelR;
	IntegerHolder acpPwrBits;
	IntegerHolder lcpPttCp;
	IntegerHolder lcpPttFo;
	IntegerHolder vhfLDirSw;
	IntegerHolder obsAudioSw;
	IntegerHolder switchesAudioL;
	IntegerHolder switchesAudioC;
	IntegerHolder switchesAudioR;
	IntegerHolder intPhoSwServ;
	IntegerHolder intPhoSwCargo;
	
	// hash collection
	HashMap<String, IntegerHolder> lexiconMap;

	/**
	 * Each put stores the holder that the same expression assigns to the field, so map entry and
	 * field alias one object. Keys are case-sensitive and match the field names with a capital
	 * first letter.
	 */
	Lexicon() {
		
		lexiconMap = new HashMap<String, IntegerHolder>();
		
		lexiconMap.put("RotSelAudioL", rotSelAudioL = new IntegerHolder(-1));
		lexiconMap.put("RotSelAudioC", rotSelAudioC = new IntegerHolder(-1));
		lexiconMap.put("RotSelAudioR", rotSelAudioR = new IntegerHolder(-1));
		lexiconMap.put("FreqsAntenna", freqsAntenna = new IntegerHolder(-1));
		lexiconMap.put("MicSelectL", micSelectL = new IntegerHolder(-1));
		lexiconMap.put("MicSelectC", micSelectC = new IntegerHolder(-1));
		lexiconMap.put("MicSelectR", micSelectR = new IntegerHolder(-1));
		lexiconMap.put("ReceiverSelL", receiverSelL = new IntegerHolder(-1));
		lexiconMap.put("ReceiverSelC", receiverSelC = new IntegerHolder(-1));
		lexiconMap.put("ReceiverSelR", receiverSelR = new IntegerHolder(-1));
		lexiconMap.put("AcpPwrBits", acpPwrBits = new IntegerHolder(-1));
		lexiconMap.put("LcpPttCp", lcpPttCp = new IntegerHolder(-1));
		lexiconMap.put("LcpPttFo", lcpPttFo = new IntegerHolder(-1));
		lexiconMap.put("VhfLDirSw", vhfLDirSw = new IntegerHolder(-1));
		lexiconMap.put("ObsAudioSw", obsAudioSw = new IntegerHolder(-1));
		lexiconMap.put("SwitchesAudioL", switchesAudioL = new IntegerHolder(-1));
		lexiconMap.put("SwitchesAudioC", switchesAudioC = new IntegerHolder(-1));
		lexiconMap.put("SwitchesAudioR", switchesAudioR = new IntegerHolder(-1));
		lexiconMap.put("IntPhoSwServ", intPhoSwServ = new IntegerHolder(-1));
		lexiconMap.put("IntPhoSwCargo", intPhoSwCargo = new IntegerHolder(-1));
				
	}
	
	// =============================================
	// Inner class to simulate Integer passed by reference
	class IntegerHolder {
	     /**
	      * Stays -1 until setValue is called; a holder is only reached through its Lexicon,
	      * because the inner class needs an enclosing instance.
	      */
	     int theValue;
	     public IntegerHolder(int iStart) {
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
