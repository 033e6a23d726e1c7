package com.evdeza.xchat_core.im.custom.bean;
public class FaceAttachment extends CustomAttachment {
 public FaceAttachment(int f,int s){super(f,s);}
}
