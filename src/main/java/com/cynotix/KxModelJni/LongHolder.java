/*
 * Out-parameter box for a long result, whose value field starts at 0.
 */
package com.cynotix.KxModelJni;

public class LongHolder 
{
    public long value = 0;
}
