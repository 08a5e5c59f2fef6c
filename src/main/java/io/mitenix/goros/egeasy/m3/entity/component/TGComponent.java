package io.mitenix.goros.egeasy.m3.entity.component;

import io.mitenix.goros.egeasy.m3.entity.TGEntity;
import io.mitenix.goros.egeasy.m3.entity.TGListComponents;

/**
 * A part of a resource; forms and sections hold further components.
 */
public class TGComponent extends TGEntity {
    private final TGListComponents components = new TGListComponents();

    public TGListComponents getComponents() {
        return components;
    }

    /**
     * Only the child list is copied in; fields inherited from TGEntity are left as they are.
     */
    public void assignValue(TGComponent value) {
        components.assignValue(value.getComponents());
    }
}
