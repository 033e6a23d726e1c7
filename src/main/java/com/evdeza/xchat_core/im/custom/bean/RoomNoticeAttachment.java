package com.evdeza.xchat_core.im.custom.bean;
public class RoomNoticeAttachment extends CustomAttachment {
 public RoomNoticeAttachment(int f,int s){super(f,s);}
}
