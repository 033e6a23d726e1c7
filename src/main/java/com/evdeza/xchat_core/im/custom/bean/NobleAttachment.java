package com.evdeza.xchat_core.im.custom.bean;
public class NobleAttachment extends CustomAttachment {
 public NobleAttachment(int f,int s){super(f,s);}
}
