/*
 * An empty type with no fields or behavior of its own.
 */
package com.evdeza.xchat_core.game;

public class GameInfo {
}
