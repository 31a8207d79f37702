/*
 * Serializable push payload: title, description and a nested custom_content whose type string
 * names the kind of push.
 */
package com.tl.read.bean;

import java.io.Serializable;

public class PushMsg implements Serializable {


    public String title;
    /**
     * type : login
     */

    public CustomContent custom_content;
    public String description;

    public class CustomContent implements Serializable{
        public  String type;
    }
}
