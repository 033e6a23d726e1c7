package com.evdeza.xchat_core.im.custom.bean;
public class RoomKickoutAttachment extends CustomAttachment {
 public RoomKickoutAttachment(int f,int s){super(f,s);}
}
