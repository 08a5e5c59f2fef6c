/*
 * Holds the data of a located room: display label, place, normalized name, several konos-related
 * strings and a Definition reference. It carries no logic; every field starts null and is read and
 * written only through its getter and setter pair.
 */
package io.mitenix.goros.modernizing.egeasy.model;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;

public class CodeDescriptorRoomLocation {

    private String label;
    private String place;
    private String normalizedName;
    private String konosIdentifier;
    private String konosFileName;
    private String konosTemplateName;
    private String konosResource;
    /**
     * Kept as a plain reference: the setter stores the given object and the getter returns that
     * same object.
     */
    private Definition  definitionLocated;

    /**
     * Only constructor; callers fill the fields afterwards through the setters.
     */
    public CodeDescriptorRoomLocation() {

    }

    public String getLabel() {

        return label;
    }

    public void setLabel(String label) {

        this.label = label;
    }

    public String getPlace() {

        return place;
    }

    public void setPlace(String place) {

        this.place = place;
    }

    public String getNormalizedName() {

        return normalizedName;
    }

    public void setNormalizedName(String normalizedName) {

        this.normalizedName = normalizedName;
    }

    public String getKonosIdentifier() {

        return konosIdentifier;
    }

    public void setKonosIdentifier(String konosIdentifier) {

        this.konosIdentifier = konosIdentifier;
    }

    public String getKonosFileName() {

        return konosFileName;
    }

    public void setKonosFileName(String konosFileName) {

        this.konosFileName = konosFileName;
    }

    public String getKonosTemplateName() {

        return konosTemplateName;
    }

    public void setKonosTemplateName(String konosTemplateName) {

        this.konosTemplateName = konosTemplateName;
    }

    public String getKonosResource() {

        return konosResource;
    }

    public void setKonosResource(String konosResource) {

        this.konosResource = konosResource;
    }

    public Definition getDefinitionLocated() {
        return definitionLocated;
    }

    public void setDefinitionLocated(Definition definitionLocated) {
        this.definitionLocated = definitionLocated;
    }
}
