/*
 * One favourite record tying a card number to a book name and ISBN.
 */
package com.tl.read.bean;

public class MyCollectBean {

    public String favorite_id;
    public String cardno;
    public String bookname;
    public String isbn;
    public String createtime;
}
