/*
 * Deprecated tag model holding a category, keyword, image type and two cover URLs; only keyword
 * can be set here. Equality and hashCode use only keyword, type and category, so tags that differ
 * only in their cover URLs count as equal and hash alike. A null field equals only another null
 * field.
 */
package com.selvarix.qqemotion.model;

/**
 * Tag
 */
@Deprecated
public class EmotionTag {
	private String category;
	private String keyword;
	private ImageType type;
	private String coverUrl;
	private String smallCoverUrl;
	
	public String getCategory() {
		return category;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getSmallCoverUrl() {
		return smallCoverUrl;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		// Comparing exact runtime classes means an instance of a subclass never equals an
		// EmotionTag.
		if (getClass() != o.getClass())
			return false;
		EmotionTag other = (EmotionTag) o;
		if (keyword == null) {
			if (other.keyword != null)
				return false;
		} else if (!keyword.equals(other.keyword))
			return false;
		
		if (type != other.type)
			return false;
		
		if (category == null) {
			if (other.category != null)
				return false;
		} else if (!category.equals(other.category))
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the same three fields that equals compares, using the usual multiply-by-31
		// scheme, with null counted as 0, so equal tags always have equal hashes.
		result = prime * result + ((keyword == null) ? 0 : keyword.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((category == null) ? 0 : category.hashCode());
		return result;
	}
}
