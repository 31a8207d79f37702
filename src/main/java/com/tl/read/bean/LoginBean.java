/*
 * Holds a login reply in nested form: Body carries an Error part with a ReaderLoginError text and
 * an OutPutData part wrapping ReaderInfo, which holds the reader's card, fee, balance and
 * borrowing figures. Every value, counts and money included, is a string, so callers must parse
 * numbers themselves. The inner classes are non-static, so each instance needs an enclosing
 * instance of its outer class.
 */
package com.tl.read.bean;

public class LoginBean {

    public BodyBean Body;

    public class ReaderInfo {

        public  String CardNo1;

        public  String CardStateName;
        /**
         * 工本费用
         */

        public  String FeeDeposit;
        /**
         * 认证费
         */

        public  String FeeCardChk;

        public  String BGLibCode;

        public  String RLName;

        public  String RPassword;
        /**
         * 余额
         */

        public  String YFSY;

        public  String CardState;
        /**
         * 当前借阅
         */

        public  String Borrows;

        public  String RName;

        public  String LastBdate;

        public  String PreBook;
        /**
         * 卡号
         */

        public  String CardNo;
        /**
         * 读者类型名称
         */

        public  String ReaderTypeName;
        /**
         * 总借阅册数
         */

        public  String BorrowCount;
        /**
         * 读者ID
         */

        public  String RID;
        /**
         * 预约数
         */

        public  String PreBorrow;
        /**
         * 性别
         */

        public  String RSex;
        /**
         * 身份证号
         */

        public  String RIDNo;

        public  String BorrowRSum;

        public  String YFType;
        /**
         * 欠款
         */

        public  String QMount;
        /**
         * 当前借阅册数
         */

        public  String BorrowCurrentCount;
    }

    public class OutPutData {

        /**
         * Stays null unless set, so check it before reading any reader field.
         */
        public  ReaderInfo ReaderInfo;
    }

    public class ErrorBean {

        public String ReaderLoginError;
    }

    public class BodyBean {

        public  ErrorBean Error;

        public  OutPutData OutPutData;
    }
}
