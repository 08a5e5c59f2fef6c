/*
 * Base for resource entities: holds a domain identifier and a component list, both created in the
 * constructor, and links each added component back to its owner.
 */
package io.mitenix.goros.egeasy.m3.entity.resource;

import io.mitenix.goros.egeasy.m3.entity.TGEntity;
import io.mitenix.goros.egeasy.m3.entity.TGIdentifier;
import io.mitenix.goros.egeasy.m3.entity.TGListComponents;
import io.mitenix.goros.egeasy.m3.entity.component.TGComponent;

public class TGResource extends TGEntity {
    private TGIdentifier DomainIdentifier;
    private TGListComponents Components;

    public TGResource() {
        DomainIdentifier = new TGIdentifier();
        Components = new TGListComponents();
    }

    public TGIdentifier getDomainIdentifier() {
        return this.DomainIdentifier;
    }

    public TGListComponents getComponents() {
        return this.Components;
    }

    public void setDomainIdentifier(TGIdentifier value) {
        this.DomainIdentifier = value;
    }

    public void setComponents(TGListComponents value) {
        this.Components = value;
    }

    /**
     * Appends through getComponents(), so it uses whatever list setComponents last installed and
     * needs that list to be non-null. It then points the component's domain at this resource, so
     * the list and the back-link agree.
     */
    public void addComponent(TGComponent component) {
        this.getComponents().getAComponents().add(component);
        component.setDomain(this);
    }
}
