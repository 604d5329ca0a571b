/*
 * Holds five string fields with matching getters and setters; nothing is validated or parsed, so
 * returnDate stays in whatever text form it was given.
 */
package com.privemex.main.rankinglist.bean;

public class IsReading {

    private String departments;//部门
    private String dzIdNum;//读者一卡通
    private String dzBarcodeNum;//读者条码
    private String bookBarcodeNum;//书条码
    private String returnDate;//应归还日期

    /**
     * Leaves every field null; reflection-based mappers also need this no-argument form to create
     * an instance.
     */
    public IsReading() {

    }

    /**
     * Fills only the reader barcode and the due date; the department and book fields stay null.
     */
    public IsReading(String dzBarcodeNum, String returnDate) {
        this.dzBarcodeNum = dzBarcodeNum;
        this.returnDate = returnDate;
    }

    public String getBookBarcodeNum() {
        return bookBarcodeNum;
    }

    public void setBookBarcodeNum(String bookBarcodeNum) {
        this.bookBarcodeNum = bookBarcodeNum;
    }

    public String getDepartments() {
        return departments;
    }

    public void setDepartments(String departments) {
        this.departments = departments;
    }

    public String getDzBarcodeNum() {
        return dzBarcodeNum;
    }

    public void setDzBarcodeNum(String dzBarcodeNum) {
        this.dzBarcodeNum = dzBarcodeNum;
    }

    public String getDzIdNum() {
        return dzIdNum;
    }

    public void setDzIdNum(String dzIdNum) {
        this.dzIdNum = dzIdNum;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }
}
