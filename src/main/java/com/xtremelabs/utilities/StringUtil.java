/*
 * Static helpers that join collections and arrays with a delimiter, convert between hex colour
 * strings and ints, truncate strings, parse comma-separated integers and read a whole InputStream
 * into a String. A null passed to join or left gives an empty string. The integer parser and the
 * stream reader log failures through Logger and return whatever they managed to collect.
 */
package com.xtremelabs.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Useful utilities for dealing with strings
 */
public class StringUtil {

	/**
	 * The delimiter goes only between elements, so [a, b, c] with "-" gives "a-b-c". An empty
	 * collection gives "", and null elements appear as "null".
	 */
	public static String join(Collection<?> s, String delimiter) {
		if (s!=null) {
	     StringBuffer buffer = new StringBuffer();
	     Iterator<?> iter = s.iterator();
	     while (iter.hasNext()) {
	         buffer.append(iter.next());
	         if (iter.hasNext()) {
	             buffer.append(delimiter);
	         }
	     }
	     return buffer.toString();
		}
		else
		 return "";
	 }

    /**
     * The first flag keeps a delimiter from appearing before the first element. A String[]
     * argument selects this overload rather than the Object[] one.
     */
    public static String join(String[] s, String delimiter) {
        if (s != null) {
            StringBuffer buffer = new StringBuffer();
            boolean first = true;
            for (String t : s) {
                if (!first) {
                    buffer.append(delimiter);
                }
                first = false;
                buffer.append(t);
            }
            return buffer.toString();
        }
        return "";
    }

    public static String join(Object[] s, String delimiter) {
        if (s != null) {
            StringBuffer buffer = new StringBuffer();
            boolean first = true;
            for (Object t : s) {
                if (!first) {
                    buffer.append(delimiter);
                }
                first = false;
                buffer.append(t);
            }
            return buffer.toString();
        }
        return "";
    }

    public static int parseColour(String color, int defaultColour)
    {
        int result = defaultColour;
        if ((color != null) && (color.length() > 0)) {
            // The "#" prefix makes decode read the text as hex, so "ff0000" becomes 16711680. Text
            // that isn't valid hex throws NumberFormatException instead of falling back to the
            // default.
            result = Integer.decode("#" + color);
        }

        return result;
    }

	public static String formatColour(int colour) {
		// The value is padded to at least six hex digits, so 255 gives "0000ff". A negative value
		// prints all eight digits of its two's complement, so -1 gives "ffffffff".
		return String.format("%06x", colour);
	}

    public static String left(String s, int n) {
        // n is clamped to the string length, so left("abc", 5) gives "abc". n must not be
        // negative.
        return s == null ? "" : s.substring(0, Math.min(s.length(), n));
    }

	public static List<Integer> getListOfIntegersFromString(String s) {
		List<Integer> l = new ArrayList<Integer>();
		// s must not be null. A blank string gives an empty list.
		if (s.trim().length()>0) {
			String [] tokens = s.split(",");
			for (String t : tokens) {
				try {
					// Each token is trimmed and parsed on its own, so "1, x,3" gives [1, 3] and
					// the failure for "x" is logged.
					l.add(Integer.parseInt(t.trim()));
				} catch (NumberFormatException e) {
					Logger.ex(e);
				}
			}			
		}
		return l;
	}


	public static String convertToString(InputStream is) {
	    StringBuilder sb = new StringBuilder();
	    try {
		    char[] buf = new char[1024];
		    // The default charset is used, and the stream is left open for the caller to close.
		    InputStreamReader r = new InputStreamReader(is);
		    while(true) {
		        int len = r.read(buf);
		        // read returns -1 at the end of the stream, which stops the loop. After an
		        // IOException, the text read so far is returned.
		        if(len <= 0)
		        {
		        	break;
		        }
		        sb.append(buf, 0, len);
		    }
	    } catch (IOException e) {
	    	Logger.ex(e);
	    }
	    return sb.toString();		
	}

	public static boolean isEmpty(String val)
	{
		// A string of only whitespace counts as non-empty.
		return val == null || val.length() == 0;
	}
}
