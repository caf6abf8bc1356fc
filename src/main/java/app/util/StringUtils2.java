/*
 * Small static string helpers: joining two strings, detecting null or whitespace-only text, and
 * turning newlines into HTML breaks.
 */
package app.util;

public class StringUtils2 {
	public static String concat(String s1, String s2) {
		StringBuffer sb = new StringBuffer(s1);
		sb.append(s2);
		return sb.toString();
	}
	
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
	
	public static String toHtmlLineBreaks(String text) {
		return text.replace("\n", "<br/>");
	}
}
