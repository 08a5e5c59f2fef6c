package io.mitenix.goros.egeasy.m3.solverentity;

/**
 * One identifier step in an entity path: the identifier found and the path left after it.
 */
public class SolverEntityPath {

	/**
	 * The full path the step was split from, kept as given before any leading dot is dropped.
	 */
	private String path;
	private String identifier;
	private String remainPath;

	public void setPath(String path) {
		this.path = path;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getRemainPath() {
		return remainPath;
	}

	public void setRemainPath(String remainPath) {
		this.remainPath = remainPath;
	}

}
