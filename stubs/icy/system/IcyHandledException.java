// Stand-in for Icy's IcyHandledException: its message is what the host shows the user.
package icy.system;

public class IcyHandledException extends RuntimeException
{
    public IcyHandledException(String message)
    {
        super(message);
    }
}
