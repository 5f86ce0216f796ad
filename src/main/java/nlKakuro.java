/*
 * Lists the Kakuro digit combinations for a given digit count and sum, optionally requiring or
 * forbidding some digits. processInput parses the two text fields and checks the required digits.
 * It then shows a progress gauge and hands the reduced problem to a SearchThread. That thread
 * reuses a cached Vector of DigitSets or builds one with findCombinations, a recursive search that
 * prunes by reachable sums and short-cuts through a table of single-answer blocks. It then writes
 * one line per combination to the result form. The display objects are built lazily by the get_
 * methods, and the UI and search threads share the cache, the search flags, the gauge and the
 * result item.
 */
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Each secondary screen registers this class as its listener and, on its Ok command, switches back
 * to the main form.
 */
public class nlKakuro extends MIDlet implements CommandListener {

	/**
	 * Maps a search key from getKakuroHash, such as 4.20-5, to the Vector of DigitSets found for
	 * it. The Empty cache command clears it.
	 */
	private Hashtable htCache = new Hashtable();
    private Form mainForm;
    private TextField kakuroInput;
    private Command okCommand1;
    private Command goCommand;
    private Alert errorAlert;
    private Command okCommand3;
    private Command errorOkCommand;
    private Form resultForm;
    private StringItem kakuroResult;
    private Command resultOkCommand;
    private Spacer spacer1;
    private TextField kakuroSpecDigits;
    private Command exitCommand1;
    private Command exitCommand2;
    private Command exitCommand3;
    private Command clearCommand;
    private Command exitCommand;
    private Image image1;
    private Gauge indicator1;
    private Form searchForm;
    private Gauge searchGauge;
    private Command cancelCommand2;
    private Command cancelCommand3;
    private Command emptyCacheCommand;
    private Command showBlocksCommand;
    private Form blocksForm;
    private StringItem edBlox;
    private Command backCommand1;
    private Command blocksOkCommand;
    private Command helpCommand;
    private Form helpForm;
    private StringItem helpText;
    private Command helpOkCommand;

    public nlKakuro() {
    	initialize();
    }

    /**
     * Dispatches on the screen first, because several screens use separate Ok commands. A command
     * from a screen not listed here, such as the search form, does nothing.
     */
    public void commandAction(Command command, Displayable displayable) {
    	if (displayable == mainForm) {
    		if (command == goCommand) {
    			processInput();
    		} else if (command == clearCommand){
    			kakuroInput.setString("");
    			kakuroSpecDigits.setString("");
        } else if (command == exitCommand){
            exitMIDlet();
        } else if (command == emptyCacheCommand){
        	htCache.clear();
        } else if (command == showBlocksCommand){
        	// The blocks text is built on first use only. initKakuroBloxStr also writes it into
        	// the form's item.
        	if (!isKakuroBloxStrInitialized()) {
        		initKakuroBloxStr();
        	}
            getDisplay().setCurrent(get_blocksForm());
        } else if (command == helpCommand){
        	getDisplay().setCurrent(get_helpForm());
        }
    	} else if (displayable == errorAlert) {
    		if (command == errorOkCommand) {
    			getDisplay().setCurrent(get_mainForm());
    		}
    	} else if (displayable == resultForm) {
    		if (command == resultOkCommand) {
    			getDisplay().setCurrent(get_mainForm());
    		}
    	} else if (displayable==blocksForm) {
            if (command == blocksOkCommand){
                getDisplay().setCurrent(get_mainForm());
            }
        } else if (displayable == helpForm) {
             if (command == helpOkCommand){
                getDisplay().setCurrent(get_mainForm());
             }
        }
    }
    

    /**
     * Holds a set of digits as a string of digit characters in insertion order, so 1, 3, 2 is
     * stored as 132 until sort is called.
     */
    private class DigitSet {
    	
    	private String s;

    	public DigitSet(){
    		s = "";
    	}
    	public DigitSet(String digits) {
    		s = digits;
    	}
    	public DigitSet(DigitSet digits) {
    		s = digits.getString();
    	}
    	/**
    	 * Appends the digit's decimal text only if that text is not already present, which keeps
    	 * each digit at most once.
    	 */
    	public void add(int d) {
    		String sd = d + "";
    		if (s.indexOf(sd) < 0) {
    			s = s + sd;
    		}
    	}
    	public boolean contains(int i) {
    		String sd = i + "";
    		return s.indexOf(sd) > -1;
    	}
    	/**
    	 * The char overload lets containsAny test another set's characters without converting them
    	 * back to numbers.
    	 */
    	public boolean contains(char i) {
    		String sd = i + "";
    		return s.indexOf(sd) > -1;
    	}
    	/**
    	 * Returns true as soon as any of this set's digits occurs in ds. An empty set always
    	 * yields false.
    	 */
    	public boolean containsAny(DigitSet ds) {
    		for (int i = 0; i < s.length(); i++) {
    			if (ds.contains(s.charAt(i))) {
    				return true;
    			}
    		}
    		return false;
    	}
    	/**
    	 * Joins the stored digits with commas, e.g. 1235 becomes 1,2,3,5. The last comma is cut
    	 * off, and an empty set gives an empty string.
    	 */
    	public String toString() {
    		String ret = "";
    		for (int i = 0; i < s.length(); i++) {
    			ret = ret + s.charAt(i) + ",";
    		}
    		if (s.length() > 0) {
    			ret = ret.substring(0, ret.length() - 1);
    		}
    		return ret;
    	}
    	private String getString() {
    		return s;
    	}
    	public void sort() {
    		String s2 = "";
    		for (int i = 1; i <= 9; i++) {
    			if (contains(i)) {
    				s2 = s2 + i;
    			}
    		}
    		s = s2;
    	}
    	/**
    	 * Parses each character as a digit and adds them up, e.g. 579 gives 21.
    	 */
    	public int getSum() {
    		int c = 0;
    		for (int i = 0; i < s.length(); i++) {
    			c += Integer.parseInt(s.charAt(i) + "");
    		}
    		return c;
    	}
    	/**
    	 * Compares sizes and then checks that every digit of this set occurs in the other. The
    	 * order of digits does not matter, so 127 equals 712.
    	 */
    	public boolean equals(Object o) {
    		boolean ret = false;
    		if (o instanceof DigitSet) {
    			DigitSet ds = (DigitSet) o;
    			String s2 = ds.getString();
    			if (s.length() == s2.length()) {
    				ret = true;
    				for (int i = 0; i < s.length(); i++) {
    					if (s2.indexOf(s.charAt(i)) < 0) {
    						ret = false;
    					}
    				}
    			}
    		}
    		return ret;
    	}
    	/**
    	 * Counts the characters after trimming, so it is the number of digits held.
    	 */
    	public int getCnt() {
    		return s == null ? 0 : s.trim().length();
    	}
    }

    /**
     * Search switches read by findCombinations and SearchThread. processInput resets all four to
     * true before each search.
     */
    private boolean checkMaxLimit = true;
    private boolean checkMinLimit = true;
    private boolean checkKakuroBlox = true;
    private boolean useCache = true;

	/**
	 * Reads the expression as one count digit followed by the sum, builds the label cmdLine, and
	 * applies the spec digits. A leading minus means forbidden digits, and otherwise the digits
	 * are required. It then starts the background search.
	 */
	private void processInput() {
    	String s = kakuroInput.getString();
    	try {
        	s = s.trim();
        	// Only the first character is the digit count, so 525 means 5 digits summing to 25.
        	// Empty input makes substring throw, which ends in the parse error alert.
        	int cntDigits = Integer.parseInt(s.substring(0, 1).trim());
        	s = s.substring(1);
        	// Everything after the first character is the sum. A lone 5 leaves an empty string,
        	// and parseInt fails on it.
        	int sumValue = Integer.parseInt(s.trim());
        	String cmdLine = "" + cntDigits + "." + sumValue;

    	String digs = kakuroSpecDigits.getString();
    	if (digs != null && digs.trim().length() > 0) {
    		digs = digs.trim();
    	} else {
    		digs = "";
    	}
    	boolean withContains = false;
    	String plusDigits = "";
    	
    	// Forbidden digits go unchanged into notContains below. A character that is not a digit
    	// makes parseInt throw, which leads to the parse error alert.
    	if (digs.startsWith("-")) {
    		digs = digs.substring(1).trim();
    		cmdLine += "-" + digs;
    	} else if (digs.length() > 0) {
    		// Each required digit is taken out of the problem. For 525 with 5, the search becomes
    		// 4 digits summing to 20 that avoid 5, and the 5 is added back to each result.
    		withContains = true;
    		cmdLine = cmdLine + "+" + digs;
    		boolean ok = false;
    		DigitSet checkSum = new DigitSet();
    		int originalSumValue = sumValue;
    		int originalDigits = cntDigits;
    		// Zeros, repeated digits and characters that do not parse are skipped by the condition
    		// or the empty inner catch, so only distinct digits 1 to 9 count.
    		for (int i = 0; i < digs.length(); i++) {
    			try {
    	    		int digit = Integer.parseInt(digs.substring(i, i + 1).trim());
    	    		if (digit >= 1 && digit <= 9 && !checkSum.contains(digit)) {
    	    			sumValue -= digit;
    	    			cntDigits--;
    	    			plusDigits = plusDigits + digit;
    	    			ok = true;
    	    			checkSum.add(digit);
    	    		}	    		
    			} catch (Exception ee) {
    				
    			}
    		}
    		
    		if (originalSumValue == checkSum.getSum() && originalDigits == checkSum.getCnt()) {
    			// Direct result: spec digits = found digits (whithout zero, wrong or double chars)
        		String txt = "1 variations ("+cmdLine+"):\r\n";
        		checkSum.sort();
        		txt = txt + checkSum.toString() + "\r\n";
    			get_kakuroResult().setText(txt);
    			getDisplay().setCurrent(get_resultForm());
    			return;
    		} else if (originalSumValue <= 0) {
    			get_errorAlert().setString("Invalid sum value: " + originalSumValue);
    			getDisplay().setCurrent(get_errorAlert());
    			return;
    		} else if (originalDigits <= 0 || originalDigits > 10) {
    			get_errorAlert().setString("Invalid digit count value: " + originalDigits);
    			getDisplay().setCurrent(get_errorAlert());
    			return;
    		} else if (originalSumValue < checkSum.getSum()) {
    			get_errorAlert().setString("The sum of the typed spec digits is greater than the desired value.");
    			getDisplay().setCurrent(get_errorAlert());
    			return;    			
    		} else if (originalSumValue != checkSum.getSum() && originalDigits == checkSum.getCnt()) {
    			get_errorAlert().setString("The count of typed digits is equal the desired digit count, but the sum is different.");
    			getDisplay().setCurrent(get_errorAlert());
    			return;
    		}    		
    		
			// From here on only the accepted required digits are used. They become the forbidden
			// set of the reduced search, so no result repeats them.
			if (ok) {
				digs = plusDigits;
			}
    	}
    	
    	// notContains holds the forbidden digits in both modes. In the required mode these are the
    	// required digits, which the thread adds back to each result.
    	DigitSet notContains = new DigitSet();
    	if (digs != null && digs.length() > 0) {
	        for (int i = 0; i < digs.length(); i++) {
	        	notContains.add(Integer.parseInt("" + digs.charAt(i)));
	        }
    	}
    	
    	checkMaxLimit = true;
    	checkMinLimit = true;
    	checkKakuroBlox = true;
    	useCache = true;

   		// The gauge runs from 0 to 9 and is reset here. findCombinations advances it once per
   		// top-level digit.
   		get_searchGauge().setValue(0);
        getDisplay().setCurrent(get_searchForm());
        
        // The constructor starts the search thread at once. Meanwhile searchForm shows the gauge,
        // and the thread replaces it with the result.
        new SearchThread(cntDigits, sumValue, notContains, cmdLine, withContains, plusDigits);
        	
    	} catch (Exception ee) {
    		// Covers parse failures and any exception thrown on this thread before the search
    		// thread starts. Failures inside the thread's run are not caught here.
    		get_errorAlert().setString("Parse error: " + ee);
    		getDisplay().setCurrent(get_errorAlert());
    	} catch (Error ee) {
    		get_errorAlert().setString("Parse error: " + ee);
    		getDisplay().setCurrent(get_errorAlert());
    	}
    }
    
    /**
     * Builds the cache key from count, sum and the sorted forbidden digits, e.g. 5, 25 and {9,5}
     * give 5.25-59. Sorting makes typing order irrelevant.
     */
    private String getKakuroHash(int cntDigits, int sumValue, DigitSet notContains) {
		String ret = "" + cntDigits + "." + sumValue;
		
		if (notContains != null) {
			// Sorts the caller's set in place, so the search then sees the same sorted set.
			notContains.sort();
			String s = notContains.getString();
    		if (s != null && s.length() > 0) {
    			ret += "-" + s;
    		}
		}
		
		return ret;
	}

    /**
     * Runs one search on its own thread, using the cache, and shows the formatted result on
     * resultForm.
     */
    private class SearchThread implements Runnable {

    	/**
    	 * Copies of the arguments prepared by processInput. They are used only in run, on the new
    	 * thread.
    	 */
    	private int cntDigits;
    	private int sumValue;
    	private DigitSet notContains;
    	private String cmdLine;
    	private boolean withContains;
    	private String plusDigits;

		public SearchThread(int _cntDigits, int _sumValue, DigitSet _notContains, String _cmdLine, boolean _withContains, String _plusDigits) {
    		cntDigits = _cntDigits;
    		sumValue = _sumValue;
    		notContains = _notContains;
    		cmdLine = _cmdLine;
    		withContains = _withContains;
    		plusDigits = _plusDigits;
        	// Starting the thread inside the constructor means merely creating a SearchThread
        	// begins the search. The object needs no further reference.
        	new Thread(this, "SearchThread").start();
		}

		public void run() {
			
			String hash = getKakuroHash(cntDigits, sumValue, notContains);

			Vector res;

    		// A required-digit query shares keys with the matching forbidden-digit query. For
    		// example, 525 with 5 and 420 with -5 both use 4.20-5.
    		if (useCache && htCache.containsKey(hash)) {
        		res = (Vector) htCache.get(hash);
    		} else {
        	res = findCombinations(cntDigits, sumValue, notContains, true);
        	
        	if (useCache) {
            	htCache.put(hash, res);
        	}
    		}

        	String txt = res.size() + " variations ("+cmdLine+"):\r\n";

        	for (int i = 0; i < res.size(); i++) {
        		DigitSet set = (DigitSet) res.elementAt(i);
        		// The required digits were removed before the search, so they are added back here
        		// to give full combinations. For 525 with 5, the set {1,2,8,9} becomes 1,2,5,8,9.
        		if (withContains && plusDigits != null && plusDigits.length() > 0) {
        			// Work on a copy so the cached sets are not changed
        			set = new DigitSet(set);
        			try {
	        			for (int ii = 0; ii < plusDigits.length(); ii++) {
	        				try {
		        				int digit = Integer.parseInt(plusDigits.substring(ii, ii + 1).trim());
		        				set.add(digit);
	        				} catch (Exception ee) { }
	        			}
        			} catch (Exception ee) { }
        		}
        		// Sorting gives ascending output. Without required digits this sorts the cached
        		// set itself, which leaves its contents the same.
        		set.sort();
    			txt = txt + set.toString() + "\r\n";
        	}

        	get_kakuroResult().setText(txt);
   			getDisplay().setCurrent(get_resultForm());
		}
    }
    
    /**
     * Uses DigitSet.equals, so a set with the same digits in another order counts as present. An
     * exception ends the scan and returns the result found so far.
     */
    private boolean vectorContains(Vector v, DigitSet set) {
    	boolean ret = false;
    	try {
	    	for (int i = 0; i < v.size(); i++) {
	    		DigitSet set2 = (DigitSet) v.elementAt(i);
	    		if (set.equals(set2)) {
	    			ret = true;
	    		}
	    	}
    	} catch (Exception ee) { }
    	return ret;
    }

    // Legnagyobb és legkisebb elérhető összeg a számjegyek száma szerint (0 nélkül).
    private int[] maxSums = new int[] {
    		0, 9, 17, 24, 30, 35, 39, 42, 44, 45
    };
    /**
     * maxSums[n] is the sum of the n largest digits and minSums[n] the sum of the n smallest, for
     * n from 0 to 9. For 3 digits these are 9+8+7=24 and 1+2+3=6, so any sum outside 6 to 24 has
     * no combination.
     */
    private int[] minSums = new int[] {
    		0, 1, 3, 6, 10, 15, 21, 28, 36, 45
    };
    
    /**
     * Built on first use by getKakuroBlox. Each entry holds the only digit set for a given count
     * and sum.
     */
    private Hashtable kakuroBlox = null;
    private Hashtable getKakuroBlox() {
    	if (kakuroBlox == null) {
    		initKakuroBlox();
    	}
    	return kakuroBlox;
    }
    /**
     * The key is the count followed by the sum, e.g. 2 digits summing to 16 gives 216. A pair not
     * in the table gives null.
     */
    private DigitSet getKakuroBlock(int digits, int sumValue) {
    	return (DigitSet) getKakuroBlox().get("" + digits + sumValue);
    }
    
    /**
     * The single-character start value marks the text as not yet built. isKakuroBloxStrInitialized
     * tests the length against it.
     */
    private String kakuroBloxStr = "-";
    
    private boolean isKakuroBloxStrInitialized() {
    	return kakuroBloxStr.length() > 2;
    }
    
    /**
     * Lists the same count and sum pairs as initKakuroBlox, as display text grouped by digit
     * count.
     */
    private void initKakuroBloxStr() {
    	String s = "\r\n";
    	s = s + "-- 2 --\r\n";
    	s = s + " 3:12\r\n";
    	s = s + " 4:13\r\n";
    	s = s + "16:79\r\n";
    	s = s + "17:89\r\n";
    	s = s + "-- 3 --\r\n";
    	s = s + " 6:123\r\n";
    	s = s + " 7:124\r\n";
    	s = s + "23:689\r\n";
    	s = s + "24:789\r\n";
    	s = s + "-- 4 --\r\n";
    	s = s + "10:1234\r\n";
    	s = s + "11:1235\r\n";
    	s = s + "29:5789\r\n";
    	s = s + "30:6789\r\n";
    	s = s + "-- 5 --\r\n";
    	s = s + "15:12345\r\n";
    	s = s + "16:12346\r\n";
    	s = s + "34:46789\r\n";
    	s = s + "35:56789\r\n";
    	s = s + "-- 6 --\r\n";
    	s = s + "21:123456\r\n";
    	s = s + "22:123457\r\n";
    	s = s + "38:356789\r\n";
    	s = s + "39:456789\r\n";
    	s = s + "-- 7 --\r\n";
    	s = s + "28:1234567\r\n";
    	s = s + "29:1234568\r\n";
    	s = s + "41:2456789\r\n";
    	s = s + "42:3456789\r\n";
    	s = s + "-- 8 --\r\n";
    	s = s + "36:12345678\r\n";
    	s = s + "37:12345679\r\n";
    	s = s + "38:12345689\r\n";
    	s = s + "39:12345789\r\n";
    	s = s + "40:12346789\r\n";
    	s = s + "41:12356789\r\n";
    	s = s + "42:12456789\r\n";
    	s = s + "43:13456789\r\n";
    	s = s + "44:23456789\r\n";
    	s = s + "-- 9 --\r\n";
    	s = s + "45:123456789\r\n";
    	
    	kakuroBloxStr = s;
    	
    	// Creates blocksForm and with it edBlox, so the next call has an item to write to.
    	get_blocksForm();
    	edBlox.setText(s);
    }
    
    /**
     * Keys follow getKakuroBlock. For example 37 maps to 124, because 1+2+4 is the only way to
     * make 7 from three distinct digits.
     */
    private void initKakuroBlox() {
    	kakuroBlox = new Hashtable();
    	kakuroBlox.put("23", new DigitSet("12"));
    	kakuroBlox.put("24", new DigitSet("13"));
    	kakuroBlox.put("216", new DigitSet("79"));
    	kakuroBlox.put("217", new DigitSet("89"));
    	kakuroBlox.put("36", new DigitSet("123"));
    	kakuroBlox.put("37", new DigitSet("124"));
    	kakuroBlox.put("323", new DigitSet("689"));
    	kakuroBlox.put("324", new DigitSet("789"));
    	kakuroBlox.put("410", new DigitSet("1234"));
    	kakuroBlox.put("411", new DigitSet("1235"));
    	kakuroBlox.put("429", new DigitSet("5789"));
    	kakuroBlox.put("430", new DigitSet("6789"));
    	kakuroBlox.put("515", new DigitSet("12345"));
    	kakuroBlox.put("516", new DigitSet("12346"));
    	kakuroBlox.put("534", new DigitSet("46789"));
    	kakuroBlox.put("535", new DigitSet("56789"));
    	kakuroBlox.put("621", new DigitSet("123456"));
    	kakuroBlox.put("622", new DigitSet("123457"));
    	kakuroBlox.put("638", new DigitSet("356789"));
    	kakuroBlox.put("639", new DigitSet("456789"));
    	kakuroBlox.put("728", new DigitSet("1234567"));
    	kakuroBlox.put("729", new DigitSet("1234568"));
    	kakuroBlox.put("741", new DigitSet("2456789"));
    	kakuroBlox.put("742", new DigitSet("3456789"));
    	kakuroBlox.put("836", new DigitSet("12345678"));
		kakuroBlox.put("837", new DigitSet("12345679"));
		kakuroBlox.put("838", new DigitSet("12345689"));
		kakuroBlox.put("839", new DigitSet("12345789"));
		kakuroBlox.put("840", new DigitSet("12346789"));
		kakuroBlox.put("841", new DigitSet("12356789"));
		kakuroBlox.put("842", new DigitSet("12456789"));
		kakuroBlox.put("843", new DigitSet("13456789"));
		kakuroBlox.put("844", new DigitSet("23456789"));
		kakuroBlox.put("945", new DigitSet("123456789"));
    }
    
	/**
	 *
	 * @param cntDigits Kombinációban szereplő számjegyek száma.
	 * @param sumValue Körök összege.
	 * @param notContains Ilyen számjegy nem szerepelhet a keresett számjegyek között.
	 * @param isTop Legfelső szint: ekkor frissül a folyamatjelző.
	 * @return a talált számjegy-kombinációk
	 */
	private Vector findCombinations(int cntDigits, int sumValue, DigitSet notContains, boolean isTop) {
		// A fresh Vector each call, so callers may change the returned sets. An empty result means
		// no combination exists.
		Vector ret = new Vector();
		
		// An out-of-range count makes the array lookup throw, and the empty catch then skips this
		// check.
		if (checkMaxLimit) {
		try {
			// For 0 digits the limit is 0, so an input such as 025 returns nothing for any
			// positive sum.
			int limit = maxSums[cntDigits];
			if (sumValue > limit) {
				return ret;
			}
		} catch (Exception ee) { }
		}
		
		if (checkMinLimit) {
		try {
			int limit = minSums[cntDigits];
			if (sumValue < limit) {
				return ret;
			}
		} catch (Exception ee) { }
		}
		
		// A block answer is used only if it contains no forbidden digit. Otherwise the full search
		// below runs and finds nothing, since the block was the only candidate.
		if (checkKakuroBlox) {
			DigitSet kakuroBlock = getKakuroBlock(cntDigits, sumValue);
			if (kakuroBlock != null && !kakuroBlock.containsAny(notContains)) {
				// Returns a copy because callers add digits to returned sets, which would
				// otherwise change the table's entries.
				ret.addElement(new DigitSet(kakuroBlock));
				return ret;
			}
		}

		// Here the remaining sum itself must be a single allowed digit. For example, remaining sum
		// 7 with 7 not forbidden gives the set {7}.
		if (cntDigits == 1) { // Utolsó szinten a szükséges érték.
			if (sumValue >= 1 && sumValue <= 9 && !notContains.contains(sumValue)) {
				DigitSet set = new DigitSet();
				set.add(sumValue);
				if (!vectorContains(ret, set)) {
					ret.addElement(set);
				}
			}
		} else {
			// Tries each allowed first digit and recurses on the rest. The same combination is
			// reached once for each of its digits, e.g. {1,2,7} for 3 digits summing to 10 arrives
			// via 1, 2 and 7.
			for (int i = 1; i <= 9; i++) {
				if (isTop) {
					// Only the top level updates the gauge, so it shows progress through the first
					// digit from 1 to 9.
					get_searchGauge().setValue(i);
				}
				if (!notContains.contains(i)) {
			        // Marks i as used in a copy, so digits are never repeated and the caller's set
			        // stays as it was for the next i.
			        DigitSet nc = new DigitSet(notContains);
					nc.add(i);
					Vector v = findCombinations(cntDigits - 1, sumValue - i, nc, false);
					for (int vi = 0; vi < v.size(); vi++) {
						DigitSet set = (DigitSet) v.elementAt(vi);
						set.add(i);
						// Drops the duplicates produced by reaching a set through different first
						// digits. The check compares digits regardless of order.
						if (!vectorContains(ret, set)) {
							ret.addElement(set);
						}
					}
		        }
		      }
		    }
		    return ret;
		  }

	/**
	 * Called from the constructor, so the main form is shown before startApp.
	 */
	private void initialize() {
    getDisplay().setCurrent(get_mainForm());
  }

  public Display getDisplay() {
    return Display.getDisplay(this);
  }

  /**
   * notifyDestroyed tells the platform the MIDlet has ended without it calling destroyApp, so
   * destroyApp is called here first.
   */
  public void exitMIDlet() {
    getDisplay().setCurrent(null);
    destroyApp(true);
    notifyDestroyed();
  }

  public Form get_mainForm() {
    if (mainForm == null) {
      // The spacer sits between the two text fields, and the listener is this object, which
      // handles all six commands added below.
      mainForm = new Form(null, new Item[] { get_kakuroInput(), get_spacer1(), get_kakuroSpecDigits() });
      mainForm.addCommand(get_goCommand());
      mainForm.addCommand(get_clearCommand());
      mainForm.addCommand(get_exitCommand());
      mainForm.addCommand(get_emptyCacheCommand());
      mainForm.addCommand(get_showBlocksCommand());
      mainForm.addCommand(get_helpCommand());
      mainForm.setCommandListener(this);
    }
    return mainForm;
  }

  public TextField get_kakuroInput() {
    if (kakuroInput == null) {
      // A NUMERIC field of up to 120 characters. The first digit is the count and the rest is the
      // sum.
      kakuroInput = new TextField("Expression:", null, 120, TextField.NUMERIC);
    }

    return kakuroInput;
  }

  public Command get_okCommand1() {
    if (okCommand1 == null) {
      okCommand1 = new Command("Ok", Command.OK, 1);
    }

    return okCommand1;
  }

  public Command get_goCommand() {
    if (goCommand == null) {
      goCommand = new Command("Go!", Command.CANCEL, 1);
    }

    return goCommand;
  }

  public Alert get_errorAlert() {
    if (errorAlert == null) {
      errorAlert = new Alert(null, "nlKakuro Alert", null, AlertType.ERROR);
      errorAlert.addCommand(get_errorOkCommand());
      errorAlert.setCommandListener(this);
      // FOREVER keeps the alert on screen until errorOkCommand is chosen, which leads back to the
      // main form.
      errorAlert.setTimeout(Alert.FOREVER);
    }

    return errorAlert;
  }

  public Command get_okCommand3() {
    if (okCommand3 == null) {
      okCommand3 = new Command("Ok", Command.OK, 1);
    }

    return okCommand3;
  }

  public Command get_errorOkCommand() {
    if (errorOkCommand == null) {
      errorOkCommand = new Command("Ok", Command.OK, 1);
    }

    return errorOkCommand;
  }

  public Form get_resultForm() {
    if (resultForm == null) {
      resultForm = new Form(null, new Item[] { get_kakuroResult() });
      resultForm.addCommand(get_resultOkCommand());
      resultForm.setCommandListener(this);
    }

    return resultForm;
  }

  public StringItem get_kakuroResult() {
    if (kakuroResult == null) {
      kakuroResult = new StringItem("Result:", "...");
    }

    return kakuroResult;
  }

  public Command get_resultOkCommand() {
    if (resultOkCommand == null) {
      resultOkCommand = new Command("Ok", Command.OK, 1);
    }

    return resultOkCommand;
  }

  public Spacer get_spacer1() {
    if (spacer1 == null) {
      // A spacer 1000 wide and 1 high, placed between the expression and spec digits fields.
      spacer1 = new Spacer(1000, 1);
    }

    return spacer1;
  }

  public TextField get_kakuroSpecDigits() {
    if (kakuroSpecDigits == null) {
      kakuroSpecDigits = new TextField("Spec. digits:", null, 120, TextField.NUMERIC);
    }

    return kakuroSpecDigits;
  }

  public Command get_exitCommand1() {
    if (exitCommand1 == null) {
      exitCommand1 = new Command("Exit", Command.EXIT, 1);
    }

    return exitCommand1;
  }

  public Command get_exitCommand2() {
    if (exitCommand2 == null) {
      exitCommand2 = new Command("Exit", Command.EXIT, 1);
    }

    return exitCommand2;
  }

  public Command get_exitCommand3() {
    if (exitCommand3 == null) {
      exitCommand3 = new Command("Exit", Command.EXIT, 1);
    }

    return exitCommand3;
  }

  public Command get_clearCommand() {
    if (clearCommand == null) {
      clearCommand = new Command("Clear", Command.ITEM, 2);
    }

    return clearCommand;
  }

  public Command get_exitCommand() {
    if (exitCommand == null) {
      exitCommand = new Command("Exit", Command.ITEM, 3);
    }

    return exitCommand;
  }

  public Image get_image1() {
    if (image1 == null) {
      try {
        // If the resource cannot be loaded, image1 stays null and the next call tries again.
        image1 = Image.createImage("/kakuro.png");
      } catch (IOException ex) {
      }
    }

    return image1;
  }

  public Gauge get_indicator1() {
    if (indicator1 == null) {
      // A non-interactive gauge with a maximum of 100 and a start value of 50.
      indicator1 = new Gauge(null, false, 100, 50);
    }

    return indicator1;
  }

  public Form get_searchForm() {
    if (searchForm == null) {
      searchForm = new Form(null, new Item[] { get_searchGauge() });
    }

    return searchForm;
  }

  public Gauge get_searchGauge() {
    if (searchGauge == null) {
      // Its maximum of 9 matches the nine top-level digits tried by findCombinations.
      searchGauge = new Gauge("Searching ...", false, 9, 0);
    }

    return searchGauge;
  }

  public Command get_cancelCommand2() {
    if (cancelCommand2 == null) {
      cancelCommand2 = new Command("Cancel", Command.CANCEL, 1);
    }

    return cancelCommand2;
  }

  public Command get_cancelCommand3() {
    if (cancelCommand3 == null) {
      cancelCommand3 = new Command("Cancel", Command.CANCEL, 1);
    }

    return cancelCommand3;
  }

  public Command get_emptyCacheCommand() {
    if (emptyCacheCommand == null) {
      emptyCacheCommand = new Command("Empty cache", Command.CANCEL, 4);
    }

    return emptyCacheCommand;
  }

  public Command get_showBlocksCommand() {
    if (showBlocksCommand == null) {
      showBlocksCommand = new Command("Show magis blocks", Command.CANCEL, 5);
    }

    return showBlocksCommand;
  }

  public Form get_blocksForm() {
    if (blocksForm == null) {
      blocksForm = new Form(null, new Item[] { get_edBlox() });
      blocksForm.addCommand(get_blocksOkCommand());
      blocksForm.setCommandListener(this);
    }

    return blocksForm;
  }

  public StringItem get_edBlox() {
    if (edBlox == null) {
      // Starts empty. initKakuroBloxStr fills in the text the first time the blocks are shown.
      edBlox = new StringItem("Magic Blocks:", "");
    }
    return edBlox;
  }

  public Command get_backCommand1() {
    if (backCommand1 == null) {
      backCommand1 = new Command("Back", Command.BACK, 1);
    }

    return backCommand1;
  }

  public Command get_blocksOkCommand() {
    if (blocksOkCommand == null) {
      blocksOkCommand = new Command("Ok", Command.OK, 1);
    }

    return blocksOkCommand;
  }

  public Command get_helpCommand() {
    if (helpCommand == null) {
      helpCommand = new Command("Help", Command.CANCEL, 6);
    }

    return helpCommand;
  }

  public Form get_helpForm() {
    if (helpForm == null) {
      helpForm = new Form(null, new Item[] { get_helpText()});
      helpForm.addCommand(get_helpOkCommand());
      helpForm.setCommandListener(this);
    }

    return helpForm;
  }

  public StringItem get_helpText() {
    if (helpText == null) {
      // The usage described here matches processInput: the first digit is the count, a leading
      // minus forbids digits, and plain digits are required.
      helpText = new StringItem("Help", "jdoe's Kakuro Help is a small application to help you to calculate Kakuro combinations. \n\nIn the first textfield (called expression) you can define the number of digits (first digit), and the needed sum value. Eg.: If you need the variations of 25 with 5 digits, the correct expression field value is 525.\n\nThe usage of the second textfield (called spec. digits) is optional. In that field you can define the digits that must appear in the combinations, or the digits that are forbidden to appear. If you type digits with a negative sign, the result combinations will not contain that digits. If you type digits simply (without a negative sign), all of the result combinations will contain all of the given digits.\n\nEg.: expression 525 with empty spec digits gives you 12 variations. If the spec digit value is 5, there're 8 variations. If the spec digit value is -5, there're 4 variations. If the spec digit value is -59, there's only 1 variation (the only one variation from the original 12, wich not contains digit 5 and 9).\n\njdoe@mail.example");
    }

    return helpText;
  }

  public Command get_helpOkCommand() {
    if (helpOkCommand == null) {
      helpOkCommand = new Command("Ok", Command.OK, 1);
    }

    return helpOkCommand;
  }

  public void startApp() {
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }
}
