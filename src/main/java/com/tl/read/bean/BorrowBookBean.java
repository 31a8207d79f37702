/*
 * Holds a borrow reply in which Body wraps an empty OutPutData and a NoBorrowReason text, each
 * null until set.
 */
package com.tl.read.bean;

public class BorrowBookBean {

    /**
     * Body : {"OutPutData":{},"NoBorrowReason":""}
     */

    public BodyBean Body;

    public class BodyBean {

        public  OutPutData OutPutData;

        public  String NoBorrowReason;

        public class OutPutData {
        }
    }
}
