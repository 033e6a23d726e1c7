package com.evdeza.xchat_core.im.custom.bean;
public class RoomBoxPrizeAttachment extends CustomAttachment {
 public RoomBoxPrizeAttachment(int f,int s){super(f,s);}
}
