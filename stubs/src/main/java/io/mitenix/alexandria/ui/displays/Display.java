// Stands in for the web framework's display base, which no registry serves; written from its callers.
package io.mitenix.alexandria.ui.displays;

import io.mitenix.alexandria.ui.Soul;

public abstract class Display<B> {
    private final B box;
    private Soul soul;

    public Display(B box) {
        this.box = box;
    }

    public B box() {
        return box;
    }

    public Soul soul() {
        return soul;
    }

    public void soul(Soul soul) {
        this.soul = soul;
    }

    public void init() {
    }
}
