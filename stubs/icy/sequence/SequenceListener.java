// Stand-in for Icy's SequenceListener: told when a sequence is closed.
package icy.sequence;

public interface SequenceListener
{
    void sequenceClosed(Sequence sequence);
}
