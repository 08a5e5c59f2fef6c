/*
 * Display bound to a UnitBox that takes the UI session from its soul when initialised. session()
 * returns null until init has run.
 */
package io.mitenix.goros.unit.box.ui.displays.templates;

import io.mitenix.alexandria.ui.displays.Display;
import io.mitenix.alexandria.ui.services.push.UISession;
import io.mitenix.goros.unit.box.UnitBox;

public class GorosAppTemplate extends Display<UnitBox> {
    private UISession session;

    public GorosAppTemplate(UnitBox box) {
        super(box);
    }

    @Override
    public void init() {
        session = soul().session();
    }

    public UISession session() {
        return session;
    }
}
