/*
 * Collects a sequence into a list, iterating it exactly once.
 */
package kotlin.sequences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.UnsignedKt;
import kotlin.collections.EmptyList;

public abstract class SequencesKt extends SequencesKt__SequencesJVMKt {

   public static final List toList(Sequence sequence) {
      Iterator iterator = sequence.iterator();
      // An empty sequence returns the shared EmptyList instance, so no list is allocated.
      if (!iterator.hasNext()) {
         return EmptyList.INSTANCE;
      } else {
         Object first = iterator.next();
         if (!iterator.hasNext()) {
            // For a single element, the result comes from UnsignedKt.listOf instead of a new
            // ArrayList.
            return UnsignedKt.listOf(first);
         } else {
            // Two or more elements go into an ArrayList in iteration order.
            ArrayList list = new ArrayList();
            list.add(first);

            while(iterator.hasNext()) {
               list.add(iterator.next());
            }

            return list;
         }
      }
   }
}
