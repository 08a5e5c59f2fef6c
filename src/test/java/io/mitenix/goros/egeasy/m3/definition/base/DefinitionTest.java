/*
 * Tests Definition behaviour on bare objects without a dictionary. One test covers how the VISIBLE
 * attribute decides visibility, and the other covers how setParent and setDomain keep the owners'
 * children and member lists consistent.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DefinitionTest {

    private static DefInstance withVisible(String value) {
        DefInstance definition = new DefInstance();
        // A null value leaves the attribute out entirely, so the missing-flag case is tested.
        if (value != null) definition.getAttributes().addAttribute("VISIBLE", value);
        return definition;
    }

    @Test
    void isVisibleUnlessTheFlagSaysOtherwise() {
        // A missing flag counts as visible, while an empty string counts as hidden.
        assertTrue(withVisible(null).isVisible());
        assertTrue(withVisible("S").isVisible());
        assertTrue(withVisible("Verdadero").isVisible());
        assertFalse(withVisible("falso").isVisible());
        assertFalse(withVisible("N").isVisible());
        assertFalse(withVisible("").isVisible());
    }

    @Test
    void parentsAndDomainsKeepTheirListsInStep() {
        DefType root = new DefType(), base = new DefType(), other = new DefType();
        DefInstance member = new DefInstance();
        base.setParent(root);
        other.setParent(root);
        member.setParent(base);
        // Moving member from base to other must also drop it from base's children, which the first
        // assertion checks.
        member.setParent(other);
        // The domain is separate from the parent: member joins base's definitions while its parent
        // stays other.
        member.setDomain(base);

        assertEquals(List.of(), base.getChildren());
        assertEquals(List.of(member), other.getChildren());
        // getRoot walks up parents from other to root.
        assertSame(root, member.getRoot());
        assertEquals(List.of(member), base.getDefinitions());
    }
}
