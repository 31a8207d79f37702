/*
 * Holds a single-book lookup reply: Body leads to OutPutData and then SelectPageBookInfo, which
 * carries the total and current counts as strings and OneBookInfo. Here OneBookInfo is one OneBook
 * object, not a list. The OneBook fields match NewBookBean's entries one for one.
 */
package com.tl.read.bean;

public class SelectBookBean {

    public  BodyBean Body;

    public class BodyBean {

        public  OutPutData OutPutData;

        public class OutPutData {

            /**
             * Null until set; check Body, OutPutData and this field in turn before reading the
             * book.
             */
            public  SelectPageBook SelectPageBookInfo;

            /**
             * Counts are strings; parse them before any arithmetic, guarding against null or
             * non-numeric text.
             */
            public class SelectPageBook  {

                /**
                 * 图书总页数
                 */

                public  String BookNum;

                /**
                 * 图书当前页数
                 */

                public  String CurrentBookNum;
                /**
                 * 图书信息
                 */

                public  OneBook OneBookInfo;

                /**
                 * Non-static inner class, so each instance needs an enclosing SelectPageBook.
                 */
                public class OneBook {

                    public  String BID;
                    /**
                     * ISBN号
                     */

                    public  String F010a;
                    /**
                     * 版本
                     */

                    public  String F010d;
                    /**
                     * 价格
                     */

                    public  String F011d;
                    /**
                     * 真实的价格
                     */

                    public  String F011a;
                    /**
                     * 标题
                     */

                    public  String F200a;
                    /**
                     * 作者和责任
                     */

                    public  String F200e;
                    /**
                     * 卷主编
                     */

                    public  String F200f;
                    /**
                     * 会议
                     */

                    public  String F200c;
                    /**
                     * 缩印
                     */

                    public  String F215a;

                    public  String F215e;
                    /**
                     * 附件
                     */

                    public  String F225a;
                    /**
                     * 出版社
                     */

                    public  String F210c;
                    /**
                     * 出版时间
                     */

                    public  String F210d;
                    /**
                     * 索书号
                     */

                    public  String CallNo;
                    /**
                     * 图书类型
                     */

                    public  String BookType;

                    public  String F690a;
                }
            }
        }
    }
}
