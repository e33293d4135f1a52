/*
 * Builds text from strings: a blank check, and a formatter that turns a titled set of key/value
 * details into printable lines.
 */
package utilities;

import Models.DetailsMain;
import Models.DetailsSub;

// this class contain utility methods for string manipulation

public class StringUtilities {
	/**
	 * Null, "" and whitespace-only strings such as "  " all count as empty.
	 */
	public static boolean isEmpty(String string) {return string == null || string.trim().equals("");}
	
	public static String getPrintableContent(DetailsMain detailsMain) {
		String contents = detailsMain.getTitle() +":-\n";
		// Each entry adds a newline, then "key: value". For example, title "Bank" with one entry
		// gives "Bank:-\n\nid: 7".
		for(DetailsSub detailsSub: detailsMain.getDetailsBuffer()) {
			contents+="\n";
			contents+=detailsSub.getKey()+": "+detailsSub.getValue();
		}
		return contents;
	}
}
