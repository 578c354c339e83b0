/*
 * Mutable float box for passing a float result back through an argument; value starts at 0.0f.
 */
package com.cynotix.KxModelJni;

public class FloatHolder
{
public float value = 0.0f;
public FloatHolder()
{
}
}
