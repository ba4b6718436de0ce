package com.ixdaria.backup;

import java.util.ArrayList;

import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * The object represents a single Filter Rule
 *
 */
public class FilterRule
{
	private String filterId;
	private String label;
	private String rootPath;
	private String matchType;
	private boolean caseSensitive;
	private boolean negated;
	private boolean includeSubfolders;
	private boolean enabled;
	private ArrayList patterns;

	private static PatternCompiler PATTERN_COMPILER = new Perl5Compiler();
	private static PatternMatcher PATTERN_MATCHER = new Perl5Matcher();

	private ArrayList matches;

	public FilterRule() {
		this("-1", "Filter", "C:\\", "START_WITH", false, false, false, false, new ArrayList());
	}
	/** Constructor
	 * @param filterId Filter ID
	 * @param label Filter rule label name
	 * @param rootPath root path to be applied
	 * @param matchType match type to be used in the filter rule applied, e.g. "START_WITH"
	 * @param caseSensitive if true, the filter is case sensitive
	 * @param negated if true, the negated (exclude) filter rule is applied
	 * @param includeSubfolders if true, include sub-folders
	 * @param enabled if true, the filter rule is enabled
	 * @param patterns ArrayList of patterns to be applied in the filter rule */
	public FilterRule(String filterId, String label, String rootPath, String matchType, boolean caseSensitive,
			boolean negated, boolean includeSubfolders, boolean enabled, ArrayList patterns) {
		this.filterId = filterId;
		this.label = label;
		this.rootPath = rootPath;
		this.matchType = matchType;
		this.caseSensitive = caseSensitive;
		this.negated = negated;
		this.includeSubfolders = includeSubfolders;
		this.enabled = enabled;
		this.patterns = patterns;
		this.matches = new ArrayList(5);
	}


	/** Return Filter ID */
	public final String getFilterId() {
		return filterId;
	}


	/** Return Filter rule label name */
	public final String getLabel() {
		return label;
	}


	public final void setLabel(String label) {
		this.label = label;
	}


	/** Return root path of the filter */
	public final String getRootPath() {
		return rootPath;
	}


	public final void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}


	/** Return match type to be used in the filter rule applied, e.g. "START_WITH" */
	public final String getMatchType() {
		return matchType;
	}


	/** Return true, if the filter is case sensitive */
	public final boolean isCaseSensitive() {
		return caseSensitive;
	}


	/** Return true, if the negated (exclude) filter rule is applied */
	public final boolean isNegated() {
		return negated;
	}


	/** Return true, if sub-folders are include */
	public final boolean isIncludeSubfolders() {
		return includeSubfolders;
	}


	/** Return true, if the filter rule is enabled */
	public final boolean isEnabled() {
		return enabled;
	}


	/** Return ArrayList of patterns to be applied in the filter rule */
	public final ArrayList getPatterns() {
		return patterns;
	}


	/** Return label name of the filter rule */
	public final String toString() {
		return label;
	}


	/** Return a FilterRule object which is a clone of this FilterRule object */
	public final Object clone() {
		ArrayList clonePatterns = new ArrayList();
		for (int i = 0; i < patterns.size(); ++i) {
			clonePatterns.add((String)patterns.get(i));
		}

		return new FilterRule(this.filterId, this.label, this.rootPath, this.matchType, this.caseSensitive,
				this.negated, this.includeSubfolders, this.enabled, clonePatterns);
	}


	/** Return true, if this FilterRule object equals to the input Object */
	public final boolean equals(Object object) {
		if (object == null || !(object instanceof FilterRule)) {
			return false;
		}

		FilterRule oFilterRule = (FilterRule)object;

		return this.filterId.equals(oFilterRule.getFilterId()) &&
				this.label.equals(oFilterRule.getLabel()) &&
				this.rootPath.equals(oFilterRule.getRootPath()) &&
				this.matchType.equals(oFilterRule.getMatchType()) &&
				this.caseSensitive == oFilterRule.isCaseSensitive() &&
				this.negated == oFilterRule.isNegated() &&
				this.includeSubfolders == oFilterRule.isIncludeSubfolders() &&
				this.enabled == oFilterRule.isEnabled() &&
				this.patterns.equals(oFilterRule.getPatterns());
	}
}
