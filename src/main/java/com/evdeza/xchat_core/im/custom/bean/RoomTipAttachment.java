package com.evdeza.xchat_core.im.custom.bean;
public class RoomTipAttachment extends CustomAttachment {
 public RoomTipAttachment(int f,int s){super(f,s);}
}
