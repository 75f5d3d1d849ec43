/*
 * API model for the playoff bracket. It downloads the bracket XML, buffers it, and pull-parses it.
 * A "br" tag's attributes go onto the bracket itself, each "seri" tag appends a new Series, and
 * "t1"/"t2" set the teams of the most recent series. Afterwards, each series with both teams is
 * initialised. If any series lacks a team, the raw XML is logged. The constructor also records a
 * yyyyMMdd date string and its integer form.
 */
package com.quasatec.gametimebig.models;

import android.text.format.DateFormat;

import com.quasatec.gametimebig.ActivityManager;
import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.models.Series;
import com.quasatec.gametimelibrary.models.TeamSeries;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class Bracket extends ApiModel{

	private static final long serialVersionUID = 4534154102445556260L;
	
	private Vector<Series> series = new Vector<Series>();
	private int intDate;
	private String stringDate;
	
	public Bracket() {
        setAttributeKeys(AttributeKeys.BRACKET);
        // The date is computed once, at construction. For example, the 4th of May 2012 gives
        // "20120504" and 20120504.
        setupDates();
    }
	
	/**
	 * The series vector is never cleared, so a second fetch on the same object appends the series
	 * again.
	 */
	public Vector<Series> fetchBracket(){
		get("http://data.sports.example/data/10s/xml/mobile/2012/scores/playoffs/bracket.xml");
		return series;
	}
	
	public Vector<Series> getSeries() {
		return series;
	}

	public void addSeries(Series s) {
		this.series.addElement(s);
	}
	
	public void setSeries(Vector<Series> series) {
		// Null is replaced by an empty vector, so the loop after parsing never iterates over null.
		if (series == null) {
			this.series = new Vector<Series>();
		} else {
			this.series = series;
		}
	}

	public int getIntDate() {
		return intDate;
	}

	public void setIntDate(int intDate) {
		this.intDate = intDate;
	}

	public String getStringDate() {
		return stringDate;
	}

	public void setStringDate(String stringDate) {
		this.stringDate = stringDate;
	}

	private void setupDates() {
		stringDate = getDateFormat();
		try {
			// If parsing fails, intDate keeps its default of 0 while stringDate keeps the text.
			intDate = Integer.parseInt(stringDate);
		} catch (Exception e) { }
	}
	
	/**
	 * Formats the current date, or today if none is set
	 * @return A string in the format yyyymmdd
	 */
	public String getDateFormat() {
		// Uses ActivityManager's current date when one is set, otherwise a new calendar holding
		// the present moment.
		String dataDateString = (String) DateFormat.format("yyyyMMdd", 
				ActivityManager.getCurrentDate() == null ? new GregorianCalendar() : ActivityManager.getCurrentDate());
		return dataDateString;
	}
	
	public void get(String bracketURL) {
		InputStream in;
	
		in = LibraryUtilities.streamFromURL(bracketURL);
		
		// A null stream means nothing was fetched; the method returns with the series left
		// unchanged.
		if(in == null)  {
			Logger.e("Bracket:get: ERROR no data, input stream is null");
			return;
		}
		
		// Reads in 512-byte chunks into a buffer that starts at 16 KB and grows as needed.
		ByteArrayOutputStream os = new ByteArrayOutputStream(16384);
		byte[] data = null;
		
		try {
			int read = 0;
			byte[] chunk = new byte[512];
			while(true) {
				read = in.read(chunk);
				if(read == -1)
					break;
				os.write(chunk, 0, read);
			}
			os.flush();
			os.close();
			data = os.toByteArray();
		} catch (Exception e) { 
			Logger.ex(e);
		}

		if(in != null) {
			try { in.close(); } catch(IOException ie) { }
		}
		
		if(data != null) {
			
			// The text copy uses the platform default charset and is used only for the error dump
			// below.
			String xmlString = new String(data);
			InputStream stream = new ByteArrayInputStream(data);
			
			try {
				XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
	            if(parser == null){
	            	Logger.e("Bracket:get: no more parser");
	            	return;
	            }
	            
	            parser.setInput(stream, null);
		        int eventType = parser.getEventType();
		        // Holds the last "seri" seen, so "t1"/"t2" tags attach to it. Team tags before any
		        // series are parsed but dropped.
		        Series currentSeries = null;
		        
		        while (eventType != XmlPullParser.END_DOCUMENT){
		        	String name = parser.getName();
		            if(eventType == XmlPullParser.START_TAG){
		            	if (name.equals("br")) {
		        			getAllAttributesForApiModel(parser, this);
		        			
		            	} else if (name.equals("seri")) {
		            		currentSeries = new Series();
		            		getAllAttributesForApiModel(parser, currentSeries);
		            		addSeries(currentSeries);
		            		
		            	} else if (name.equals("t1")) {
		            		TeamSeries t = new TeamSeries();
		            		getAllAttributesForApiModel(parser, t);
		            		if (currentSeries != null) currentSeries.setTeam1(t);
		            		
		            	} else if (name.equals("t2")) {
		            		TeamSeries t = new TeamSeries();
		            		getAllAttributesForApiModel(parser, t);
		            		if (currentSeries != null) currentSeries.setTeam2(t);
		            	}
		            }
		            eventType = parser.next();
		        }
			} catch (Exception e) { 
				Logger.e("Bracket:get: " + e.toString());
				e.printStackTrace();
			}
			
			boolean noError = true;
			// Series missing a team are skipped for initSeriesData but remain in the vector.
			for(Series s : series) {
				if (s.getTeam1() == null || s.getTeam2() == null) {
					noError = false;
					continue;
				}
				s.initSeriesData();
			}
			
			//dump out the xml on error
			if(!noError) {
				Logger.e("Bracket:get: ERROR server didn't give us either home or away team data");
				// Splits on ">" and adds it back, one log line per tag. For example, "<br
				// a='1'><seri>" logs "<br a='1'>" and then "<seri>".
				for(String s : xmlString.split(">")) {
					Logger.e("Bracket:get xml:" + s.replace("\n", "") + ">");
				}
			}
			// Returning here keeps the final "no data" error for the cases where nothing was read.
			return;
		}
		Logger.e("Bracket:get: ERROR no data");
	}
	
	
}
