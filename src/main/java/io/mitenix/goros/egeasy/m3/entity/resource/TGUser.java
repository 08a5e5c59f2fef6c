/*
 * Holds a user account as a resource: identity and contact strings, photo and sign settings,
 * password and lockout settings, login tracking and two collections. Every field is a plain getter
 * and setter pair with no checks. The exceptions are the old-password matrix and the variable
 * list, which are created in the constructor, have no setters and are changed through the objects
 * their getters return. Numbers start at zero, flags at false, and strings, dates and the sign
 * option at null, so a zero or null read back may simply mean the field was never set.
 */
package io.mitenix.goros.egeasy.m3.entity.resource;

import io.mitenix.goros.egeasy.m3.entity.TGMatrix;
import io.mitenix.goros.egeasy.m3.entity.TGSignType;
import io.mitenix.goros.egeasy.m3.entity.TGStringList;

import java.time.ZonedDateTime;

public class TGUser extends TGResource {
    private boolean Active;
    private boolean SystemUser;
    /**
     * Kept exactly as the string given to setPassword; nothing in this class changes or checks it.
     */
    private String Password;
    private String Authentication;
    private String LogonName;
    private String Firstname;
    private String Lastname1;
    private String Lastname2;
    private String Initials;
    private String EMail;
    private String Phone;
    private String Site;
    private String Department;
    private String Position;
    private String NIF;
    /**
     * Plain int with no range check; zero is both the default and a value a caller may set.
     */
    private int IdPhoto;
    /**
     * The password and account-lock settings below are stored values only. This class does not
     * compare PasswordExpireDays with PasswordDate or BadLogins with AccountLockLogs, and it does
     * not apply any of them.
     */
    private boolean PasswordExpire;
    private int PasswordExpireDays;
    private int PasswordHistoric;
    private int PasswordLength;
    private boolean PasswordChangeFirstLogon;
    private boolean AccountLock;
    private int AccountLockLogs;
    private int AccountLockDays;
    private ZonedDateTime PasswordDate;
    /**
     * Created in the constructor and never replaced. Nothing here adds the current password to it
     * or trims it to PasswordHistoric entries.
     */
    private TGMatrix OldPasswords;
    private ZonedDateTime LastLoginDate;
    /**
     * Changed only through setBadLogins. The class has no increment or reset, so counting attempts
     * is up to the caller, and an int also allows negative values.
     */
    private int BadLogins;
    /**
     * Starts null because the constructor does not create one, unlike OldPasswords and Variables.
     */
    private TGSignType DigitalSignOption;
    /**
     * Created in the constructor with no setter, so its contents are changed through
     * getVariables().
     */
    private TGStringList Variables;

    /**
     * Only OldPasswords and Variables are created here. Every other reference field stays null, so
     * getPassword, getLogonName, getLastLoginDate and getDigitalSignOption may return null on a
     * new user.
     */
    public TGUser() {
        OldPasswords = new TGMatrix();
        Variables = new TGStringList();
    }

    public boolean isActive() {
        return Active;
    }

    public boolean isSystemUser() {
        return SystemUser;
    }

    public String getPassword() {
        return Password;
    }

    public String getAuthentication() {
        return Authentication;
    }

    public String getLogonName() {
        return LogonName;
    }

    public String getFirstname() {
        return Firstname;
    }

    public String getLastname1() {
        return Lastname1;
    }

    public String getLastname2() {
        return Lastname2;
    }

    public String getInitials() {
        return Initials;
    }

    public String getEMail() {
        return EMail;
    }

    public String getPhone() {
        return Phone;
    }

    public String getSite() {
        return Site;
    }

    public String getDepartment() {
        return Department;
    }

    public String getPosition() {
        return Position;
    }

    public String getNIF() {
        return NIF;
    }

    public int getIdPhoto() {
        return IdPhoto;
    }

    public boolean isPasswordExpire() {
        return PasswordExpire;
    }

    public int getPasswordExpireDays() {
        return PasswordExpireDays;
    }

    public int getPasswordHistoric() {
        return PasswordHistoric;
    }

    public int getPasswordLength() {
        return PasswordLength;
    }

    public boolean isPasswordChangeFirstLogon() {
        return PasswordChangeFirstLogon;
    }

    public boolean isAccountLock() {
        return AccountLock;
    }

    public int getAccountLockLogs() {
        return AccountLockLogs;
    }

    public int getAccountLockDays() {
        return AccountLockDays;
    }

    public ZonedDateTime getPasswordDate() {
        return PasswordDate;
    }

    public TGMatrix getOldPasswords() {
        return OldPasswords;
    }

    public ZonedDateTime getLastLoginDate() {
        return LastLoginDate;
    }

    public int getBadLogins() {
        return BadLogins;
    }

    public TGSignType getDigitalSignOption() {
        return DigitalSignOption;
    }

    public TGStringList getVariables() {
        return Variables;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public void setSystemUser(boolean systemUser) {
        SystemUser = systemUser;
    }

    /**
     * Replaces the stored string outright; OldPasswords and PasswordDate are not updated with it.
     */
    public void setPassword(String password) {
        Password = password;
    }

    public void setAuthentication(String authentication) {
        Authentication = authentication;
    }

    public void setLogonName(String logonName) {
        LogonName = logonName;
    }

    public void setFirstname(String firstname) {
        Firstname = firstname;
    }

    public void setLastname1(String lastname1) {
        Lastname1 = lastname1;
    }

    public void setLastname2(String lastname2) {
        Lastname2 = lastname2;
    }

    public void setInitials(String initials) {
        Initials = initials;
    }

    public void setEMail(String EMail) {
        this.EMail = EMail;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setSite(String site) {
        Site = site;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public void setNIF(String NIF) {
        this.NIF = NIF;
    }

    public void setIdPhoto(int idPhoto) {
        IdPhoto = idPhoto;
    }

    public void setPasswordExpire(boolean passwordExpire) {
        PasswordExpire = passwordExpire;
    }

    public void setPasswordExpireDays(int passwordExpireDays) {
        PasswordExpireDays = passwordExpireDays;
    }

    public void setPasswordHistoric(int passwordHistoric) {
        PasswordHistoric = passwordHistoric;
    }

    public void setPasswordLength(int passwordLength) {
        PasswordLength = passwordLength;
    }

    public void setPasswordChangeFirstLogon(boolean passwordChangeFirstLogon) {
        PasswordChangeFirstLogon = passwordChangeFirstLogon;
    }

    public void setAccountLock(boolean accountLock) {
        AccountLock = accountLock;
    }

    public void setAccountLockLogs(int accountLockLogs) {
        AccountLockLogs = accountLockLogs;
    }

    public void setAccountLockDays(int accountLockDays) {
        AccountLockDays = accountLockDays;
    }

    public void setPasswordDate(ZonedDateTime passwordDate) {
        PasswordDate = passwordDate;
    }

    public void setLastLoginDate(ZonedDateTime lastLoginDate) {
        LastLoginDate = lastLoginDate;
    }

    public void setBadLogins(int badLogins) {
        BadLogins = badLogins;
    }

    public void setDigitalSignOption(TGSignType digitalSignOption) {
        DigitalSignOption = digitalSignOption;
    }
}
