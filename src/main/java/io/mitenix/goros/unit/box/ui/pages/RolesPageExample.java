/*
 * Runs a RolesPage by hand. It sets the page's box and session, prepares and personifies a soul
 * for a new client, and then prints, for each display, whether it holds the page's own box and
 * which session it was initialised with.
 */
package io.mitenix.goros.unit.box.ui.pages;

import io.mitenix.alexandria.ui.Soul;
import io.mitenix.alexandria.ui.displays.Display;
import io.mitenix.alexandria.ui.services.push.UIClient;
import io.mitenix.alexandria.ui.services.push.UISession;
import io.mitenix.goros.unit.box.UnitBox;
import io.mitenix.goros.unit.box.ui.displays.templates.GorosAppTemplate;

public class RolesPageExample {

    public static void main(String[] args) {
        RolesPage page = new RolesPage();
        page.box = new UnitBox();
        page.session = new UISession("session-1");
        Soul soul = page.prepareSoul(new UIClient());
        soul.personify();
        for (Display<?> display : soul.displays()) {
            // The cast expects every display in the soul to be a GorosAppTemplate; any other
            // display type throws ClassCastException here.
            GorosAppTemplate template = (GorosAppTemplate) display;
            System.out.println("registered " + template.getClass().getSimpleName()
                    + " on the page's box: " + (template.box() == page.box)
                    + ", initialised for session " + template.session().id());
        }
    }
}
