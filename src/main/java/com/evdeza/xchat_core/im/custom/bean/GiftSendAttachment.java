package com.evdeza.xchat_core.im.custom.bean;
public class GiftSendAttachment extends CustomAttachment {
 public GiftSendAttachment(int f,int s){super(f,s);}
}
