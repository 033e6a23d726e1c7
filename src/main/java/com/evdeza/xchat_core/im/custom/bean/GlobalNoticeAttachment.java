package com.evdeza.xchat_core.im.custom.bean;
public class GlobalNoticeAttachment extends CustomAttachment {
 public GlobalNoticeAttachment(int f,int s,int t){super(f,s,t);}
}
