/*
 * Holds a user session's details: the session ID, a user code that starts at -1, user and full
 * names, start and last instants, and an error message. Each field is a plain getter and setter
 * pair with no checks, and every field except the user code starts as null.
 */
package io.mitenix.goros.egeasy.m3.entity;

import java.time.Instant;

public class TGSessionInfo {
    private String sessionID;
    private int URC = -1;

    private String userName;
    private String fullName;

    /**
     * Instants are points on the UTC timeline with no time zone attached.
     */
    private Instant startDate;
    private Instant lastDate;

    private String errorMessage;

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public int getURC() {
        return URC;
    }

    public void setURC(int URC) {
        this.URC = URC;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Instant getStartDate() {
        return startDate;
    }

    public void setStartDate(Instant startDate) {
        this.startDate = startDate;
    }

    public Instant getLastDate() {
        return lastDate;
    }

    public void setLastDate(Instant lastDate) {
        this.lastDate = lastDate;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
