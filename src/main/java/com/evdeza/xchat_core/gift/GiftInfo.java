package com.evdeza.xchat_core.gift;
public class GiftInfo {}
