/*
 * Merges two ImmutableSortedSet builders as a binary operator, casting both raw arguments and
 * returning what left.combine(right) gives.
 */
package app.billing;

import com.google.common.collect.ImmutableSortedSet;

import java.util.function.BinaryOperator;

public final class SortedSetBuilderMerger implements BinaryOperator {
	@Override
	public final Object apply(Object left, Object right) {
		return ((ImmutableSortedSet.Builder) left).combine((ImmutableSortedSet.Builder) right);
	}
}
