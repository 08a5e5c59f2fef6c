/*
 * String helpers for generated identifiers: capitalising a first letter, joining underscore- or
 * hyphen-separated words, and removing accents.
 */
package io.mitenix.goros.modernizing.egeasy.util;

import java.text.Normalizer;

public class StringUtil {

	public static String firstUpperCase(String value) {
		return value.isEmpty() ? value : Character.toUpperCase(value.charAt(0)) + value.substring(1);
	}

	public static String snakeCaseToCamelCase(String value) {
		StringBuilder result = new StringBuilder();
		// Empty parts add nothing, so "my__name-x" splits to "my", "", "name", "x" and gives
		// "MyNameX", in upper camel case.
		for (String part : value.split("[_-]"))
			result.append(firstUpperCase(part));
		return result.toString();
	}

	public static String stripAccents(String value) {
		// NFD splits "ú" into "u" plus a combining mark that \p{M} removes, so "Número" becomes
		// "Numero".
		return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}
}
