/*
 * A flat data holder for one application entry and its binding to a passport, group and
 * organisation. Each accessor reads or writes a single field with no validation, and no field is
 * derived from another. Numeric fields default to 0 and reference fields to null until set, so a
 * caller cannot tell from an int getter whether the value was ever supplied.
 */
package com.privemex.bean;

public class SoftBean {
    /**
     * The int flags and counters here (appApp, appLed, appPc, appStatus, appType and the rest) are
     * primitives, so an unset value reads as 0, not null.
     */
    private int appApp;
    private String appCover;
    private String appDevelopment;
    private String appIcon;
    private int appLed;
    private String appMark;
    private String appName;
    private int appPc;
    private int appStatus;
    /**
     * Stored separately from appStatus; setting one leaves the other unchanged, so both must be
     * set to keep them consistent.
     */
    private String appStatusName;
    private int appType;
    private String appTypeName;
    private String appURL;
    /**
     * Typed as Object, like bindingTime and endingTime, so callers must check the runtime type and
     * cast before use.
     */
    private Object appUpdate;
    private String appVersion;
    private Object bindingTime;
    private Object endingTime;
    private String gid;
    private String groupGid;
    private String groupName;
    private int installCount;
    /**
     * isChoose, isNew and isinstall are ints, not booleans, so any int value is accepted and
     * callers decide which values count as set.
     */
    private int isChoose;
    private int isNew;
    private int isinstall;
    private String nickName;
    private String orgGid;
    private String passport;
    private String passportAppGid;
    private String passportGid;
    private int viewNum;
    /**
     * installFlag and authFlag are Strings and are not tied to the int isinstall field; updating
     * one does not update the other.
     */
    private String installFlag;
    private String authFlag;

    public String getInstallFlag() {
        return installFlag;
    }

    public void setInstallFlag(String installFlag) {
        this.installFlag = installFlag;
    }

    public String getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public int getAppApp() {
        return appApp;
    }

    public void setAppApp(int appApp) {
        this.appApp = appApp;
    }

    public String getAppCover() {
        return appCover;
    }

    public void setAppCover(String appCover) {
        this.appCover = appCover;
    }

    public String getAppDevelopment() {
        return appDevelopment;
    }

    public void setAppDevelopment(String appDevelopment) {
        this.appDevelopment = appDevelopment;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public int getAppLed() {
        return appLed;
    }

    public void setAppLed(int appLed) {
        this.appLed = appLed;
    }

    public String getAppMark() {
        return appMark;
    }

    public void setAppMark(String appMark) {
        this.appMark = appMark;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppPc() {
        return appPc;
    }

    public void setAppPc(int appPc) {
        this.appPc = appPc;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public String getAppStatusName() {
        return appStatusName;
    }

    public void setAppStatusName(String appStatusName) {
        this.appStatusName = appStatusName;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getAppURL() {
        return appURL;
    }

    public void setAppURL(String appURL) {
        this.appURL = appURL;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned object are seen by
     * this bean.
     */
    public Object getAppUpdate() {
        return appUpdate;
    }

    public void setAppUpdate(Object appUpdate) {
        this.appUpdate = appUpdate;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Object getBindingTime() {
        return bindingTime;
    }

    public void setBindingTime(Object bindingTime) {
        // Stores whatever object is passed, including null, with no type check; a later cast in
        // calling code is where a wrong type would fail.
        this.bindingTime = bindingTime;
    }

    public Object getEndingTime() {
        return endingTime;
    }

    public void setEndingTime(Object endingTime) {
        this.endingTime = endingTime;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGroupGid() {
        return groupGid;
    }

    public void setGroupGid(String groupGid) {
        this.groupGid = groupGid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getInstallCount() {
        return installCount;
    }

    public void setInstallCount(int installCount) {
        this.installCount = installCount;
    }

    public int getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(int isChoose) {
        this.isChoose = isChoose;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getIsinstall() {
        return isinstall;
    }

    public void setIsinstall(int isinstall) {
        this.isinstall = isinstall;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOrgGid() {
        return orgGid;
    }

    public void setOrgGid(String orgGid) {
        this.orgGid = orgGid;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getPassportAppGid() {
        return passportAppGid;
    }

    public void setPassportAppGid(String passportAppGid) {
        this.passportAppGid = passportAppGid;
    }

    public String getPassportGid() {
        return passportGid;
    }

    public void setPassportGid(String passportGid) {
        this.passportGid = passportGid;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }
}
