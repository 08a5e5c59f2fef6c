/*
 * Holds a container's state on top of the resource fields it inherits: a key, four timestamps,
 * seven user and room identifiers, a status flag set and a list of integers. The identifiers are
 * built in the constructor and have no setters, so callers fill them in through the objects their
 * getters return. The status and the integer list are created on the first call to their getters
 * instead. The key and the dates stay null until they are set.
 */
package io.mitenix.goros.egeasy.m3.entity.resource;

import io.mitenix.goros.egeasy.m3.entity.TGArrayInteger;
import io.mitenix.goros.egeasy.m3.entity.TGIdentifier;

import java.time.ZonedDateTime;

public class TGContainer extends TGResource {
    private TGStatusContainer status;
    private TGArrayInteger confidentialUserDefinitions;
    private String Key;
    private ZonedDateTime CreateDate;
    private ZonedDateTime ModifyDate;
    private ZonedDateTime CaptureDate;
    private ZonedDateTime CloseDate;
    private TGIdentifier CreateUser;
    private TGIdentifier ModifyUser;
    private TGIdentifier CaptureUser;
    private TGIdentifier CloseUser;
    private TGIdentifier CreateRoom;
    private TGIdentifier ModifyRoom;
    private TGIdentifier CloseRoom;

    /**
     * Runs after the inherited constructor has created the domain identifier and components, then
     * creates one TGIdentifier for each of the seven user and room fields. Because none of them
     * has a setter, their getters never return null.
     */
    public TGContainer() {
        CreateUser = new TGIdentifier();
        ModifyUser = new TGIdentifier();
        CaptureUser = new TGIdentifier();
        CloseUser = new TGIdentifier();
        CreateRoom = new TGIdentifier();
        ModifyRoom = new TGIdentifier();
        CloseRoom = new TGIdentifier();
    }

    public void setKey(String value) {
        this.Key = value;
    }

    public void setCreateDate(ZonedDateTime value) {
        this.CreateDate = value;
    }

    public void setModifyDate(ZonedDateTime value) {
        this.ModifyDate = value;
    }

    public void setCaptureDate(ZonedDateTime value) {
        this.CaptureDate = value;
    }

    public void setCloseDate(ZonedDateTime value) {
        this.CloseDate = value;
    }

    public String getKey() {
        return this.Key;
    }

    public ZonedDateTime getCreateDate() {
        return this.CreateDate;
    }

    public ZonedDateTime getModifyDate() {
        return this.ModifyDate;
    }

    public ZonedDateTime getCaptureDate() {
        return this.CaptureDate;
    }

    public ZonedDateTime getCloseDate() {
        return this.CloseDate;
    }

    public TGIdentifier getCreateUser() {
        return this.CreateUser;
    }

    public TGIdentifier getModifyUser() {
        return this.ModifyUser;
    }

    public TGIdentifier getCaptureUser() {
        return this.CaptureUser;
    }

    public TGIdentifier getCloseUser() {
        return this.CloseUser;
    }

    public TGIdentifier getCreateRoom() {
        return this.CreateRoom;
    }

    public TGIdentifier getModifyRoom() {
        return this.ModifyRoom;
    }

    public TGIdentifier getCloseRoom() {
        return this.CloseRoom;
    }

    /**
     * Creates the status on first access and returns that same instance afterwards, so flags set
     * on the returned object stay on this container.
     */
    public TGStatusContainer getStatus() {
        if(status == null) {
            status = new TGStatusContainer();
        }
        return this.status;
    }

    /**
     * Created on first access like the status, so a container that never asks for it carries no
     * list, and later calls share one instance.
     */
    public TGArrayInteger getConfidentialUserDefinitions() {
        if (confidentialUserDefinitions == null) {
            confidentialUserDefinitions = new TGArrayInteger();
        }
        return confidentialUserDefinitions;
    }

}
