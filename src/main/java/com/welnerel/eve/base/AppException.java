/*
 * Checked exception that carries only a message string to its caller.
 */
package com.welnerel.eve.base;

public final class AppException extends Exception
{
    public AppException(String message)
    {
        super(message);
    }
}
