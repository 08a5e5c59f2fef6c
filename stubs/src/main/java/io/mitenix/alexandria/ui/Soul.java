// Stands in for the web framework's Soul, which no registry serves; written from its callers.
package io.mitenix.alexandria.ui;

import io.mitenix.alexandria.ui.displays.Display;
import io.mitenix.alexandria.ui.services.push.UISession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Soul {
    private final UISession session;
    private final List<Display<?>> displays = new ArrayList<>();

    public Soul(UISession session) {
        this.session = session;
    }

    public abstract void personify();

    public UISession session() {
        return session;
    }

    public void register(Display<?> display) {
        display.soul(this);
        displays.add(display);
    }

    public List<Display<?>> displays() {
        return Collections.unmodifiableList(displays);
    }
}
