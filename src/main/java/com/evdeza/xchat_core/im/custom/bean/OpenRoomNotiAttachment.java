package com.evdeza.xchat_core.im.custom.bean;
public class OpenRoomNotiAttachment extends CustomAttachment {
 public OpenRoomNotiAttachment(int f,int s){super(f,s);}
}
