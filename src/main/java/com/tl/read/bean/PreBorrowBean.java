/*
 * Holds a pre-borrow reply; Body's OutPutData has one error text and one success text, each null
 * until set.
 */
package com.tl.read.bean;

public class PreBorrowBean {

    /**
     * Body : {"OutPutData":{"PreBorrowError":"","PreBorrowSucess":""}}
     */

    public BodyBean Body;

    public class BodyBean {

        public  OutPutData OutPutData;

        public class OutPutData {

            public  String PreBorrowError;

            public  String PreBorrowSucess;
        }
    }
}
