/*
 * Empty serializable base type that carries no state or behaviour.
 */
package com.meltevo.common;

import java.io.Serializable;

public class Gobject implements Serializable  {

}
