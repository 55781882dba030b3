/*
 * Holds one condition of a rule tree: a predicate over ColumnFactory2 values plus a ConditionKind.
 * matches tests the predicate and treats a null predicate as a match, while evaluate returns the
 * predicate's result as text. collectPredicates gathers one predicate slot for each node from this
 * one up to the root.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class EmptyRuleNode extends Item {
	@Nullable
	protected Predicate<ColumnFactory2> predicate = pt -> true;
	@NonNull
	protected ConditionKind type = ConditionKind.UNDEFINED;
	public static final Predicate<?> alwaysTrue;
	private static final String format;
	
	@Nullable
	protected Predicate<ColumnFactory2> getPredicate() {
		return this.predicate;
	}
	
	protected void setPredicate(@Nullable Predicate<ColumnFactory2> predicate) {
		this.predicate = predicate;
	}
	
	/**
	 * Needs a non-null predicate; the boolean result is returned as the text of a TextArg.
	 */
	RuleArg evaluate(@NonNull ColumnFactory2 pt) {
		boolean result = this.getPredicate().test(pt);
		return new TextArg(Boolean.toString(result));
	}
	
	public EmptyRuleNode() {
		// No parent, null predicate and kind IF, so matches returns true for any input.
		this((Item)null, (Predicate)null, ConditionKind.IF);
	}
	
	public EmptyRuleNode(@Nullable Item parent1, @Nullable Predicate<ColumnFactory2> predicate1, @Nullable String type1) {
		this(parent1, predicate1, ConditionKind.fromName(type1));
	}
	
	public EmptyRuleNode(@Nullable Item parent1, @Nullable Predicate<ColumnFactory2> predicate1, @NonNull ConditionKind type1) {
		super(parent1);
		this.predicate = predicate1;
		this.type = type1;
	}
	
	@Override
	public boolean matches(ColumnFactory2 pt) {
		if (this.predicate == null) {
			return true;
		} else {
			return this.predicate.test(pt);
		}
	}
	
	/**
	 * Index 0 is this node's predicate and later entries belong to its ancestors; for example, a
	 * node under a plain Item root gives [own predicate, null].
	 */
	List<Predicate<ColumnFactory2>> collectPredicates() {
		RuleSet.isDebug();
		List<Predicate<ColumnFactory2>> list = new ArrayList<>();
		Item curr = this;
		
		// One entry per node on the way up to the root.
		do {
			list.add(curr instanceof EmptyRuleNode ? ((EmptyRuleNode) curr).predicate : null);
			curr = curr.getParent();
		} while (curr != null);
		
		return list;
	}
	
	@Override
	public String toString() {
		// The three format arguments are the kind name, the tree level and the predicate.
		return String.format(format, this.type.name(), this.getLevel(), this.predicate);
	}
	
	@Override
	public EmptyRuleNode copy() {
		// Returns a new default node with no parent, no predicate and kind IF, not a node carrying
		// this one's fields.
		return createDefault();
	}
	
	public static EmptyRuleNode createDefault() {
		return new EmptyRuleNode();
	}
	
	static {
		// Decode the packed format string.
		char[] chars = "".toCharArray();
		// Each char is XORed with 22 ^ key, where the key cycles through seven values by index mod
		// 7, and the result is interned as the format.
		int index = 0;
		do {
			if (index >= chars.length) break;
			int key;
			switch (index % 7) {
				case 0:
					key = 23;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 59;
					break;
				case 4:
					key = 18;
					break;
				case 5:
					key = 97;
					break;
				default:
					key = 36;
					break;
			}
			chars[index] = (char) (chars[index] ^ (22 ^ key));
			index++;
		} while (index < chars.length);
		format = new String(chars).intern();
		// Shared predicate that accepts any input.
		alwaysTrue = (o) -> {
			return true;
		};
	}
}
