// Stands in for the web framework's UI session, which no registry serves; written from its callers.
package io.mitenix.alexandria.ui.services.push;

public class UISession {
    private final String id;

    public UISession(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
