/*
 * Holds a reader's borrow list reply: Body leads to OutPutData and then ReaderBorrows, which gives
 * BookNum and a list of BorrowOneBook entries. Each entry describes one borrowed copy with its
 * dates, catalogue data and barcode. Every value is a string, dates and price included, so callers
 * parse them before comparing or computing.
 */
package com.tl.read.bean;

import java.util.List;

public class MyOrderBean {

    public BodyBean Body;

    public class OutPutData {

        public  Reader ReaderBorrows;

        public class Reader {

            /**
             * Kept as a string, and nothing here ties it to the size of BorrowOneBook, so don't
             * use it to index the list.
             */
            public  String BookNum;

            /**
             * Starts null until set; check it before iterating.
             */
            public  List<Borrow> BorrowOneBook;

            /**
             * Non-static inner class, so each instance needs an enclosing Reader.
             */
            public class Borrow  {

                public  String IsTwoBorrow;

                public  String NetLib;

                public  String BMark;
                /**
                 * 作者
                 */

                public  String Author;

                public  String State;
                /**
                 * 书籍ID
                 */

                public  String BID;

                public  String Title;

                public  String BStationID;
                /**
                 * 库为代码
                 */

                public  String BLibCode;
                /**
                 * 借阅时间
                 */

                public  String BorrowDate;

                public  String EID;
                /**
                 * ISBN编号
                 */

                public  String ISBN;

                public  String NetBookEID;
                /**
                 * 卷号
                 */

                public  String Volumeno;

                public  String CirculType;

                public  String ReturnDate;
                /**
                 * 索书号
                 */

                public  String CallNo;

                public  String BorrowType;

                public  String PublishDate;

                public  String Publisher;
                /**
                 * 价格
                 */

                public  String Price;

                /**
                 * 条码
                 */

                public String Barcode;

            }
        }
    }

    public class BodyBean {

        public  OutPutData OutPutData;
    }
}
