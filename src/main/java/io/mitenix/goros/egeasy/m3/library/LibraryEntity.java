/*
 * Finds a named component anywhere in a resource by a recursive pre-order walk of its component
 * lists, stopping at the first match.
 */
package io.mitenix.goros.egeasy.m3.library;

import io.mitenix.goros.egeasy.m3.entity.TGEntity;
import io.mitenix.goros.egeasy.m3.entity.TGListComponents;
import io.mitenix.goros.egeasy.m3.entity.component.TGComponent;
import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;

public class LibraryEntity {

    /**
     * The first component named identifier inside the resource, searched depth first, or null.
     */
    public static TGEntity findEntity(TGResource resource, String identifier) {
        return findComponent(resource.getComponents(), identifier);
    }

    private static TGComponent findComponent(TGListComponents components, String identifier) {
        for (TGComponent component : components.getAComponents()) {
            // The match is case-sensitive, and a component with a null name throws
            // NullPointerException here.
            if (component.getName().equals(identifier))
                return component;
            // Children are searched before the next sibling: with a top level of [A holding X, X],
            // the X inside A is returned.
            TGComponent found = findComponent(component.getComponents(), identifier);
            if (found != null)
                return found;
        }
        return null;
    }
}
