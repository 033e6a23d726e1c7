package com.evdeza.xchat_core.im.custom.bean;
public class MemberInAttachment extends CustomAttachment {
 public MemberInAttachment(int f,int s){super(f,s);}
}
