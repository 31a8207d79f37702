/*
 * Holds notice counters as ints, which stay 0 when unset.
 */
package com.tl.read.bean;

public class NoticeBean {

    /**
     * preborrow : 7
     * borrow : 8
     * shouldreturn : 5
     * rreturn : 6
     * news : 3
     */

    public  int preborrow;
    public  int borrow;
    public int shouldreturn;
    public int rreturn;
    public int news;
}
