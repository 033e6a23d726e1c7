package com.evdeza.xchat_core.im.custom.bean;
public class MultiGiftAttachment extends CustomAttachment {
 public MultiGiftAttachment(int f,int s){super(f,s);}
}
