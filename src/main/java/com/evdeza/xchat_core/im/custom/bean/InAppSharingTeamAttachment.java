package com.evdeza.xchat_core.im.custom.bean;
public class InAppSharingTeamAttachment extends CustomAttachment {
}
