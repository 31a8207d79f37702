/*
 * Holds a borrow-confirmation reply; Body's OutPutData has a success text and a refusal text, both
 * null until set.
 */
package com.tl.read.bean;

public class SureBorrowBean {


    public BodyBean Body;

    public class BodyBean {

        public  OutPutData OutPutData;

        public class OutPutData {
            /**
             * 表示成功的信息
             */

            public  String SucessExchange;
            /**
             * 拒绝原因
             */

            public  String Error;
        }
    }
}
