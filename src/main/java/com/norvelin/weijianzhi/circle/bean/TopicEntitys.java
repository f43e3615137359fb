package com.norvelin.weijianzhi.circle.bean;

/**
 * Fields shared by topic entries in several responses. All are Strings, including like_number and
 * is_like.
 */
public class TopicEntitys {
    public String id;
    public String circle_id;
    public String circle_name;
    public String content_image;
    public String content_text;
    public String like_number;
    public String is_like;
    public String user_id;
    public String nick_name;

}
