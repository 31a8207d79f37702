/*
 * Holds a reader-check reply; Body's OutPutData carries Error, ACError and ACSuccess texts.
 */
package com.tl.read.bean;

public class CheckReaderBean {


    public BodyBean Body;

    public class BodyBean {

        public  OutPutData OutPutData;

        public class OutPutData {

            public  String Error;

            public  String ACError;

            public  String ACSuccess;
        }
    }
}
