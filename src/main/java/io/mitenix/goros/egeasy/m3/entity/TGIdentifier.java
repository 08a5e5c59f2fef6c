/*
 * Identifies an item by a text UEL, a DRC, a component DRC and a name. An ERC of -1 and an empty
 * UEL stand for each other: setUEL and setERC store -1 as "", and getERC reads "" back as -1.
 */
package io.mitenix.goros.egeasy.m3.entity;

public class TGIdentifier {
    private String UEL = "";
    private Integer DRC = 0;
    private Integer DRCComponent = 0;
    private String Name = "";

    public TGIdentifier() {
    }

    /**
     * Blank means an empty UEL and a DRC of 0 or -1. The name and the component DRC play no part,
     * so an identifier with only a name still counts as empty.
     */
    public boolean isEmpty() {
        // DRC is unboxed for the comparisons, so a null DRC throws here.
        return UEL.equals("") && ((DRC == 0) || (DRC == -1));
    }

    public void clear() {
        UEL = "";
        DRC = 0;
        DRCComponent = 0;
        Name = "";
    }

    public void assignValue(TGIdentifier value) {
        UEL = value.getUEL();
        DRC = value.getDRC();
        DRCComponent = value.getDRCComponent();
        Name = value.getName();
    }

    public void setUEL(String value) {
        // Null and "-1" both become "", which keeps UEL non-null for isEmpty and getERC.
        UEL = ((value == null) || (value.equals(String.valueOf(-1)))) ? "" : value;
    }

    public void setDRC(Integer value) {
        DRC = value;
    }

    public void setDRCComponent(Integer value) {
        DRCComponent = value;
    }

    public void setName(String value) {
        Name = value;
    }

    public String getUEL() {
        return UEL;
    }

    public Integer getDRC() {
        return DRC;
    }

    public Integer getDRCComponent() {
        return DRCComponent;
    }

    public String getName() {
        return Name;
    }


    /**
     * Only the part before the first backslash is read, so a UEL of 42 followed by a backslash and
     * 7 gives 42. Text that is not an integer gives -1 instead of throwing.
     */
    public int getERC() {
        if ("".equals(UEL))
            return -1;
        else {
            try {
                int pos = UEL.indexOf("\\");
                if (pos < 0)
                    return Integer.valueOf(UEL);
                else
                    return Integer.valueOf(UEL.substring(0, pos));
            } catch (Exception e) {
                return -1;
            }
        }
    }

    public void setERC(int value) {
        // -1 clears the UEL rather than storing "-1", matching setUEL.
        UEL = value != -1 ? String.valueOf(value) : "";
    }
}
