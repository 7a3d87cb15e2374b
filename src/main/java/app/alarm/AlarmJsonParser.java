/*
 * Turns a JSON document with a "members" array into tCdcAlm records. parseAlarms drives the work:
 * parseJson reads the stream, and each member that has a string "name" goes through parseTime,
 * parseSeverity, parseStatus and parseLogbook. Those helpers read their fields through getString
 * and turn each text value into a fixed number. Missing or unrecognised fields fall back to
 * defaults and do not drop the alarm.
 */
package app.alarm;

import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcTime;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class AlarmJsonParser {

	/**
	 * Returns null for a null stream or when reading or parsing fails, so callers only need to
	 * check for null.
	 */
	private static JSONObject parseJson(InputStream stream) {
		JSONObject json = null;
		if (stream == null)
			return null;
		JSONParser parser = new JSONParser();
		try {
			json = (JSONObject) parser.parse(new InputStreamReader(stream));
		} catch (IOException | ParseException ex) {
			
		}
		return json;
	}

	/**
	 * Maps the logbook name to a single-bit flag from 0x0001 to 0x0080. A missing, non-string or
	 * unknown value gives 0x0001, the same as "Trip".
	 */
	private static int parseLogbook(JSONObject json) {
		
		String value = getString(json, "logbook");
		
		if (value != null) {

			switch (value) {

				case "Protection":
					return 0x0002;
					
				case "DiagMaintenance":
					return 0x0004;
					
				case "Metering":
					return 0x0008;
					
				case "Configuration":
					return 0x0010;
					
				case "Operation":
					return 0x0020;
					
				case "Communication":
					return 0x0040;
					
				case "InternalFailure":
					return 0x0080;

				case "Trip":
				default:
					return 0x0001;
				
			}
			
		}
		
		return 0x0001;
		
	}

	/**
	 * Gives 1, 2 or 4 for Low, Medium or High. A missing or unknown value leaves the severity at
	 * 0.
	 */
	private static int parseSeverity(JSONObject json) {
		
		String value = getString(json, "severity");
		
		int severity = 0;
		
		if (value != null) {

			switch (value) {

				case "Low":
					severity = 1;
					break;
					
				case "Medium":
					severity = 2;
					break;
					
				case "High":
					severity = 4;
					break;
									
			}
			
		}
		
		return severity;
		
	}

	/**
	 * Pulse is 768, which is Entry (256) and Exit (512) combined. A missing or unknown status
	 * gives 1.
	 */
	private static int parseStatus(JSONObject json) {
		
		String value = getString(json, "status");
		
		if (value != null) {

			switch (value) {

				case "Active":
					return 2;

				case "Pulse":
					return 768;

				case "Entry":
					return 256;

				case "Exit":
					return 512;

				case "Held":
					return 4;

				default:
					break;
					
			}
			
		}
		
		return 1;
		
	}

	/**
	 * Gives null for a missing key and for a value of any other JSON type, such as a number, so
	 * callers can treat both cases the same way.
	 */
	private static String getString(JSONObject json, String key) {
		
		if (json == null || key == null)
			return null;
		
		Object obj = json.get(key);
		
		if (obj != null && obj instanceof String)
			return (String) obj;
		
		return null;
		
	}

	/**
	 * If neither pattern matches, or the field is absent, the result is the tCdcTime made by the
	 * no-argument constructor.
	 */
	private static tCdcTime parseTime(JSONObject json) {
		
		tCdcTime time = new tCdcTime();
		
		String sDate = getString(json, "time");
		
		if (sDate != null) {
			DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
			Date date = null;
			try {
				date = formatter.parse(sDate);
				time = new tCdcTime(date.getTime());
			} catch (java.text.ParseException e) {
				
			}

			// Sometimes the milliseconds are not included
			if (date == null) {
				// This second pattern is only tried after the pattern with milliseconds has
				// failed.
				formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				try {
					date = formatter.parse(sDate);
					time = new tCdcTime(date.getTime());
				} catch (java.text.ParseException e) {

				}
			}

		}
		
		return time;
		
	}

	@SuppressWarnings("unchecked")
	public static tCdcAlm[] parseAlarms(InputStream stream) {
		
		// An empty array is returned when there is no root object or no "members" array.
		tCdcAlm[] record = new tCdcAlm[] {};
		
		JSONObject root = parseJson(stream);
		
		if (root!=null) {
			
			Object obj = root.get("members");
			
			if (obj != null && obj instanceof JSONArray) {
				
				JSONArray jsonArray = (JSONArray) obj;
				// The array is sized for every member and filled from the front. Members that are
				// not objects or lack a string name are skipped.
				record = new tCdcAlm[jsonArray.size()];
				int parsedCount = 0;
				
				Iterator<Object> iterator = jsonArray.iterator();
				
				while (iterator.hasNext()) {
					
					obj = iterator.next();
					
					if (obj instanceof JSONObject) {
						
						JSONObject json = (JSONObject) obj;
						
						obj = json.get("name");
						
						if (obj != null && obj instanceof String) {
							
							String name = (String) obj;
							tCdcTime time = parseTime(json);
							
							int severity = parseSeverity(json);
							int status = parseStatus(json);
							int logbook = parseLogbook(json);
							
							tCdcAlm alarm = new tCdcAlm(name, time, severity, status, logbook);
							
							record[parsedCount] = alarm;
							parsedCount++;
							
						}
						
					}
					
				}
				
				// The array is trimmed to the alarms actually built. For example, 5 members with 2
				// unnamed give a 3-element copy.
				if (parsedCount!=record.length) {
					
					tCdcAlm[] tmp = new tCdcAlm[parsedCount];
					System.arraycopy(record, 0, tmp, 0, parsedCount);
					record = tmp;
					
				}
				
			}
			
		}
		
		return record;
		
	}
}
