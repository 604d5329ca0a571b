/*
 * Holds one reading room's record as plain fields. These cover its name, floor, seat count,
 * organisation and library identifiers, notes, a holiday range and a page counter. Opening times
 * are stored as strings, split by workday or weekend, summer or winter, and morning or afternoon.
 * Getters and setters expose each field, and the Parcelable methods let the object travel between
 * Android components. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly
 * the same order and with the same int or string call, because a Parcel stores no field names. A
 * mismatch shifts every later value. Any new field must be added at the same position in both
 * methods.
 */
package com.privemex.main.openingHours.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @info :自习室所有信息
 */
public class ReadingRoomDetail implements Parcelable {


    private String collectionContent;
    /**
     * Integer floor number; FloorsAdapter passes it to NumberToCN.numberToCN to build the floor
     * label, and it reads as 0 when never set.
     */
    private int floor;
    private String gid;
    /**
     * Holiday opening range kept as a start and end pair of strings; no time format is checked
     * anywhere in this class.
     */
    private String holidayOpenTimeEnd;
    private String holidayOpenTimeStart;
    private String libraryPic;
    private String openTimeNote;
    private String orgBulletin;
    private String orgGid;
    private String readingRoomName;
    /**
     * Seat count stored as int, so it is 0 when the source gave no value.
     */
    private int readingRoomSeat;
    private String serviceForm;
    /**
     * Weekend times come in start and end pairs per season and half-day;
     * RoomsAdapter.weekenIsOpening treats a room as open at weekends when any of the four start
     * strings is non-empty.
     */
    private String weekendSummerAmEnd;
    private String weekendSummerAmStart;
    private String weekendSummerPmEnd;
    private String weekendSummerPmStart;
    private String weekendWinterAmEnd;
    private String weekendWinterAmStart;
    private String weekendWinterPmEnd;
    private String weekendWinterPmStart;
    /**
     * Workday times pair a start and an end per season and half-day; RoomsAdapter prints a period
     * only when its start string is non-empty.
     */
    private String workdaySummerAmStart;
    private String workdaySummerPmEnd;
    private String workdaySummerPmStart;
    /**
     * The accessors keep this exact spelling; RoomsAdapter reads it through getWorkdaySummeramend
     * as the end of the summer morning period.
     */
    private String workdaySummeramend;
    private String workdayWinterAmEnd;
    private String workdayWinterAmStart;
    private String workdayWinterPmEnd;
    private String workdayWinterPmStart;

    /**
     * Boxed Integer defaulting to 0. It must not be null when the object is parcelled, because
     * writeToParcel unboxes it for writeInt and a null would throw NullPointerException.
     */
    private Integer currentPage=0;

    public String getCollectionContent() {
        return collectionContent;
    }

    public void setCollectionContent(String collectionContent) {
        this.collectionContent = collectionContent;
    }

    /**
     * Returns the primitive floor value with no range check; negative or zero values pass through
     * to the label unchanged.
     */
    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getHolidayOpenTimeEnd() {
        return holidayOpenTimeEnd;
    }

    public void setHolidayOpenTimeEnd(String holidayOpenTimeEnd) {
        this.holidayOpenTimeEnd = holidayOpenTimeEnd;
    }

    public String getHolidayOpenTimeStart() {
        return holidayOpenTimeStart;
    }

    public void setHolidayOpenTimeStart(String holidayOpenTimeStart) {
        this.holidayOpenTimeStart = holidayOpenTimeStart;
    }

    public String getLibraryPic() {
        return libraryPic;
    }

    public void setLibraryPic(String libraryPic) {
        this.libraryPic = libraryPic;
    }

    public String getOpenTimeNote() {
        return openTimeNote;
    }

    public void setOpenTimeNote(String openTimeNote) {
        this.openTimeNote = openTimeNote;
    }

    public String getOrgBulletin() {
        return orgBulletin;
    }

    public void setOrgBulletin(String orgBulletin) {
        this.orgBulletin = orgBulletin;
    }

    public String getOrgGid() {
        return orgGid;
    }

    public void setOrgGid(String orgGid) {
        this.orgGid = orgGid;
    }

    public String getReadingRoomName() {
        return readingRoomName;
    }

    public void setReadingRoomName(String readingRoomName) {
        this.readingRoomName = readingRoomName;
    }

    public int getReadingRoomSeat() {
        return readingRoomSeat;
    }

    public void setReadingRoomSeat(int readingRoomSeat) {
        this.readingRoomSeat = readingRoomSeat;
    }

    public String getServiceForm() {
        return serviceForm;
    }

    public void setServiceForm(String serviceForm) {
        this.serviceForm = serviceForm;
    }

    public String getWeekendSummerAmEnd() {
        return weekendSummerAmEnd;
    }

    public void setWeekendSummerAmEnd(String weekendSummerAmEnd) {
        this.weekendSummerAmEnd = weekendSummerAmEnd;
    }

    public String getWeekendSummerAmStart() {
        return weekendSummerAmStart;
    }

    public void setWeekendSummerAmStart(String weekendSummerAmStart) {
        this.weekendSummerAmStart = weekendSummerAmStart;
    }

    public String getWeekendSummerPmEnd() {
        return weekendSummerPmEnd;
    }

    public void setWeekendSummerPmEnd(String weekendSummerPmEnd) {
        this.weekendSummerPmEnd = weekendSummerPmEnd;
    }

    public String getWeekendSummerPmStart() {
        return weekendSummerPmStart;
    }

    public void setWeekendSummerPmStart(String weekendSummerPmStart) {
        this.weekendSummerPmStart = weekendSummerPmStart;
    }

    public String getWeekendWinterAmEnd() {
        return weekendWinterAmEnd;
    }

    public void setWeekendWinterAmEnd(String weekendWinterAmEnd) {
        this.weekendWinterAmEnd = weekendWinterAmEnd;
    }

    public String getWeekendWinterAmStart() {
        return weekendWinterAmStart;
    }

    public void setWeekendWinterAmStart(String weekendWinterAmStart) {
        this.weekendWinterAmStart = weekendWinterAmStart;
    }

    public String getWeekendWinterPmEnd() {
        return weekendWinterPmEnd;
    }

    public void setWeekendWinterPmEnd(String weekendWinterPmEnd) {
        this.weekendWinterPmEnd = weekendWinterPmEnd;
    }

    public String getWeekendWinterPmStart() {
        return weekendWinterPmStart;
    }

    public void setWeekendWinterPmStart(String weekendWinterPmStart) {
        this.weekendWinterPmStart = weekendWinterPmStart;
    }

    public String getWorkdaySummerAmStart() {
        return workdaySummerAmStart;
    }

    public void setWorkdaySummerAmStart(String workdaySummerAmStart) {
        this.workdaySummerAmStart = workdaySummerAmStart;
    }

    public String getWorkdaySummerPmEnd() {
        return workdaySummerPmEnd;
    }

    public void setWorkdaySummerPmEnd(String workdaySummerPmEnd) {
        this.workdaySummerPmEnd = workdaySummerPmEnd;
    }

    public String getWorkdaySummerPmStart() {
        return workdaySummerPmStart;
    }

    public void setWorkdaySummerPmStart(String workdaySummerPmStart) {
        this.workdaySummerPmStart = workdaySummerPmStart;
    }

    public String getWorkdaySummeramend() {
        return workdaySummeramend;
    }

    public void setWorkdaySummeramend(String workdaySummeramend) {
        this.workdaySummeramend = workdaySummeramend;
    }

    public String getWorkdayWinterAmEnd() {
        return workdayWinterAmEnd;
    }

    public void setWorkdayWinterAmEnd(String workdayWinterAmEnd) {
        this.workdayWinterAmEnd = workdayWinterAmEnd;
    }

    public String getWorkdayWinterAmStart() {
        return workdayWinterAmStart;
    }

    public void setWorkdayWinterAmStart(String workdayWinterAmStart) {
        this.workdayWinterAmStart = workdayWinterAmStart;
    }

    public String getWorkdayWinterPmEnd() {
        return workdayWinterPmEnd;
    }

    public void setWorkdayWinterPmEnd(String workdayWinterPmEnd) {
        this.workdayWinterPmEnd = workdayWinterPmEnd;
    }

    public String getWorkdayWinterPmStart() {
        return workdayWinterPmStart;
    }

    public void setWorkdayWinterPmStart(String workdayWinterPmStart) {
        this.workdayWinterPmStart = workdayWinterPmStart;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    /**
     * Accepts null, which breaks later parcelling; see the field comment.
     */
    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * 0 states that the parcel carries no special objects such as file descriptors, because every
     * field is written as an int or a string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // currentPage goes first, so createFromParcel must read it first as well; any reordering
        // here has to be mirrored there.
        dest.writeInt(this.currentPage);
        // Parcel.writeString accepts null and readString returns it as null, so unset string
        // fields survive the round trip as null rather than empty.
        dest.writeString(this.collectionContent);
        dest.writeInt(this.floor);
        dest.writeString(this.gid);
        dest.writeString(this.holidayOpenTimeEnd);
        dest.writeString(this.holidayOpenTimeStart);
        dest.writeString(this.libraryPic);
        dest.writeString(this.openTimeNote);
        dest.writeString(this.orgBulletin);
        dest.writeString(this.orgGid);
        dest.writeString(this.readingRoomName);
        // One of only three int writes; it sits between readingRoomName and serviceForm, and the
        // reader must use readInt at that same point.
        dest.writeInt(this.readingRoomSeat);
        dest.writeString(this.serviceForm);
        dest.writeString(this.weekendSummerAmEnd);
        dest.writeString(this.weekendSummerAmStart);
        dest.writeString(this.weekendSummerPmEnd);
        dest.writeString(this.weekendSummerPmStart);
        dest.writeString(this.weekendWinterAmEnd);
        dest.writeString(this.weekendWinterAmStart);
        dest.writeString(this.weekendWinterPmEnd);
        dest.writeString(this.weekendWinterPmStart);
        dest.writeString(this.workdaySummerAmStart);
        dest.writeString(this.workdaySummerPmEnd);
        dest.writeString(this.workdaySummerPmStart);
        dest.writeString(this.workdaySummeramend);
        dest.writeString(this.workdayWinterAmEnd);
        dest.writeString(this.workdayWinterAmStart);
        dest.writeString(this.workdayWinterPmEnd);
        // Last value written; it matches the last read in createFromParcel, and any field added
        // after it must be read at the end too.
        dest.writeString(this.workdayWinterPmStart);
    }

    /**
     * Android finds this object by the static field name CREATOR when it rebuilds a
     * ReadingRoomDetail from a Parcel.
     */
    public static final Parcelable.Creator<ReadingRoomDetail> CREATOR = new Parcelable.Creator<ReadingRoomDetail>() {
        @Override
        public ReadingRoomDetail createFromParcel(Parcel source) {
            // Builds the object with the default constructor and fills it through setters, so any
            // logic added to a setter also runs while unparcelling.
            ReadingRoomDetail rrd = new ReadingRoomDetail();
            // readInt is autoboxed into the Integer field, so a rebuilt object never has a null
            // currentPage.
            rrd.setCurrentPage(source.readInt());
            rrd.setCollectionContent(source.readString());
            // The read order follows writeToParcel exactly: currentPage, collectionContent, then
            // floor as an int.
            rrd.setFloor(source.readInt());
            rrd.setGid(source.readString());
            rrd.setHolidayOpenTimeEnd(source.readString());
            rrd.setHolidayOpenTimeStart(source.readString());
            rrd.setLibraryPic(source.readString());
            rrd.setOpenTimeNote(source.readString());
            rrd.setOrgBulletin(source.readString());
            rrd.setOrgGid(source.readString());
            rrd.setReadingRoomName(source.readString());
            // readInt here pairs with writeInt(readingRoomSeat); changing either side to a string
            // call would misalign every later field.
            rrd.setReadingRoomSeat(source.readInt());
            rrd.setServiceForm(source.readString());
            rrd.setWeekendSummerAmEnd(source.readString());
            rrd.setWeekendSummerAmStart(source.readString());
            rrd.setWeekendSummerPmEnd(source.readString());
            rrd.setWeekendSummerPmStart(source.readString());
            rrd.setWeekendWinterAmEnd(source.readString());
            rrd.setWeekendWinterAmStart(source.readString());
            rrd.setWeekendWinterPmEnd(source.readString());
            rrd.setWeekendWinterPmStart(source.readString());
            rrd.setWorkdaySummerAmStart(source.readString());
            rrd.setWorkdaySummerPmEnd(source.readString());
            rrd.setWorkdaySummerPmStart(source.readString());
            rrd.setWorkdaySummeramend(source.readString());
            rrd.setWorkdayWinterAmEnd(source.readString());
            rrd.setWorkdayWinterAmStart(source.readString());
            rrd.setWorkdayWinterPmEnd(source.readString());
            // Final read, matching the final write of workdayWinterPmStart; reading past this
            // point would go beyond what writeToParcel wrote.
            rrd.setWorkdayWinterPmStart(source.readString());

            return rrd;
        }

        @Override
        public ReadingRoomDetail[] newArray(int size) {
            return new ReadingRoomDetail[size];
        }
    };

}
