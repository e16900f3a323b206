// Stand-in for Icy's main interface: keeps the sequences handed to the host and the viewers it
// opened on them. No window is shown.
package icy.gui.main;

import icy.gui.viewer.Viewer;
import icy.sequence.Sequence;

import java.util.ArrayList;
import java.util.List;

public class MainInterface
{
    private List<Viewer> _viewers = new ArrayList<Viewer>();

    /**
     * Keeps the sequence and opens a viewer on it.
     */
    public synchronized void addSequence(Sequence sequence)
    {
        _viewers.add(new Viewer(sequence));
    }

    /**
     * Returns the sequences handed to the host, in the order they came.
     */
    public synchronized List<Sequence> getSequences()
    {
        final List<Sequence> retVal = new ArrayList<Sequence>();
        for (Viewer viewer : _viewers)
            retVal.add(viewer.getSequence());

        return retVal;
    }

    public synchronized Viewer getFirstViewer(Sequence sequence)
    {
        for (Viewer viewer : _viewers)
            if (viewer.getSequence() == sequence) return viewer;

        return null;
    }
}
