package com.evdeza.xchat_core.im.custom.bean;
public class AuctionAttachment extends CustomAttachment {
 public AuctionAttachment(int f,int s){super(f,s);}
}
