package com.evdeza.xchat_core.im.custom.bean;
public class RoomChatMsgAttachment extends CustomAttachment {
 public RoomChatMsgAttachment(int f,int s,int t){super(f,s,t);}
}
