package renberel.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** An iterator over the elements of an array; a null array iterates as empty.
 */
public class ArrayIterator<T> implements Iterator<T> {
    private final T[] array;
    private int index = 0;

    public ArrayIterator(T[] array) {
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return array != null && index < array.length;
    }

    @Override
    public T next() {
        // Checked first, so a null array throws NoSuchElementException, not NullPointerException.
        if (!hasNext())
            throw new NoSuchElementException();
        return array[index++];
    }
}
