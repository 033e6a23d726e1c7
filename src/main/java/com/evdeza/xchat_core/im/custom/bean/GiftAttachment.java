package com.evdeza.xchat_core.im.custom.bean;
public class GiftAttachment extends CustomAttachment {
 public GiftAttachment(int f,int s){super(f,s);}
}
