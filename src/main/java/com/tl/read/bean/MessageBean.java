/*
 * One message record: title, card number, detail link and creation time.
 */
package com.tl.read.bean;

public class MessageBean {

    public  String message_id;
    public  String title;
    public  String cardno;
    public  String detail_url;
    public  String createtime;
}
