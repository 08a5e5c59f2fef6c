/*
 * Holds a list of TGComponent items and finds them by ERC or by DRC, optionally searching each
 * component's own child list depth-first. assignValue copies values into the components that match
 * by DRC.
 */
package io.mitenix.goros.egeasy.m3.entity;

import io.mitenix.goros.egeasy.m3.entity.component.TGComponent;

import java.util.ArrayList;
import java.util.List;

public class TGListComponents {
    private List<TGComponent> AComponents = new ArrayList<>();

    public void setAComponents(List<TGComponent> value) {
        AComponents = value;
    }

    public List<TGComponent> getAComponents() {
        return AComponents;
    }

    /**
     * Returns the first match in list order, or null.
     */
    public TGComponent findByERC(int ERC) {
        for (TGComponent component : AComponents)
            if (component.getERC() == ERC)
                return component;
        return null;
    }

    /**
     * With recurse, each component's children are searched right after the component itself and
     * before its next sibling; the first hit wins.
     */
    public TGComponent findByDRC(int DRC, boolean recurse) {
        for (TGComponent component : AComponents) {
            if (component.getDRC() == DRC)
                return component;
            if (recurse) {
                // Reassigning the loop variable affects only this iteration. A null result moves
                // the search on to the next sibling.
                component = component.getComponents().findByDRC(DRC, recurse);
                if (component != null)
                    return component;
            }
        }
        return null;
    }

    public void assignValue(TGListComponents value) {
        // Lists of different sizes are left untouched, and no error is raised.
        if (value.getAComponents().size() != getAComponents().size())
            return;
        for (TGComponent component : value.getAComponents()) {
            // Matching is by DRC at the top level only. Sources with no target of the same DRC are
            // skipped, and sources sharing a DRC all land on the first target.
            TGComponent destComponent = findByDRC(component.getDRC(), false);
            if (destComponent != null)
                destComponent.assignValue(component);
        }
    }
}
