/* Stand-in for Bukkit's chat colours, not the real one: the colour and format codes, their translation from an alternate code character, and their removal. */
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
	DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
	MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

	private static final char COLOR_CHAR = '\u00A7';
	private static final String CODES = "0123456789abcdefklmnor";
	private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[" + CODES + "]");

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return new String(new char[] {COLOR_CHAR, code});
	}

	/** Each altColorChar followed by a known code, in either case, becomes the section sign and that code in lower case. */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			char next = Character.toLowerCase(chars[i + 1]);
			if (chars[i] == altColorChar && CODES.indexOf(next) >= 0) {
				chars[i] = COLOR_CHAR;
				chars[i + 1] = next;
			}
		}
		return new String(chars);
	}

	public static String stripColor(String input) {
		return input == null ? null : STRIP.matcher(input).replaceAll("");
	}
}
