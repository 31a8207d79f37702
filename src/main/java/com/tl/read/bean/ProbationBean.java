/*
 * Holds a holdings reply: Body leads to OutPutData and then EachBookInfo, which gives BookNum and
 * OneBook, a list with one entry per copy. Each entry carries barcode, place, status and
 * circulation codes next to their display names. Unlike the paged listing beans, BookNum here is
 * an int, so it reads 0 when unset.
 */
package com.tl.read.bean;

import java.util.List;

public class ProbationBean {

    public BodyBean Body;

    public class BodyBean {

        public  OutPutData OutPutData;

        public class OutPutData {

            public  EachBook EachBookInfo;

            /**
             * Code fields such as HoldPlace, HoldStat and CirculType sit beside matching Name
             * fields holding their display text.
             */
            public class OneBook {

                public  String BID;
                /**
                 * 书库的名字
                 */

                public  String HoldPlaceName;
                /**
                 * 最后借阅的时间
                 */

                public  String LastBdate;
                /**
                 * 目前的位置
                 */

                public  String CurrentPlace;

                public  String HoldStat;

                public  String Barcode;

                public  String CirculTypeName;
                /**
                 * 库的编号
                 */

                public  String HoldPlace;
                /**
                 * 借阅的类型
                 */

                public  String CirculType;

                public  String EID;

                public  String BookType;

                public  String HoldStatName;

                public  String CurrentPlaceName;

                public  String VolumeNo;
            }

            public class EachBook {

                public  int BookNum;

                /**
                 * The field and the class share the name OneBook; here the field is the list and
                 * its elements are the OneBook class.
                 */
                public  List<OneBook> OneBook;
            }
        }
    }
}
