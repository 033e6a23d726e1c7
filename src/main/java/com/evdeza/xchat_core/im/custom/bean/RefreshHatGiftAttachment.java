package com.evdeza.xchat_core.im.custom.bean;
public class RefreshHatGiftAttachment extends CustomAttachment {
 public RefreshHatGiftAttachment(int f,int s,int t){super(f,s,t);}
}
