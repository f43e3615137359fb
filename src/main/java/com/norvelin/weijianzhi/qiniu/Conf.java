/*
 * Constants for the upload endpoint host and the HTTP User-Agent string.
 */
package com.norvelin.weijianzhi.qiniu;

public class Conf {

    public static final String UP_HOST = "http://up.qiniu.com";

    public static final String USER_AGENT = "qiniu android-sdk v6.0.0";
}
