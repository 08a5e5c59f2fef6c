/*
 * Supplies this page's Soul, which on personify builds the app template from the page's box,
 * registers it, then initializes it.
 */
package io.mitenix.goros.unit.box.ui.pages;

import io.mitenix.alexandria.ui.Soul;
import io.mitenix.alexandria.ui.services.push.UIClient;
import io.mitenix.goros.unit.box.ui.displays.templates.GorosAppTemplate;

public class RolesPage extends AbstractRolesPage {

    @Override
    public Soul prepareSoul(UIClient client) {
        return new Soul(session) {
            @Override
            public void personify() {
                // RolesPage.this reaches the enclosing page's box from inside the anonymous Soul.
                GorosAppTemplate template = new GorosAppTemplate(RolesPage.this.box);
                register(template);
                template.init();
            }
        };
    }
}
