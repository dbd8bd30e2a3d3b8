/*
 * Serializable integer min/max pair; Renderer.wind prints it as a speed range.
 */
package net.belnono.data;

import java.io.Serializable;

public class Range implements Serializable {
  public int min;
  public int max;
}
