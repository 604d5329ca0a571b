/*
 * Holds three strings, a book name, a classify name and a data string, for one book entry.
 */
package com.privemex.main.educat.bean;

public class EducateBook {
    public String getBookname() {
        return bookname;
    }

    public String getClassifyname() {
        return classifyname;
    }

    public String getData() {
        return data;
    }

    private String bookname;
    private String classifyname;
    private String data;
    /**
     * All three values are fixed here, because the class has getters but no setters.
     */
    public EducateBook(String bookname, String classifyname, String data) {
        this.bookname = bookname;
        this.classifyname = classifyname;
        this.data = data;
    }
}
