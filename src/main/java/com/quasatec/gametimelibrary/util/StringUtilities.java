package com.quasatec.gametimelibrary.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class StringUtilities {

	public static final String BROADCASTER_LEAGUE_PASS = "LEAGUE PASS";
	private static final String PERCENTAGE_FORMAT = "%2.1f";
	private static final String QUESTION_MARK = "?";
	private static final String UTF_8 = "utf-8";
	private static final String UNDERSCORE = "_";

	/**
	 * Any name starting with "LEAGUE PASS" in any case collapses to that constant, so "League Pass
	 * HD" gives "LEAGUE PASS". Null and other names come back unchanged.
	 */
	public static String getShortenBroadcasterName(String broadcaster) {
		if (broadcaster != null &&
			broadcaster.toUpperCase().startsWith(BROADCASTER_LEAGUE_PASS)) {
			return BROADCASTER_LEAGUE_PASS;
		}

		return broadcaster;
	}

	/**
	 *
	 * @param sections
	 * @param separator
	 * @return a String with all sections separated by the separator
	 */
	public static String appendStringsWithSeparator(String[] sections,
			String separator) {
		// A null array throws here. The Collection overload returns "" for null instead.
		StringBuilder sb = new StringBuilder();
		for (String section : sections) {
			// The separator is added only once the builder holds text, so empty sections at the
			// start leave no separator. With ",": {"", "a"} gives "a", but {"a", ""} gives "a,". A
			// null section appends "null".
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(section);
		}
		return sb.toString();
	}

	public static boolean nonEmptyString(String strToCheck) {
		return strToCheck != null && strToCheck.length() > 0;
	}

	/**
	 *
	 * @param sections
	 * @param separator
	 * @return a String with all sections separated by the separator
	 */
	public static String appendStringsWithSeparator(Collection<String> sections,
			String separator) {
		StringBuilder sb = new StringBuilder();
		// A null collection gives "".
		if (sections != null) {
			for (String section : sections) {
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(section);
			}
		}
		return sb.toString();
	}

	/**
	 * Appends the parameters to the http uri request.
	 * @param url the base url parameters will be added to
	 * @param nameValuePairs a list of parameters to add
	 * @return the url with the parameters appended.
	 */
	public static String constructHttpRequestUrlWithParams(final String url,
			final List<NameValuePair> nameValuePairs) {
		// Pairs are joined as name=value with '&' and form-encoded in UTF-8, so [("a","1"),("b","x
		// y")] gives "a=1&b=x+y".
		final String paramString = URLEncodedUtils.format(nameValuePairs, UTF_8);

		// A '?' is added only when the url does not already end with one. A null url throws.
		return url.endsWith(QUESTION_MARK) ?
				url + paramString : url + QUESTION_MARK + paramString;
	}

	/**
	 * Reads only the text between the first and second '^'. Without both markers the list is
	 * empty. A null sgValue throws.
	 */
	public static List<String> parseBlackedOutTeamsFromLocation(final String sgValue) {
		List<String> userMarkets = new ArrayList<String>(3);
		final int firstIndex = sgValue.indexOf('^');
		if (firstIndex != -1) {
			final String markets = sgValue.substring(firstIndex + 1);
			final int secondIndex = markets.indexOf('^');
			if (secondIndex != -1) {
				userMarkets = parseMarkets(markets.substring(0, secondIndex));
			}
		}

		return userMarkets;
	}

	/**
	 * Pieces shorter than three characters are dropped and longer ones are cut to three, so
	 * "WBZ1_AB_WFXT" gives [WBZ, WFX].
	 */
	public static List<String> parseMarkets(final String marketsStr) {

		List<String> markets = new ArrayList<String>(3);
		String[] splittedStrings = marketsStr.split(UNDERSCORE);
		if (splittedStrings.length > 0) {
			for (String split : splittedStrings) {
				if (split.length() >= 3) {
					markets.add(split.substring(0, 3));
				}
			}

			return markets;

		}

		return markets;
	}

	/**
	 * Get blacked out codes from location string returned by servers,
	 * location string looks like
	 * <em>"state=ma^WBZ_WFXT^WGGB_WGME_WGGS_WOMU_WSBK_WTWC_WVTV"</em>
	 * "WBZ" and others are blacked out market codes.
	 *
	 * @param sgValue
	 * @return List of blacked out market codes
	 */
	public static List<String> parseBlackedOutCodesFromLocation(final String sgValue){
		// For the example above, the segment "WBZ_WFXT" gives [WBZ, WFXT]. Text after the second
		// '^' is ignored.
		List<String> userMarkets = new ArrayList<String>(3);
		final int firstIndex = sgValue.indexOf('^');
		if (firstIndex != -1) {
			final String markets = sgValue.substring(firstIndex + 1);
			final int secondIndex = markets.indexOf('^');
			if (secondIndex != -1) {
				userMarkets = parseMarketCodes(markets.substring(0, secondIndex));
			}
		}

		return userMarkets;
	}

	public static List<String> parseMarketCodes(final String marketsStr) {

		List<String> markets = new ArrayList<String>(3);
		String[] splittedStrings = marketsStr.split(UNDERSCORE);
		if (splittedStrings.length > 0) {
			for (String split : splittedStrings) {
				// Empty pieces from "__" or a leading '_' are skipped, and so is the literal "n".
				// Codes are kept whole.
				if (split.length() > 0 && !split.equals("n")) {
					markets.add(split);
				}
			}

			return markets;

		}

		return markets;
	}

	/**
	 * Returns a string a formatted percentage (ex: 13.5 or " 8.2")
	 * @param numerator
	 * @param denominator
	 * @return
	 */
	public static String getPercentString(String numerator, String denominator) {
		// If either string fails to parse, den stays 0, which yields "0.0" below even when num was
		// parsed.
		int num = 0;
		int den = 0;
		try {
			num = Integer.parseInt(numerator);
			den = Integer.parseInt(denominator);
		}
		catch (NumberFormatException e) {
			// unparsable input falls back to 0%
		}

		float percent;
		if (den == 0) {
			percent = 0;
		}
		else {
			// Multiplying by 100f first keeps float division, so "27"/"200" gives 13.5.
			// String.format uses the default locale, so the decimal mark may be a comma.
			percent = (100f * num) / den;
		}

		return String.format(PERCENTAGE_FORMAT, percent);
	}

	/**
	 * Returns the series status string.
	 * ex: Team One wins 4-3, Team Two leads 3-2, Series tied 2-2
	 */
	public static String getSeriesStatusString(String homeTeamAbbr,
            String awayTeamAbbr, Integer homeSeriesWins, Integer awaySeriesWins) {
        String sumStr = "";
        // Both counts are unboxed, so a null count throws. Only exactly 4 wins reads "wins". The
        // leader's count is printed first: 4-1 gives "X wins 4-1" and 3-2 gives "X leads 3-2".
        if (homeSeriesWins > awaySeriesWins) {
            if (homeSeriesWins == 4) {
                sumStr = homeTeamAbbr + " wins " + homeSeriesWins.toString() + "-" + awaySeriesWins.toString();
            }
            else {
                sumStr = homeTeamAbbr + " leads " + homeSeriesWins.toString() + "-" + awaySeriesWins.toString();
            }
        }
        else if (awaySeriesWins > homeSeriesWins) {
            if (awaySeriesWins == 4) {
                sumStr = awayTeamAbbr + " wins " + awaySeriesWins.toString() + "-" + homeSeriesWins.toString();
            }
            else {
                sumStr = awayTeamAbbr + " leads " + awaySeriesWins.toString() + "-" + homeSeriesWins.toString();
            }
        }
        else {
            sumStr = "Series tied " + homeSeriesWins.toString() + "-" + awaySeriesWins.toString();
        }

        return sumStr;
    }

    public static String buildAnalyticsAwayVSHomeString(final String origin, final String awayTeam, final String homeTeam) {
        // A null origin or null team prints as "null".
        return new StringBuilder(String.valueOf(origin)).append(": ").append(awayTeam).append(" vs. ").append(homeTeam).toString();
    }

    /**
     * Returns uppercase value of string if it is not empty
     * If passed value is null -> returns empty string ("")
     *
     * @param value
     * @return String in uppercase
     */
    public static String getUpperCase(final String value) {
        return value == null ? "" : value.toUpperCase();
    }

    /**
     * Returns formatted string as a percentage value if the 'isPercentage' parameter is true, else returns same string.
     *
     * @param value value to format as a percentage
     * @param isPercentage boolean that specifies whether the return string should be converted to a percentage
     * @return
     */
    public static String getFormattedValue(final String value, final boolean isPercentage) {
        String formattedValue;

        if (isPercentage && value != null) {
            // The pattern scales by 100 and needs no integer digit. "0.135" gives "13.5%" and
            // "0.005" gives ".5%". Text that does not parse is returned unchanged.
            DecimalFormat decimalFormat = new DecimalFormat("##.0%");

            try {
                final double valueInDouble = Double.parseDouble(value);
                formattedValue = decimalFormat.format(valueInDouble);
            } catch (NumberFormatException nfe) {
                formattedValue = value;
            }
        } else {
            // Null becomes "" whether or not isPercentage is set.
            formattedValue = value == null ? "" : value;
        }

        return formattedValue;
    }

	/**
	 * Returns true if value is found in the given list while ignoring case, false otherwise
	 * @param value string to look for in list
	 * @param items list to look in
	 * @return true if value contained in list while ignoring case, false otherwise
	 */
	public static boolean containsIgnoreCase(String value, List<String> items) {
		if (items != null) {
			for (String item : items) {
				// Null items are skipped, and a null value never matches.
				if (item != null && item.equalsIgnoreCase(value)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean containsAnyIgnoreCase(String values, List<String> items) {
		if (items != null && nonEmptyString(values)) {
			// Splits on commas and trims the whitespace around them, so "BOS , lal" gives ["BOS",
			// "lal"].
			String[] valuesList = values.split("\\s*,\\s*");
			for (String value : valuesList) {
				for (String item : items) {
					if (item != null && item.equalsIgnoreCase(value)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String[] removeItemFromStringArray(String removeStringValue, String[] stringArray) {
		String[] result;
		final ArrayList<String> resultArrayList = new ArrayList<String>();
		if (stringArray != null) {
			for (String stringItem : stringArray) {
				// Matching ignores case, and null entries are dropped as well. A null array gives
				// an empty array, never null.
				if (stringItem != null && !stringItem.equalsIgnoreCase(removeStringValue)) {
					resultArrayList.add(stringItem);
				}
			}
			result = resultArrayList.toArray(new String[resultArrayList.size()]);
		} else {
			result = new String[0];
		}

		return result;

	}
}
