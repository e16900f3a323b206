// Stand-in for Icy's ClassUtil: turns a qualified name into a path.
package icy.util;

public class ClassUtil
{
    /**
     * Returns "a/b/c" for "a.b.c".
     */
    public static String getPathFromQualifiedName(String qualifiedName)
    {
        return qualifiedName.replace('.', '/');
    }
}
