package com.evdeza.xchat_core.im.custom.bean;
public class RoomInfoAttachment extends CustomAttachment {
 public RoomInfoAttachment(int f,int s){super(f,s);}
}
