/*
 * Holds one separator found while walking an entity path: the path examined, the separator kind
 * and the text after it. For "->b", SolverEntity builds path "->b", nexus "->" and remainder "b".
 */
package io.mitenix.goros.egeasy.m3.solverentity;

public class SolverEntityNexus {
	
	public static final String SOLVERENTITY_NEXUS_DOT = ".";
	public static final String SOLVERENTITY_NEXUS_ARROW = "->";
	
	private String path;
	private String nexus;
	private String remainPath;
	
	public SolverEntityNexus(String path, String nexus, String remainPath) {
		this.path = path;
		this.nexus = nexus;
		this.remainPath = remainPath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getNexus() {
		return nexus;
	}

	public void setNexus(String nexus) {
		this.nexus = nexus;
	}

	public String getRemainPath() {
		return remainPath;
	}

	public void setRemainPath(String remainPath) {
		this.remainPath = remainPath;
	}

}
