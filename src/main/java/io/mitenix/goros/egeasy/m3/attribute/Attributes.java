package io.mitenix.goros.egeasy.m3.attribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Colección de atributos que conserva el orden de inserción y permite multiples valores para
 * un mismo atributo. Se puede cargar desde y exportar a una representación textual de los datos
 */
public class Attributes {
	/**
	 * A LinkedHashMap keeps attribute names in insertion order, so getContent writes them in the
	 * order they were first added.
	 */
	private final HashMap<String, ArrayList<String>> store = new LinkedHashMap<String, ArrayList<String>>();

	public Attributes() {
    }
	/**
	 * Vacia la colección de atributos
	 */
    public void clear(){
        this.store.clear();
    }

	/**
	 * Elimina todos los valores del atributo identificado
	 * @param name Nombre del atributo
	 */
	public void clearAttribute(String name) {
		store.remove(name);
	}
    /**
     * Retorna la colección de atributos con sus valores
     */
    public HashMap<String, ArrayList<String>> getAll() {
        // This hands back the live map, not a copy, so changes the caller makes to it change this
        // collection.
        return this.store;
    }
	/**
	 * Retorna el total de atributos
	 * @return El total de atributos
	 */
	public int getCount() {
		 return this.store.size();
	}
	/**
	 * Busca el atributo y regresa una lista con los valores del mismo
	 * @param name Atriubuto a buscar
	 * @return Lista de valores del atributo
	 */
	public List<String> findAttribute(String name) {
        // The key is checked and read with the same untrimmed name, matching how addAttribute
        // stores it.
        if (! this.store.containsKey(name)) return Collections.emptyList();
		return store.get(name);
	}
	 /**
	 * Agrega un nuevo valor al atributo, y en caso de que no exista el atributo lo crea
	 * @param name Nombre del atributo
	 * @param value Valor por agregar al atributo
	 */
	public void addAttribute(String name, String value) {
		// Repeated adds under one name append to its existing list, so values keep the order they
		// were added in.
		if (! this.store.containsKey(name)) {
            this.store.put(name, new ArrayList<String>());
		}

        this.store.get(name).add(value);
	}
	 /**
	 * Regresa la cantidad de atributos que contiene
	 * @return Cantidad de atributos que contiene
	 */
	public int size() {
		return this.store.keySet().size();
	}
	 /**
	 * Regresa los atributos en su representacion textual
	 * @return Atributos en representacion textual
	 */
	public String getContent() {
		StringBuilder content = new StringBuilder("");
		for (String name : store.keySet()) {
			content.append(name).append("=");
            for (String value : store.get(name)) {
				// Each value is followed by the separator @\ so the parts can be split apart again
				// when the text is read back.
				content.append(value).append("@\\");
			}

            // This strips the trailing separator, so "A" with values x and y becomes A=x@\y.
            int idx = content.lastIndexOf("@\\");
            // If a name has an empty list, lastIndexOf finds the separator of an earlier line or
            // returns -1, and substring then cuts or throws.
            content = new StringBuilder(content.substring(0, idx));
            content.append("\n");
            
		}

        // quita el caracter de nueva linea (si existe alguno) al final de todo el
        // contenido resultante
        int idx = content.lastIndexOf("\n");
        // Only the final newline is dropped, so lines stay separated and the result has no
        // trailing line break.
        if (idx >= 0) content = new StringBuilder(content.substring(0, idx));
		return content.toString();
	}
	 /**
	 * Reemplaza los atributos por los leidos de la representacion textual enviada
	 * @param content Contenido por agregar
	 */
	public void setContent(String content) {

		clear();
        // Empty text leaves the collection empty, because splitting "" would yield one line that
        // has no '='.
        if (content.equals("")) return;
		String[] attributes = content.split(Pattern.quote("\n"));

		for (String attribute : attributes) {
			int idxEqual = attribute.indexOf("=");
			// A line without '=' makes indexOf return -1 and this substring throws.
			String name = attribute.substring(0, idxEqual);
			String values = attribute.substring(idxEqual + 1);
			// The separator is quoted because the backslash is special in a regex, so the split is
			// on the literal text @\.
			String[] valueParts = values.split(Pattern.quote("@\\"), -1);
			for (String value : valueParts) {
				// The negative limit keeps trailing empty strings, so empty values are read back
				// as they were written.
				addAttribute(name, value);
			}
		}

	}

}
