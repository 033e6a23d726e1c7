/*
 * Empty class with no fields, constructors or methods.
 */
package com.evdeza.papa.base;

public class Placeholder {
}
