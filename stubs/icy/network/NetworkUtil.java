// Stand-in for Icy's NetworkUtil: tells whether a TCP connection to the Internet can be opened.
package icy.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkUtil
{
    /**
     * System property giving the host:port that stands for the Internet.
     */
    public static final String CHECK_ADDRESS_PROPERTY = "icy.network.checkAddress";

    /**
     * Returns true when a TCP connection to the host:port of {@link #CHECK_ADDRESS_PROPERTY}
     * opens within 2 seconds.
     */
    public static boolean hasInternetAccess()
    {
        final String address = System.getProperty(CHECK_ADDRESS_PROPERTY, "www.example.com:80");
        final int colon = address.lastIndexOf(':');

        try (Socket socket = new Socket())
        {
            socket.connect(new InetSocketAddress(address.substring(0, colon),
                    Integer.parseInt(address.substring(colon + 1))), 2000);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
