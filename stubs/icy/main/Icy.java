// Stand-in for Icy's main class: gives the host's main interface.
package icy.main;

import icy.gui.main.MainInterface;

public class Icy
{
    private static final MainInterface _mainInterface = new MainInterface();

    public static MainInterface getMainInterface()
    {
        return _mainInterface;
    }
}
