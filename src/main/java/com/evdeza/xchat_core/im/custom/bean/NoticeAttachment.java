package com.evdeza.xchat_core.im.custom.bean;
public class NoticeAttachment extends CustomAttachment {
 public NoticeAttachment(int f,int s){super(f,s);}
}
