/*
 * Base for pages holding a box and a session in public fields, which callers fill in before
 * prepareSoul builds the page's soul.
 */
package io.mitenix.goros.unit.box.ui.pages;

import io.mitenix.alexandria.ui.Soul;
import io.mitenix.alexandria.ui.services.push.UIClient;
import io.mitenix.alexandria.ui.services.push.UISession;
import io.mitenix.goros.unit.box.UnitBox;

public abstract class AbstractRolesPage {
    public UnitBox box;
    public UISession session;

    public abstract Soul prepareSoul(UIClient client);
}
