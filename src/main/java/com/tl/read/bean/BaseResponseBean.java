/*
 * Generic reply envelope: status flags and a message around a typed data payload.
 */
package com.tl.read.bean;

public class BaseResponseBean<T> {
    public int canread;
    public int favoritestatus;
    public int status;
    public String msg;
    public T data;
}
