/*
 * Keeps a doubly linked list of ImageVector entries that are looked up by their vector name.
 * addElement appends at the end and keeps numElements in step. removeElement unlinks the first
 * entry whose name matches. find walks from start to end and stops at the first match, so a
 * duplicate name added later is hidden until the earlier one is removed. elements returns an
 * enumerator that yields the stored vectors in insertion order.
 */
import java.util.Enumeration;
import java.util.NoSuchElementException;

class LinkedList
{
   public LinkedListEntry start = null;

   public LinkedListEntry end   = null;
   public int numElements;

   public void addElement(ImageVector vec)
   {
      if (vec == null)
         throw new NullPointerException();

      LinkedListEntry entry = new LinkedListEntry(vec);

      // The count is raised before linking; removeElement lowers it only when a match is found.
      ++numElements;

      if (start == null)
      {
         start = end = entry;
      }
      else
      {
         end.next  = entry;
         entry.prev = end;
         end = entry;
      }
   }

   public boolean removeElement(String str)
   {
      if (str == null)
         throw new NullPointerException();

      LinkedListEntry entry;

      entry = find(str);

      if (entry == null)
         return false;
      --numElements;

      // Unlinking fixes the forward link and then the backward link, which covers the head, the
      // tail and a single-entry list. With one entry, both start and end become null.
      if (entry == start)
         start = entry.next;
      else
         entry.prev.next = entry.next;

      if (entry == end)
         end = entry.prev;
      else
         entry.next.prev = entry.prev;

     return true;
   }

   private LinkedListEntry find(String str)
   {
      LinkedListEntry entry;

      if (isEmpty())
         return null;

      if (str == null)
         return null;

      entry = start;
      while (entry != null)
      {
         if (entry.val.getVectorName().equals(str))
            return entry;
         
         entry = entry.next;
      }

      return null;
   }

   public boolean contains(String str)
   {
      return (find(str) != null);
   }

   public ImageVector getEntry(String str)
   {
      // The name must be present. When it is absent find returns null, and reading val throws a
      // NullPointerException.
      return find(str).val;
   }

   /**
    * This needs a "*default*" entry. It returns false only when that layer is empty and it is the
    * only entry; an empty default with 2 entries gives true.
    */
   public boolean requiresPaint()
   {
      if (getEntry("*default*").size() == 0)
      {
         // just the default layer
         if (numElements == 1)
            // since there is no reason for a canvas
            return false;
         else
            // although we have no objects we have
            // more than the default layer
            return true;
      }
      else
         // we always have objects
         return true;
   }

   public boolean isEmpty()
   {
      return start == null;
   }

   public Enumeration elements()
   {
      return new LinkedListEnumerator(this);
   }

   public LinkedListEntry getLinkedListEntry()
   {
      return start;
   }

   class LinkedListEntry
   {
      protected ImageVector      val = null;
      protected LinkedListEntry next = null;
      protected LinkedListEntry prev = null;

      public LinkedListEntry(ImageVector val)
      {
         if (val == null)
            throw new NullPointerException();

         this.val = val;
      }
   } // end of Entry

   class LinkedListEnumerator implements Enumeration
   {
      protected LinkedListEntry pos;

      public LinkedListEnumerator(LinkedList lst)
      {
         pos = lst.start;
      }

      public boolean hasMoreElements()
      {
         return (pos != null);
      }

      public Object nextElement()
      {
         Object obj;

         if (pos == null)
            throw new NoSuchElementException();

         // The cursor moves on before the value is returned, so removing the returned entry does
         // not break the walk.
         obj = pos;
         pos = pos.next;

         return ((LinkedListEntry) obj).val;
      }
   } // class LinkedListEnumerator implements Enumeration
}
