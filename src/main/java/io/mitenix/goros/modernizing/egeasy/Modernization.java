package io.mitenix.goros.modernizing.egeasy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The settings of one run, read from a .properties file. Relative paths in it are taken from the
 * file's own folder.
 */
public class Modernization {
	private final Properties properties;
	private final File base;
	/**
	 * Insertion-ordered, so the room codes keep the order they are written in the settings.
	 */
	private final Map<String, String> roomCodes = new LinkedHashMap<>();

	/**
	 * Room codes are written as "roomCodes=Room name:code, Other room:other"; each gives the name
	 * the room takes in the generated module.
	 */
	public Modernization(Properties properties, File base) {
		this.properties = properties;
		this.base = base;
		// An absent roomCodes setting splits into one empty entry, which has no colon and is
		// skipped.
		for (String entry : properties.getProperty("roomCodes", "").split(",")) {
			// Split at the last colon, so a room name may itself hold colons: "A:B:c" maps "A:B"
			// to "c". A later entry for the same name replaces the earlier one.
			if (entry.contains(":")) roomCodes.put(entry.substring(0, entry.lastIndexOf(':')).trim(), entry.substring(entry.lastIndexOf(':') + 1).trim());
		}
	}

	public static Modernization load(File file) throws IOException {
		Properties properties = new Properties();
		try (InputStream stream = new FileInputStream(file)) {
			// Read as UTF-8 rather than the ISO-8859-1 that Properties.load(InputStream) uses.
			properties.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
		}
		// The parent is taken from the absolute file, so relative settings resolve against the
		// settings folder and not the working directory.
		Modernization result = new Modernization(properties, file.getAbsoluteFile().getParentFile());
		// Checked up front, so a missing setting fails here and not midway through generation.
		for (String key : List.of("dictionary", "output", "package", "boxName")) result.required(key);
		return result;
	}

	public File dictionaryFile() {
		return file(required("dictionary"));
	}

	public File outputDirectory() {
		return file(required("output"));
	}

	public String projectName() {
		// Falls back to the module name, which in turn falls back to boxName.
		return properties.getProperty("projectName", moduleName());
	}

	public String javaPackage() {
		return required("package");
	}

	public String boxName() {
		return required("boxName");
	}

	public String moduleName() {
		return properties.getProperty("module", boxName());
	}

	public boolean includeAbstractDefinitions() {
		return Boolean.parseBoolean(properties.getProperty("includeAbstractDefinitions", "false"));
	}

	public boolean checkRoomIndex() {
		return Boolean.parseBoolean(properties.getProperty("checkRoomIndex", "false"));
	}

	public Map<String, String> roomCodes() {
		return roomCodes;
	}

	public String sourceDirectory() {
		return outputDirectory().getPath() + File.separator + "src";
	}

	/**
	 * The folder of the box's UI sources: src/<package>/<box name>/box/ui, as the package lines of
	 * the generated displays name it.
	 */
	public String sourceUiDirectory() {
		return boxDirectory() + File.separator + "ui";
	}

	public String boxDirectory() {
		// Package dots become folders and only the box name is lowercased: package a.b with box
		// Shop gives src/a/b/shop/box under the output folder.
		return sourceDirectory() + File.separator + javaPackage().replace(".", File.separator) + File.separator + boxName().toLowerCase() + File.separator + "box";
	}

	private File file(String path) {
		File file = new File(path);
		// normalize drops "." and ".." segments, so "../d" read from /x/y gives /x/d.
		return (file.isAbsolute() ? file : new File(base, path)).toPath().normalize().toFile();
	}

	private String required(String key) {
		String value = properties.getProperty(key);
		if (value == null || value.isBlank()) throw new IllegalArgumentException("Missing setting \"" + key + "\"");
		// Blank counts as missing, and values come back trimmed.
		return value.trim();
	}
}
