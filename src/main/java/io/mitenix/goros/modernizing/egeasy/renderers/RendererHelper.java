/*
 * Builds template frames and identifier names for rendering definitions. addSectionsTo takes a
 * definition's visible location children and groups them by their LUGAR attribute. It then emits
 * one section frame per group, holding an icon frame and one location frame per location. Names
 * come from nameOf, which normalizes a definition name into an identifier, shortens long ones and
 * appends a counter so generated names do not repeat. Generated names are cached in static maps
 * shared by every caller, so a name stays fixed for as long as the class is loaded, and room
 * definitions can take a code from the caller's roomCodes map instead.
 */
package io.mitenix.goros.modernizing.egeasy.renderers;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionLocation;
import io.mitenix.goros.egeasy.m3.definition.dictionary.Dictionary;
import io.mitenix.goros.egeasy.m3.library.LibraryDefinitions;
import io.mitenix.goros.egeasy.m3.utils.DefinitionUtils;
import io.mitenix.goros.modernizing.egeasy.model.CodeDescriptorRoomLocation;
import io.mitenix.goros.modernizing.egeasy.model.Constants;
import io.mitenix.goros.modernizing.egeasy.util.StringUtil;
import io.mitenix.itrules.FrameBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class RendererHelper {
	
	/**
	 * Sections come out in the order their place is first met among the visible locations, because
	 * the grouping map is a LinkedHashMap.
	 */
	public static FrameBuilder addSectionsTo(FrameBuilder frame, Definition definition, Map<String, String> roomCodes) {
		HashMap<String, List<Definition>> sectionMap = new LinkedHashMap<>();
		locations(definition).stream()
				.filter(Definition::isVisible)
				.forEach(l -> registerIn(sectionMap, l));
		sectionMap.forEach((k, s) -> frame.add("section", sectionFrameOf(k, s, roomCodes)));
		return frame;
	}
	
	/**
	 * Names longer than this are shortened: their first ten characters are reduced to initials,
	 * and the last half of this size, five characters, is kept as is.
	 */
	private static final Integer MinNameSuffixSize = 10;

	public static String nameOf(Definition definition, Map<String, String> roomCodes) {
		if (DefinitionUtils.isRoomDefinition(definition)) return codeOf(definition, roomCodes);
		return nameOf(definition.getDRC(), definition.getName());
	}

	/**
	 * A room whose name is a key in roomCodes gets the mapped code verbatim, with no normalization
	 * or de-duplication; otherwise it is named like any other definition.
	 */
	private static String codeOf(Definition definition, Map<String, String> roomCodes) {
		String name = definition.getName();
		return roomCodes.containsKey(name) ? roomCodes.get(name) : nameOf(definition.getDRC(), name);
	}
	
	/**
	 * Caches the generated name for each DRC-plus-name key; the map below holds, per base name,
	 * the next counter to try.
	 */
	private static final Map<String, String> definitionNamesMap = Collections.synchronizedMap(new HashMap<>());
	private static final Map<String, Integer> assignedNamesMap = Collections.synchronizedMap(new HashMap<>());

	private static String nameOf(int DRC, String definitionName) {

		// The cache lookup, counter read and insert all run under one lock on definitionNamesMap,
		// so two threads cannot be handed the same name.
		synchronized (definitionNamesMap) {
			
			String key = DRC + definitionName;
			
			if (definitionNamesMap.containsKey(key)) return definitionNamesMap.get(key);
			
			String name = normalize(definitionName);
	
			name = name.contains(".") ? name.substring(name.lastIndexOf(".") + 1) : name;
			// For example, "CustomerAddressHistory" has 22 characters; its first ten,
			// "CustomerAd", become the initials "CA", and its last five, "story", are appended,
			// giving "CAstory".
			if (name.length() > MinNameSuffixSize) name = shortName(name.substring(0, MinNameSuffixSize)) + name.substring(name.length() - MinNameSuffixSize / 2);
			if (!assignedNamesMap.containsKey(name)) assignedNamesMap.put(name, 0);
			int count = assignedNamesMap.get(name);
			String result = count > 0 ? name + count : name;
			while (definitionNamesMap.containsValue(result)) result = name + (++count);
			assignedNamesMap.put(name, count + 1);
			
			definitionNamesMap.put(key, result);
			
			return result;

		}
		
	}

	private static String highlights(String value) {
		StringBuilder result = new StringBuilder();
		int offset = (value.length() > 4) ? 4 : 0; 
		for (int i = 0; i < value.length() - offset; i++) {
			if (i % 2 == 0) result.append(value.charAt(i));
		}
		return result + ((offset > 0) ? value.substring(value.length() - offset) : "");
	}

	public static String shortNameOf(Definition definition, Map<String, String> roomCodes) {
		return shortName(nameOf(definition, roomCodes));
	}

	public static String shortNameOf(String name) {
		return shortName(name);
	}
	
	public static String snakeCaseToCamelCase(String string) {
		// Underscores and hyphens both act as separators and each part is capitalized, so
		// "room_type-code" gives "RoomTypeCode"; empty input is returned early because charAt(0)
		// would fail on it.
		if (string.isEmpty()) return string;
		String result = "";
		for (String part : string.replace("_", "-").split("-")) {
			result += Character.toUpperCase(part.charAt(0)) + part.substring(1);
		}
		return result;
	}

	public static String shortName(String snakeName) {
		// Each hyphen-separated part is reduced separately and the parts are rejoined with
		// hyphens.
		return Arrays.stream(snakeName.split("-")).map(RendererHelper::initials).collect(Collectors.joining("-"));
	}

	public static String initials(String name) {
		// Removing ASCII lowercase letters leaves capitals, digits and other characters, so
		// "FooBar" gives "FB". An all-lowercase part falls back to its first three characters, as
		// "room" gives "roo", or to the whole part if it has two characters or fewer.
		String initials = name.replaceAll("[a-z]", "");
		if (!initials.isEmpty()) return initials;
		return (name.length() > 2 ? name.substring(0, 3) : name);
	}
	
	public static String labelOf(String label, String name) {
		return label != null && !label.isEmpty() ? label : name;
	}
	
	public static String normalize(String name) {
		if (name == null || name.isEmpty()) return "";
		// Hyphens are removed near the end of the chain, so the slashes, spaces and underscores
		// turned into hyphens earlier also vanish; only characters not listed survive.
		name = name.replace(" ", "").replace(":", "").replace("|", "").replace("?", "").replace("¿", "").replace(".", "").replace("*", "").replace("/", "-").replace(" ", "-").replace("_", "-").replace("--", "-").replace(",", "").replace(";", "").replace("º", "").replace("ª", "").replace("«", "").replace("»", "").replace("¬", "").replace("@", "").replace("#", "").replace("+", "").replace("=", "").replace("\\", "").replace("%", "").replace("€", "").replace("$", "").replace("(", "").replace(")", "").replace("!", "").replace("¡", "").replace("·", "").replace("-", "").replace("^", "").replace("~", "").replace("<", "").replace(">", "").replace("&", "").replace("\"", "").replace("'", "").replace("{", "").replace("}", "").replace("–", "");
		// The result is used as an identifier, so it may not be empty or start with a digit: an
		// input made only of removed characters becomes "a", and "2nd" becomes "a2nd".
		if (name.isEmpty()) name = "a";
		if (isNumber(name.charAt(0))) name = "a" + name;
		return StringUtil.stripAccents(StringUtil.firstUpperCase(StringUtil.snakeCaseToCamelCase(name)));
	}

	private static final Set<Character> Numbers = Set.of('0','1','2','3','4','5','6','7','8','9');

	private static boolean isNumber(char character) {
		return Numbers.contains(character);
	}

	public static List<Definition> locations(Definition definition) {
		return definition.getDefinitions().stream()
				.filter(RendererHelper::isLocation)
				.collect(Collectors.toList());
	}
	
	private static boolean isLocation(Definition definition) {
		return definition.getExtension() instanceof DefinitionExtensionLocation;
	}

	public static String placeOf(Definition definition) {
		return DefinitionUtils.getDefinitionAttributeValue(definition, "LUGAR");
	}

	/**
	 * Returns the first non-empty ICONO attribute among the located definitions, each looked up in
	 * the dictionary by the location name with the location prefix removed. Locations that are not
	 * found or have no icon are skipped, and "Default" means no icon was found.
	 */
	public static String iconOf(List<Definition> locationList) {
		if (locationList == null) return "Default";
        for (Definition def : locationList) {
            String defLocatedName = def.getName();
            if (defLocatedName.startsWith(Constants.DEFINITION_LOCATION_LOCATION)) defLocatedName = defLocatedName.substring(Constants.DEFINITION_LOCATION_LOCATION.length());
            Definition defLocated = LibraryDefinitions.findDefinition(defLocatedName, Dictionary.getInstance().getDefinitions());
            if (defLocated != null) {
            	String icon = defLocated.getAttributes().findAttribute("ICONO").stream().findFirst().orElse(null);
            	if (icon != null && !icon.isEmpty()) return icon;
        	}
        }
        return "Default";
	}

	private static FrameBuilder sectionFrameOf(String section, List<Definition> locationList, Map<String, String> roomCodes) {
		FrameBuilder result = new FrameBuilder("section");
		result.add("name", section);
		result.add("icon", iconFrame(locationList));
		locationList.forEach(l -> result.add("location", locationFrameOf(l, roomCodes)));
		return result;
	}

	private static FrameBuilder iconFrame(List<Definition> locationList) {
		FrameBuilder result = new FrameBuilder("icon");
		String icon = iconOf(locationList);
		// The "external" flag marks an icon taken from a definition, so the template can tell it
		// apart from the default.
		if (!icon.equals("Default")) result.add("external");
		return result.add("icon", icon);
	}

	
	private static FrameBuilder locationFrameOf(Definition location, Map<String, String> roomCodes) {
		FrameBuilder result = new FrameBuilder("location");
		new CodeDescriptorRoomLocation();
		String label = DefinitionUtils.getDefinitionAttributeValue(location, "ETIQUETA");
		// The cast holds because every location reaching here has passed isLocation in locations.
		Definition defLocated = ((DefinitionExtensionLocation)location.getExtension()).getDefinitionLocated();
		// Without an ETIQUETA attribute, the label is derived from the location's own name.
		if (label == null || label.isEmpty()) label = getLabelForDefinitionPlaceName(location.getName());
		return result
				.add("name", nameOf(location, roomCodes))
				.add("drc", defLocated.getDRC())
				.add("place", placeOf(location))
				.add("placeName", normalize(placeOf(location)))
				.add("label", label);
	}

	private static String getLabelForDefinitionPlaceName(String definitionPlaceName) {
		if (!definitionPlaceName.startsWith(Constants.DEFINITION_LOCATION_LOCATION)) return definitionPlaceName;
		String result = definitionPlaceName.substring(Constants.DEFINITION_LOCATION_LOCATION.length());
		int pos = result.indexOf("::");
		// For a name made of the prefix followed by "Floor1::Kitchen", this gives "Kitchen". pos >
		// 0 leaves a remainder that starts with "::" whole, and a remainder without "::" is
		// returned unchanged.
		return pos > 0 ? result.substring(pos + 2) : result;
	}

	private static void registerIn(HashMap<String, List<Definition>> sectionMap, Definition location) {
		String place = placeOf(location);
		// The list is created the first time a place is seen, and later locations with that place
		// are appended in order.
		if (!sectionMap.containsKey(place)) sectionMap.put(place, new ArrayList<>());
		sectionMap.get(place).add(location);
	}

}
