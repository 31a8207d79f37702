/*
 * Holds a password-change reply: Body carries an Error part with database and input error texts,
 * and an OutPutData part with RID and a success value.
 */
package com.tl.read.bean;

public class ChangePwdBean {

    /**
     * Body : {"Error":{"DBError":"","InPutDataErr":""},"OutPutData":{"RID":"0","ModPassWordSucess":"0"}}
     */

    public BodyBean Body;

    public class ErrorBean {

        public  String DBError;

        public  String InPutDataErr;
    }

    public class OutPutData {

        public  String RID;

        public  String ModPassWordSucess;
    }

    public class BodyBean {

        public  ErrorBean Error;

        public  OutPutData OutPutData;
    }
}
