package zalrotra;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
  @doc LinkedList. class to manage elements in a singly linked state.
*/

public class LinkedList {

  private class Link {

    Object data;
    Link   next;

    Link (Object data, Link next) {
      this.data = data; this.next = next;
    }
  }

  /**
   * Walks from head on its own, so it neither reads nor moves the list cursor.
   */
  private class ListEnumeration implements Enumeration {

    private Link cursor;

    ListEnumeration (Link cursor) { this.cursor = cursor; }

    public boolean hasMoreElements () { return cursor != null; }

    public Object nextElement () throws NoSuchElementException {
      if (cursor == null) throw new NoSuchElementException();
      Object data = cursor.data;
      cursor = cursor.next;
      return data;
    }

  }

  private Link head = null;
  private Link tail = null;
  /**
   * The link before the cursor. When null, the cursor is at head.
   */
  private Link pre  = null;
  private int len  = 0;

  /**
    @doc: reset the cursor to the start of the list.
    @type: public
    @return: void.
  */
  public void reset () { pre = null; }

  /**
    @doc: hasMoreElement.
    @type: public
    @return: boolean
  */
  public boolean hasMoreElements () { return cursor() != null; }

  /**
    @doc: nextElement.
    @type: public
    @return: Object.
  */
  public Object nextElement () throws NoSuchElementException {
    // Returns the element stepped onto. Afterwards currentElement() and remove() act on the
    // element after it.
    pre = pre == null ? head : pre.next;
    if ( pre == null ) throw new NoSuchElementException();
    return pre.data;
  }

  /**
    @doc: currentElement.
    @type: public
    @return: Object.
  */
  public Object currentElement() throws NoSuchElementException {

    Link l = cursor();
    if (l == null) throw new NoSuchElementException();
    return l.data;

  }

  /**
    @doc: insert.
    @type: public
    @param: the object to insert at the cursor.
    @return: void.
  */

  public void insert (final Object it) {

    // The new link goes before the cursor and becomes pre, so the cursor stays put and repeated
    // inserts keep their order.
    Link l = new Link(it, cursor());

    if (pre != null) {
      pre.next = l;
      if (pre == tail) tail = l;
    }
    else {
      if (head == null) tail = l;
      head = l;
    }

    pre = l; len++;

  }

  /**
    @doc: append.
    @type: public
    @return: void.
  */
  public void append (final Object it) {

    Link l = new Link (it, null);

    if (head == null) {
      tail = l; head = tail;
    }
    else {
      tail.next = l;
      tail = l;
    }

    // Appending never moves the cursor.
    len ++;
  }

  /**
    @doc: remove.
    @type: public
    @param: None.
    @return: the removed Object.
  */
  public Object remove ()
	throws NoSuchElementException {

    Link l = cursor();

    if (l == null) throw new NoSuchElementException();

    // Removing the tail makes pre the new tail. When the list empties, head and tail both become
    // null.
    if (tail == l) tail = pre;

    if (pre != null) pre.next = l.next;
    else head = l.next;

    len--;
    return l.data;
  }

  /**
    @doc: size.
    @return: int.
  */
   public int size () { return len; }

   /**
    @doc: elements.
    @return: Enumeration.
  */
   public Enumeration elements() { return new ListEnumeration(head); }

  private Link cursor() { return pre == null ? head : pre.next; }

}
