// Stand-in for Icy's SequenceAdapter: a SequenceListener that does nothing.
package icy.sequence;

public class SequenceAdapter implements SequenceListener
{
    @Override
    public void sequenceClosed(Sequence sequence)
    {
    }
}
