/*
 * Flat holder pairing a card number and RID with BGLibCode.
 */
package com.tl.read.bean;

public class CodeBean {

    public  String CardNo;
    /**
     * 一体机的编码
     */

    public  String BGLibCode;

    public  String RID;
}
