/*
 * Holds eleven boolean flags that a container reports through its status. Each flag has a plain
 * getter and setter and starts as false. Setting one flag never changes another, so any rule that
 * ties flags together has to be kept by the caller.
 */
package io.mitenix.goros.egeasy.m3.entity.resource;

/**
 * TGContainer.getStatus() creates one of these lazily and keeps returning the same object, so the
 * setters here change that container's state directly.
 */
public class TGStatusContainer {
    private boolean modified;
    private boolean edition;
    private boolean captured;
    private boolean deleted;
    private boolean closed;
    private boolean protect;
    private boolean locked;
    private boolean dirty;
    /**
     * This flag and the next are stored separately, and the class does not derive one from the
     * other.
     */
    private boolean confidentialByValues;
    private boolean confidentialAccessAllowed;
    private boolean certified;

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isEdition() {
        return edition;
    }

    public void setEdition(boolean edition) {
        this.edition = edition;
    }

    public boolean isCaptured() {
        return captured;
    }

    public void setCaptured(boolean captured) {
        this.captured = captured;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isProtect() {
        return protect;
    }

    public void setProtect(boolean protect) {
        this.protect = protect;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isConfidentialByValues() {
        return confidentialByValues;
    }

    public void setConfidentialByValues(boolean confidentialByValues) {
        this.confidentialByValues = confidentialByValues;
    }

    public boolean isConfidentialAccessAllowed() {
        return confidentialAccessAllowed;
    }

    public void setConfidentialAccessAllowed(boolean confidentialAccessAllowed) {
        this.confidentialAccessAllowed = confidentialAccessAllowed;
    }

    public boolean isCertified() {
        return certified;
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }
}
