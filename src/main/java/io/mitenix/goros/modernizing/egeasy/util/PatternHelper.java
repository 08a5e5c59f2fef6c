package io.mitenix.goros.modernizing.egeasy.util;

import java.util.Map;

/**
 * Turns a Delphi edit mask ("mask;saveLiterals;blank", e.g. "!00000;1;_") into the regular
 * expression that a Konos Validation(pattern=...) checks the text against.
 */
public class PatternHelper {
	private static final Map<Character, String> Classes = Map.of(
			'0', "[0-9]", '9', "[0-9]?", '#', "[0-9+-]?",
			'L', "[A-Za-z]", 'l', "[A-Za-z]?",
			'A', "[A-Za-z0-9]", 'a', "[A-Za-z0-9]?",
			'C', ".", 'c', ".?");

	public static String mitenixPatternOf(String editMask) {
		String mask = editMask.startsWith("'") ? editMask.substring(1) : editMask;
		// This drops the saveLiterals and blank fields. For example, "!00000;1;_" becomes "00000",
		// which then maps to "[0-9][0-9][0-9][0-9][0-9]".
		if (mask.contains(";")) mask = mask.substring(0, mask.indexOf(';'));
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < mask.length(); i++) {
			char c = mask.charAt(i);
			// "\" makes the next character a literal; "!", ">" and "<" only change how the text is
			// shown, not which characters it accepts.
			if (c == '\\' && i + 1 < mask.length()) result.append(literal(mask.charAt(++i)));
			else if (Classes.containsKey(c)) result.append(Classes.get(c));
			else if ("!<>".indexOf(c) < 0) result.append(literal(c));
		}
		return result.toString();
	}

	private static String literal(char c) {
		// Other characters go inside a one-character class so that regex metacharacters match
		// literally. For example, "." gives "[.]" and "/" gives "[/]".
		return Character.isLetterOrDigit(c) ? String.valueOf(c) : "[" + c + "]";
	}
}
