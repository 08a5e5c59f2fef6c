package io.mitenix.goros.egeasy.m3.solverentity;

import io.mitenix.goros.egeasy.m3.entity.TGEntity;
import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;
import io.mitenix.goros.egeasy.m3.library.LibraryEntity;

public class SolverEntity {
	
	public static String TOKEN_THIS = "THIS"; 

	/**
	 * Strips a bracket only when the brackets are unbalanced: "[abc" becomes "b", dropping the
	 * first two characters and the last, and "ab]" becomes "b", dropping the first and last.
	 */
	private static String normalizeIdentifier(String identifier) {
		if ((identifier == null) || identifier.equals("")) {
			return identifier;
		}
		if ((identifier.startsWith("[")) && (!identifier.endsWith("]"))) {
			identifier = identifier.substring(2, identifier.length() - 1);
		} else if ((!identifier.startsWith("[")) && (identifier.endsWith("]"))) {
			identifier = identifier.substring(1, identifier.length() - 1);
		}
		return identifier;
	}

	/**
	 * Splits off the first identifier of a path and keeps the rest, with its leading separator, as
	 * the remaining path.
	 */
	private static SolverEntityPath getNextIdentifier(String path) {
		if ((path == null) || path.equals("")) {
			return null;
		}
		SolverEntityPath entityPath = new SolverEntityPath();
		entityPath.setPath(path);
		if (path.startsWith(".")) {
			path = path.substring(1);
		}
		int posEnd = 0;
		if (path.startsWith("[")) {
			posEnd = path.indexOf("]");
			// Without a closing bracket the path is split on separators like an unbracketed one;
			// otherwise the closing index is used.
			if (posEnd == -1) {
				posEnd = 0; 
			}
		}
		if (posEnd == 0) {
			// obtains the first reference or appearance of a dot or an arrow
			int posDot = path.indexOf(".") + 1;
			int posReference = path.indexOf("->") + 1;
			
			// Separator positions count from 1, so 0 means the dot or arrow is missing.
			if ((posDot == 0) && (posReference == 0))
				posEnd = path.length() + 1;
			else if (posReference == 0) 
				posEnd = posDot;
			else if (posDot == 0)
				posEnd = posReference;
			else {
				if (posDot < posReference)
					posEnd = posDot;
				else 
					posEnd = posReference;					
			}
			// Shifted back one so the separator stays in the remaining path; for "a.b" the dot at
			// 2 gives "a" and ".b".
			posEnd--;
 
			entityPath.setIdentifier(normalizeIdentifier(path.substring(0, posEnd)));
			entityPath.setRemainPath(path.substring(posEnd));
		} else {
			// Bracketed names are used without the brackets and without normalizing: "[a b].c"
			// gives "a b" and ".c".
			entityPath.setIdentifier(path.substring(1, posEnd));
			entityPath.setRemainPath(path.substring(posEnd+1));
		}
		return entityPath;
	}

	private static SolverEntityNexus getNextNexus(String path) {
		if ((path == null) || path.equals("")) {
			return null;
		}
		if (path.startsWith(".")) {
			return new SolverEntityNexus(path, SolverEntityNexus.SOLVERENTITY_NEXUS_DOT, path.substring(1));
		}
		// Throws StringIndexOutOfBoundsException on a one-character path that is not a dot.
		if (path.substring(0, 2).equals("->")) {
			return new SolverEntityNexus(path, SolverEntityNexus.SOLVERENTITY_NEXUS_ARROW, path.substring(2));
		}
		return null;
	}

	private static boolean isNexusDot(SolverEntityNexus nexus) {
		return nexus.getNexus().equals(SolverEntityNexus.SOLVERENTITY_NEXUS_DOT); 
	}
	
	private static boolean isEmptyPath(String path) {
		return (path == null) || path.trim().equals(""); 
	}
	
	/**
	 * Resolves a dot-separated path against the resource; returns null for an empty path, when any
	 * step is not found, or on an arrow.
	 */
	public static TGEntity findEntityByPath(TGResource resource, String path) {
		SolverEntityPath entityPath = getNextIdentifier(path);
		if (entityPath == null) {
			return null;
		}
		// A leading THIS is skipped.
		if (entityPath.getIdentifier().equals(TOKEN_THIS)) {
			entityPath = getNextIdentifier(entityPath.getRemainPath());
			if (entityPath == null) {
				return null;
			}
		}
		path = entityPath.getRemainPath();
		TGEntity entity = LibraryEntity.findEntity(resource, entityPath.getIdentifier());
		while (entity != null) {
			SolverEntityNexus nexus = getNextNexus(path);
			if (nexus == null)
				return isEmptyPath(path) ? entity : null;
			entityPath = getNextIdentifier(nexus.getRemainPath());
			if (entityPath == null)
				return null;
			path = entityPath.getRemainPath();
			
			// TODO, to be implemented 
			if (isNexusDot(nexus)) {
				entity = LibraryEntity.findEntity(resource, entityPath.getIdentifier());
				if (isEmptyPath(path)) 
					return entity;				
			} else {
				return null;
			}
		}
		return null;
	}

}
