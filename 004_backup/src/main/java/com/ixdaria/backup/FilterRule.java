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
	private boolean include;
	private boolean only;
	private boolean applyDir;
	private boolean applyFile;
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
	 * @param include if true, the filter includes the matching files, else it excludes them
	 * @param only the filter's ONLY flag
	 * @param applyDir if true, the filter applies to folders
	 * @param applyFile if true, the filter applies to files
	 * @param patterns ArrayList of patterns to be applied in the filter rule */
	public FilterRule(String filterId, String label, String rootPath, String matchType, boolean include,
			boolean only, boolean applyDir, boolean applyFile, ArrayList patterns) {
		this.filterId = filterId;
		this.label = label;
		this.rootPath = rootPath;
		this.matchType = matchType;
		this.include = include;
		this.only = only;
		this.applyDir = applyDir;
		this.applyFile = applyFile;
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


	/** Return true, if the filter includes the matching files */
	public final boolean isInclude() {
		return include;
	}


	/** Return the filter's ONLY flag */
	public final boolean isOnly() {
		return only;
	}


	/** Return true, if the filter applies to folders */
	public final boolean isApplyDir() {
		return applyDir;
	}


	/** Return true, if the filter applies to files */
	public final boolean isApplyFile() {
		return applyFile;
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

		return new FilterRule(this.filterId, this.label, this.rootPath, this.matchType, this.include,
				this.only, this.applyDir, this.applyFile, clonePatterns);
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
				this.include == oFilterRule.isInclude() &&
				this.only == oFilterRule.isOnly() &&
				this.applyDir == oFilterRule.isApplyDir() &&
				this.applyFile == oFilterRule.isApplyFile() &&
				this.patterns.equals(oFilterRule.getPatterns());
	}
}
