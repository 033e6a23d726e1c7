package com.evdeza.xchat_core.im.custom.bean;
public class LotteryAttachment extends CustomAttachment {
 public LotteryAttachment(int f,int s){super(f,s);}
}
