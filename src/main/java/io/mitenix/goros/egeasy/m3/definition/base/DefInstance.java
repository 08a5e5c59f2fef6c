package io.mitenix.goros.egeasy.m3.definition.base;

public class DefInstance extends Definition {
    private Definition domain;

    public Definition getDomain() {
        return domain;
    }

    /**
     * The instance becomes a member of its domain; top-level instances have none.
     */
    public void setDomain(Definition domain) {
        // The member list is not checked, so setting the same domain twice lists the instance
        // twice.
        this.domain = domain;
        if (domain != null)
            domain.getDefinitions().add(this);
    }
}
