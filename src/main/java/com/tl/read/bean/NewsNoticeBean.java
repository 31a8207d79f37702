package com.tl.read.bean;

/**
 * One entry: a display name paired with a URL, as in the sample.
 */
public class NewsNoticeBean {


    /**
     * func_name : 借阅
     * func_url : http://
     */

    public  String func_name;
    public  String func_url;
}
