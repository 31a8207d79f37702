/*
 * Holds a scan reply; Body's OutPutData carries Error, ACError, ACNoBookData and ACSuccess texts,
 * each null until set.
 */
package com.tl.read.bean;

public class ScanBean {

    public BodyBean Body;

    public class BodyBean {

        public  OutPutData OutPutData;

        public class OutPutData {

            public  String Error;

            public  String ACError;

            public  String ACNoBookData;

            public  String ACSuccess;
        }
    }
}
