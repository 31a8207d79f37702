/*
 * Serializable record that pairs each book field in an A and a B version (author, barcode, card
 * number, ISBN, publisher, title, library names) with one shared RID.
 */
package com.tl.read.bean;

import java.io.Serializable;

public class PointBorrowBean implements Serializable {
    public  String AuthorA;
    public  String AuthorB;
    public  String BarCodeA;
    public  String BarCodeB;
    public  String CardNoA;
    public  String CardNoB;
    public  String ISBNA;
    public  String ISBNB;
    public  String PublisherA;
    public  String PublisherB;
    public  String RID;
    public  String TitleA;
    public  String TitleB;
    public  String libBookNameA;
    public  String libBookNameB;
    public  String libNameA;
    public  String libNameB;
}
