package com.ixdaria.backup;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.Spliterator;

/**
 * Implementation of a SortedList.  SortedList implements List and SortedSet
 * such that only one copy of any element as defined by the comparator.   When 
 * iterating through a SortedList, the elements wil be in sorted order.
 *  
 * <p>
 * Attempts to add null to a SortedList will be ignored and false will be returned
 * to the caller by the add method.  Attempts to add any duplicates will be ignored.
 * 
 * <p>
 * NOTE:
 * Indexes are only valid for elements that have already been added.
 * Use search to locate an object already in the list. 
 */
public class SortedList implements List, SortedSet {
	// Implemented as a NodeList used as if it were a set.
	
	/**
	 *	Default comparator.
	 */
	public static final Comparator DEFAULT_COMPARATOR = new StringComparator();
	
	/**
	 *	Comparator used to sort the elements of the list.
	 */
	private Comparator comparator;
	
	/**
	 *	The List that has the elements.
	 */
	private NodeList backingList;
	
	/**
	 *	Defaults are not allowed.  An explicit comparator is required.
	 */
	private SortedList() {
		super();
		throw 	new RuntimeException("[SortedList.init] A comparator must be provided for SortedList");
	}
	
	/**
	 *	Construct an empty SortedList using the comparator provided.
	 * 
	 * 	@param		comparator		Comparator for ordering the elements.
	 */
	public SortedList(Comparator comparator) {
		this(null, comparator, 256);
	}
	
	/**
	 *	Construct a SortedList from an existing collection.
	 * 
	 * 	@param		collection		Collection of elements for the SortedList.
	 *	@param		comparator		Comparator for ordering the elements.
	 * 	@param		initialCapacity	Not used.
	 */
	public SortedList(Collection collection, Comparator comparator, int initialCapacity) {
		super();
		
		this.comparator = comparator;
		
		if (collection instanceof SortedList && ((SortedList) collection).comparator() == comparator) {
			backingList = new NodeList(collection);
		} else {
			backingList = new NodeList();
			addAll(collection);
		}
	}
	
	/**
	 *	Return the first element of if any.
	 * 
	 * 	@return First element of the SortedList.
	 */
	public final Object first() {
		if (isEmpty()) {
			return null;
		} else {
			return get(0);
		}
	}
	
	/**
	 *	Return the last element of if any.
	 * 
	 * 	@return Last element of the SortedList.
	 */
	public final Object last() {
		if (isEmpty()) {
			return null;
		} else {
			return get(size() - 1);
		}
	}
		
	/**
	 * Gets a SortedList which contains elements less than toElement.
	 * 
	 * @param toElement End pointing element which is non-inclusive.
	 */
	public final SortedSet headSet(Object toElement) {
		return subSet(null, toElement);
	}
	
	/**
	 * Gets a SortedList which contains elements greater than equal than fromElement.
	 * 
	 * @param fromElement Starting element which is inclusive.
	 */
	public final SortedSet tailSet(Object fromElement) {
		return subSet(fromElement, null);
	}

	/**
	 * Gets a SortedList which contains elements between fromElement and
	 * toElement where the range is inclusive of fromElement and non
	 * inclusive of toElement.
	 * 
	 * @param fromElement Start range which is inclusive.
	 * @param toElement End range which is non-inclusive.
	 */
	public final SortedSet subSet(Object fromElement, Object toElement) {
		SortedList list = new SortedList(comparator);
		
		// Locate the start index.
		int start = fromElement == null ? 0 : search(fromElement);
		if (fromElement == null) {
			start = 0;
		} else if (start < 0) {
			start = -start - 1;
		}
		
		// Locate the end index.
		int end = toElement == null ? size() : search(toElement);
		if (toElement == null) {
			end = size();
		} else if (end < 0) {
			end = -end - 1;
		}

		// Accumulate the range of elements.
		for (int elementIndex = start; elementIndex < end; elementIndex ++) {
			list.add(get(elementIndex));
		}
		
		return list;
	}
	
	/**
	 * Return the comparator used to sort the elements.
	 * 
	 * @return comparator.
	 */
	public final Comparator comparator() {
		return comparator;
	}
	
	/**
	 * Pipe to the underlying backingList.
	 * 
	 * @return iterator.
	 */
	public final Iterator iterator() {
		return backingList.iterator();
	}
	
	/**
	 * Sorted, distinct and ordered, by the comparator of this list.
	 * 
	 * @return spliterator.
	 */
	public final Spliterator spliterator() {
		return SortedSet.super.spliterator();
	}
	
	/**
	 * Pipe to the underlying backingList.
	 * 
	 * @return listIterator.
	 */
	public final ListIterator listIterator() {
		return backingList.listIterator();
	}
	
	/**
	 * Pipe to the underlying backingList.
	 * 
	 * @param index
	 * @return listIterator.
	 */
	public final ListIterator listIterator(int index) {
		return backingList.listIterator(index);
	}

	/**
	 * Pipe to the underlying backingList.
	 * 
	 * @return size.
	 */
	public final int size() {
		return backingList.size();
	}
	
	/**
	 * Pipe to the underlying backingList.
	 * 
	 * @return success.
	 */
	public final boolean isEmpty() {
		return backingList.isEmpty();
	}

	/**
	 * Check whether the element is in the list.
	 * 
	 * @param obj
	 * @return success.
	 */
	public final boolean contains(Object obj) {
		return indexOf(obj) >= 0;
	}

	/**
	 * Locate the first element.
	 * 
	 * @param obj
	 * @return index of element.
	 */
	public final int indexOf(Object obj) {
		return indexOfRange(obj, 0, Integer.MAX_VALUE);
	}
	
	/**
	 * Restricted search for the index of the first element in a range.
	 * 
	 * @param obj Element to search for.
	 * @return index of first element.
	 */
	public final int indexOfRange(Object obj, int low, int high) {
		int index = searchRange(obj, low, high);
		return (index < 0) ? -1 : index;
	}
	
	/**
	 * Lookup the first index.
	 * 
	 * @param obj
	 * @return index of element.
	 */
	public final int lastIndexOf(Object obj) {
		// Searches always stop at the first element found.
		return indexOf(obj);
	}

	/**
	 * Pipe to the underlying backingList.
	 * 
	 * @return element array.
	 */
	public final Object[] toArray() {
		return backingList.toArray();
	}

	/**
	 * Pipe to the underlying backingList.
	 * 
	 * @param array
	 * @return element array.
	 */
	public final Object[] toArray(Object[] array) {
		return backingList.toArray(array);
	}
	
	/**
	 * Pipe to the underlying backingList.
	 * 
	 * @param index
	 * @return object at index.
	 */
	public final Object get(int index) {
		return backingList.get(index);
	}

	/**
	 * Ensure no duplicates are added.  Ignores adds of null.
	 * Adjust for the fact that search finds either the index of
	 * the element or the negative of the list position where
	 * the element should go to keep the element sorted.
	 * 
	 * @param obj
	 * @return success.
	 */
	public final boolean add(Object obj) {
		if (obj == null) {
			// Ignore null obj requests.
			return false;
		}
		int index = search(obj);
		if (index < 0) {
			backingList.add(-index - 1, obj);
			return true;
		}
		return false;
	}

	/**
	 * Lookup the first index where obj can be remove from the backingList.
	 * 
	 * @param obj Object to be removed.
	 * @return success.
	 */
	public final boolean remove(Object obj) {
		int index = indexOf(obj);
		return index >= 0 && (remove(index) != null);
	}
	
	/**
	 * Pipe to the underlying backingList.
	 * 
	 * @param index
	 * @return object at index.
	 */
	public final Object remove(int index) {
		return backingList.remove(index);
	}
	
	/**
	 * Pipe to the underlying backingList.
	 */
	public final void clear() {
		backingList.clear();
	}
	
	/**
	 * Pipe to the underlying backingList.
	 * 
	 * @param list
	 * @return success.
	 */
	public final boolean containsAll(Collection list) {
		return backingList.containsAll(list);
	}
	
	/**
	 * Add all elements.
	 * 
	 * @param list
	 * @return True indicating all elements successfully added.
	 */
	public final boolean addAll(Collection list) {
		boolean success = true;
		// Ignore null collections.
		if (list == null) {
			return false;
		}
	
		// Add each item.
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			success &= add(iterator.next());
		}
		return success;
	}
	
	/**
	 * Pipe to the underlying backingList.
	 * 
	 * @param list
	 * @return success.
	 */
	public final boolean removeAll(Collection list) {
		return backingList.removeAll(list);
	}
	
	/**
	 * Pipe to the underlying backingList.
	 * 
	 * @param list
	 * @return success.
	 */
	public final boolean retainAll(Collection list) {
		return backingList.retainAll(list);
	}

	/**
	 * Pipe to the underlying backingList.
	 * 
	 * @param obj
	 * @return equality test.
	 */
	public final boolean equals(Object obj) {
		return backingList.equals(obj);
	}
	
	/**
	 * Pipe to the underlying backingList.
	 * 
	 * @return hashcode.
	 */
	public final int hashCode() {
		return backingList.hashCode();
	}
	
	/**
	 * Prefixes the default object string.
	 * 
	 * @return Sorted set as a string.
	 */
	public final String toString() {
		return "[SortedSetList]" + super.toString();
	}
	
	/**
	 * Creates a new SortedList backed by a copy of the given range.
	 * 
	 * @param fromIndex
	 * @param toIndex
	 * @return sublist.
	 */
	public final List subList(int fromIndex, int toIndex) {
		SortedList list = new SortedList(comparator);
		list.backingList = new NodeList(backingList.subList(fromIndex, toIndex));
		return list;
	}
	
	/**
	 * This method should not be called for a SortedList so
	 * it throws a RuntimeException.
	 * 
	 * @param index
	 * @param list
	 * @return success.
	 */
	public final boolean addAll(int index, Collection list) {
		throw new RuntimeException("[SortedSetList.addAll(int, Collection)] Should never set an element at particular index for a sorted list directly");
	}
	
	/**
	 * This is not exactly a sorted operation but it should work.  However,
	 * if care is not taken it will cause an exception and the primary
	 * reason for setting an element is to avoid swapping and try to force
	 * the sort ordering.
	 * 
	 * The code goes through great pain to ensure that nothing odd will
	 * happen.  If an element has to be swapped this method will throw
	 * an exception.
	 * 
	 *	@param index The index to set the object into.
	 *	@param obj The object to be set.
	 *	@return The element that was in previously in that index slot.
	 */
	public final Object set(int index, Object obj) {
		
		if (index < 0) {
			throw new RuntimeException("[SortedSetList.set] Cannot set a negative index element " + index);
		}
		if (backingList.isEmpty()) {
			throw new RuntimeException("[SortedSetList.set] Cannot set obj '" + obj + "' to index " + index + 
					" because SortedSetList is empty");
		}
		
		// We have a previous item to the index so check for previous compare of < 0
		if (index > 0) {
			// Note -- don't worry about index - 1 >= 0 condition because previous condition
			// should cover it but for safety just in case assume it could happen to avoid 
			// an Index out of bound exception
			Object objPrev =  backingList.get(Math.max(0, index - 1));
			if (comparator.compare(obj, objPrev) <= 0) 
			{
				throw new RuntimeException("[SortedSetList.set] Cannot set obj '" + obj + "' to index " + index + 				
					" because it is <= objPrev '" + objPrev + "'");
			}
		}
		
		// We have a next item to the index so check for next compare of > 0
		if (index < backingList.size() - 1) {
			// Note -- don't worry about index + 1 <= size condition because previous condition
			// should cover it but for safety just in case assume it could happen to avoid 
			// an Index out of bound exception
			Object objNext = backingList.get(index + 1);
			if (comparator.compare(obj, objNext) >= 0) {
				throw new RuntimeException("[SortedSetList.set] Cannot set obj '" + obj + "' to index " + index + 				
					" because it is >= objNext '" + objNext + "'");
			}
		}
		
		// objectPrevious < objectInsert < objectNext then we should be ok in assuming
		// we won't make the sorted list have a swap
		return backingList.set(index, obj);
	}

	/**
	 * This is not exactly a sorted operation but it should work.  However,
	 * if care is not taken it will cause an exception and the primary
	 * reason for adding an element is to avoid swapping and try to force
	 * the sort ordering.
	 * 
	 * The code goes through great pain to ensure that nothing odd will
	 * happen.  If an object has to be swapped this method will throw
	 * an exception.
	 * 
	 * @param index
	 * @param obj
	 */
	public final void add(int index, Object obj) {
		
		if (index < 0) {
			throw new RuntimeException("[SortedSetList.add] Cannot add element to negative index " + index);
		}
		
		// An empty list takes the element directly, whatever the index.
		if (backingList.isEmpty()) {
			backingList.add(obj);
			return;
		}
		
		// add(index, obj) specifies that is is appointed in which index slot but it can exceed the range of the 
		// BackingList so we have to adjust for that.
		if (index > backingList.size()) {
			index = backingList.size();
		}

		if (index > 0) {
			// Note -- don't worry about index - 1 >= 0 condition because previous condition
			// should cover it but for safety just incase assume it could happen to avoid 
			// an Index out of bound exception
			Object objPrev =  backingList.get(Math.max(0, index - 1));
			if (comparator.compare(obj, objPrev) <= 0) 
			{
				throw new RuntimeException("[SortedSetList.add] Cannot add obj '" + obj + "' to tlSortedList "
						+ "because it is <= objPrev '" + objPrev + "'");
			}
		}
		
		if (index < backingList.size()) {
			Object objNext = backingList.get(index);
			if (comparator.compare(obj, objNext) >= 0) {
				throw new RuntimeException("[SortedSetList.add] Cannot add obj '" + obj + "' to tlSortedList "
						+ "because it is >= objNext '" + objNext + "'");
			}
		}
		backingList.add(index, obj);
	}
	
	/**
	 * Search to item to find the index position.  If the item is not located
	 * this method still returns its sorted position but in negative -(index + 1)
	 * form.  The reason for the + 1 is because it is possible for the index
	 * to be -0 but it becomes 0 with the + 1.
	 * 
	 * @param item
	 * @return index of the item, or -(insertion position + 1) if it is not in the backing list.
	 */
	public final int search(Object item) {
		return searchRange(item, 0, Integer.MAX_VALUE);
	}
	
	/**
	 * Binary search of the inclusive range low..high for the item.
	 * 
	 * @param item
	 * @param low
	 * @param high
	 * @return location of the item.
	 */
	private final int searchRange(Object item, int low, int high) {
		int mid;
		
		// Clamp the range to the backing list.
		low = Math.max(0, low);
		high = Math.min(backingList.size() - 1, Math.max(0, high));
		
		// Check if low element is greater than item so we return immediately.
		if (low != 0) {
			Object lowItem = backingList.get(low);
			int result = comparator.compare(item, lowItem);
			if (result < 0) {
				return -(low + 1);
			} else if (result == 0) {
				// Otherwise, we have a hit on the low item.
				return low;
			}
		}
		
		// Check if the high element is less than the item so we return immediately.
		if (high != backingList.size() - 1) {
			Object highItem = backingList.get(high);
			int result = comparator.compare(item, highItem);
			if (result > 0) {
				return -(high + 2);
			} else if (result == 0) {
				// Otherwise, we have a hit on the high item.
				return high;
			}
		}
		
		// Do a binarySearch populating the range for mid with each search.
		while (low <= high) {
			mid = (low + high) >> 1;
			Object element = backingList.get(mid);
			int result = comparator.compare(element, item);
			
			if (result < 0) {
				low = mid + 1;
			} else if (result > 0) {
				high = mid - 1;
			} else {
				return mid;
			}
		}
		return -(low + 1);  // key not found.
	}
}
