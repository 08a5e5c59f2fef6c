/*
 * Describes a role as a resource with creation, start and expiry dates, two text fields, an active
 * flag, creator and owner identifiers and a matrix. The identifiers and the matrix are created in
 * the constructor and have no setters, so they are changed through the objects their getters
 * return. Dates and text stay null and Active stays false until they are set.
 */
package io.mitenix.goros.egeasy.m3.entity.resource;

import io.mitenix.goros.egeasy.m3.entity.TGIdentifier;
import io.mitenix.goros.egeasy.m3.entity.TGMatrix;

import java.time.ZonedDateTime;

public class TGRole extends TGResource {
    private ZonedDateTime CreateDate;
    private ZonedDateTime StartDate;
    private ZonedDateTime ExpireDate;
    private String Comment;
    private String Delegation;
    private TGIdentifier CreatorIdentifier;
    private TGIdentifier OwnerIdentifier;
    private boolean Active;
    private TGMatrix Historic;

    /**
     * Creating these here means getCreatorIdentifier, getOwnerIdentifier and getHistoric return a
     * usable object on any new role, since nothing can later replace them.
     */
    public TGRole() {
        CreatorIdentifier = new TGIdentifier();
        OwnerIdentifier = new TGIdentifier();
        Historic = new TGMatrix();
    }

    public ZonedDateTime getCreateDate() {
        return CreateDate;
    }

    public ZonedDateTime getStartDate() {
        return StartDate;
    }

    public ZonedDateTime getExpireDate() {
        return ExpireDate;
    }

    public String getComment() {
        return Comment;
    }

    public String getDelegation() {
        return Delegation;
    }

    public TGIdentifier getCreatorIdentifier() {
        return CreatorIdentifier;
    }

    public TGIdentifier getOwnerIdentifier() {
        return OwnerIdentifier;
    }

    public boolean isActive() {
        return Active;
    }

    public TGMatrix getHistoric() {
        return Historic;
    }

    public void setCreateDate(ZonedDateTime createDate) {
        CreateDate = createDate;
    }

    public void setStartDate(ZonedDateTime startDate) {
        StartDate = startDate;
    }

    public void setExpireDate(ZonedDateTime expireDate) {
        ExpireDate = expireDate;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public void setDelegation(String delegation) {
        Delegation = delegation;
    }

    public void setActive(boolean active) {
        Active = active;
    }
}
