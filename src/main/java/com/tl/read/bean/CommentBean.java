/*
 * One book comment record with writer details, book key, text and creation time, all strings.
 */
package com.tl.read.bean;

public class CommentBean {

    public String comment_id;
    public String username;
    public String cardno;
    public String nickname;
    /**
     * 书的编码
     */

    public String isbn;
    /**
     * 书的评论
     */

    public String content;

    public String createtime;
}
