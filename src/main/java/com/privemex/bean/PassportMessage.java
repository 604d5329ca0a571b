/*
 * A plain data holder for one message record, with its sender date, receiver, type, status, read
 * date and sender display details, plus the paging values for a message list request. Every
 * instance method just reads or writes one field, with no checks or conversion, so the values are
 * exactly what the caller stored and the String fields stay null until set.
 */
package com.privemex.bean;

public class PassportMessage {
    private  String gid;
    private  String  messContent;
    private  String  senderDate;
    private  String  receiverGid;
    private  String  typeName;
    private  String  typeCode;
    private  String  status;
    private  String  appGid;
    private  String  headerPic;
    /**
     * Defaults to 0 until set, like currentPage below; neither is tied to the static PAGESIZE or
     * COURENTPAGE values.
     */
    private  int pageSize;
    private  int currentPage;
    private  String  realName;
    private  String  readDate;
    /**
     * These three static fields are public and not final, so they are shared by every instance and
     * any code can reassign them; a change made in one place is seen everywhere.
     */
    public static  int COURENTPAGE=0;
    /**
     * No instance method reads these statics, so changing PAGESIZE does not change the pageSize of
     * an existing or new object.
     */
    public static  int PAGESIZE=10;
    public static int COUNT=10;
    public String getAppGid() {
        return appGid;
    }

    public void setAppGid(String appGid) {
        this.appGid = appGid;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }

    public String getMessContent() {
        return messContent;
    }

    public void setMessContent(String messContent) {
        this.messContent = messContent;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getReadDate() {
        return readDate;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getReceiverGid() {
        return receiverGid;
    }

    public void setReceiverGid(String receiverGid) {
        this.receiverGid = receiverGid;
    }

    public String getSenderDate() {
        return senderDate;
    }

    public void setSenderDate(String senderDate) {
        this.senderDate = senderDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
