/*
 * Checks that a RolesPage, given a box and a session, prepares a Soul whose personify() registers
 * exactly one display. That display must be a GorosAppTemplate holding the page's own box and
 * session.
 */
package io.mitenix.goros.unit.box.ui.pages;

import io.mitenix.alexandria.ui.Soul;
import io.mitenix.alexandria.ui.services.push.UIClient;
import io.mitenix.alexandria.ui.services.push.UISession;
import io.mitenix.goros.unit.box.UnitBox;
import io.mitenix.goros.unit.box.ui.displays.templates.GorosAppTemplate;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RolesPageTest {

    @Test
    void soulRegistersOneInitialisedAppTemplateOnThePageBox() {
        RolesPage page = new RolesPage();
        // The box and session are set before prepareSoul, because the template is later compared
        // against these exact instances.
        page.box = new UnitBox();
        page.session = new UISession("s1");
        Soul soul = page.prepareSoul(new UIClient());
        soul.personify();
        // The count is read only after personify(), since that call is what registers the display.
        assertEquals(1, soul.displays().size());
        GorosAppTemplate template = assertInstanceOf(GorosAppTemplate.class, soul.displays().get(0));
        // assertSame requires the very same objects, not equal copies.
        assertSame(page.box, template.box());
        assertSame(page.session, template.session());
    }
}
