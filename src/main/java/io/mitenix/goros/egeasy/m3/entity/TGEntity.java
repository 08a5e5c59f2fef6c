/*
 * Carries a numeric record code, a DRC and a name, where the DRC and name fall back to the linked
 * Definition when they are not set locally. getIdentifier packs the code as text, together with
 * the resolved DRC and name, into a TGIdentifier.
 */
package io.mitenix.goros.egeasy.m3.entity;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;

public class TGEntity {
    private int erc;
    private int drc;
    private String name;
    private Definition definition;
    private TGEntity domain;

    /**
     * -1 marks an entity with no ERC yet. getIdentifier turns it into an empty UEL, because
     * TGIdentifier.setUEL drops "-1".
     */
    public TGEntity() {
        erc = -1;
        drc = 0;
    }

    public TGIdentifier getIdentifier() {
        TGIdentifier Result = new TGIdentifier();
        Result.setUEL(getUEL());
        Result.setDRC(getDRC());
        Result.setName(getName());
        return Result;
    }

    public Definition getDefinition() {
        return definition;
    }

    public void setDefinition(Definition value) {
        definition = value;
    }

    public int getERC() {
        return erc;
    }

    public void setERC(int value) {
        erc = value;
    }

    public String getUEL() {
        return String.valueOf(erc);
    }

    /**
     * Zero counts as unset, so an explicit DRC of 0 can't override the Definition's DRC.
     */
    public int getDRC() {
        if (drc != 0)
            return drc;
        else if (definition != null)
            return definition.getDRC();
        else
            return 0;
    }

    public void setDRC(int value) {
        drc = value;
    }


    /**
     * A null or empty local name falls back to the Definition's name, and then to "".
     */
    public String getName() {
        if (name != null && !name.isEmpty())
            return name;
        else if (definition != null)
            return definition.getName();
        else
            return "";
    }

    public void setName(String value) {
        name = value;
    }

    public TGEntity getDomain() {
        return domain;
    }

    public void setDomain(TGEntity value) {
        domain = value;
    }

}
