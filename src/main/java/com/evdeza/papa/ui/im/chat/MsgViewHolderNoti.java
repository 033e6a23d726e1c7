/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.evdeza.papa.ui.im.chat;

public class MsgViewHolderNoti {
}
