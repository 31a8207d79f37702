package com.tl.read.bean;

import java.io.Serializable;

/**
 * Serializable holder for one book copy's details; every field is a string, including price and
 * publish date, so callers parse them themselves.
 */
public class BookDetailBean implements Serializable {
    public String Author;
    public String Barcode;
    public String BID;
    public String CallNo;
    public String BGLibCode;
    public String BLibCode;
    public String ISBN;
    public String PublishDate;
    public String Price;
    public String Publisher;
    public String Title;
    public String Volumeno;
}
