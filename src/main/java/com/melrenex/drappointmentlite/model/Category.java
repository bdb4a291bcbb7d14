package com.melrenex.drappointmentlite.model;

/**
 * Plain holder for a list entry; every field stays null until a constructor or setter fills it.
 */
public class Category {

	private String title = null;
	private String subTitle = null;
	/**
	 * Icon is stored by name as a String, not as a resource id.
	 */
	private String categoryIcon = null;
	
	public Category(String categoryTitle)
	{
		title = categoryTitle;
	}
	
	/**
	 * subTitle and categoryIcon remain null when the shorter constructors are used.
	 */
	public Category(String categoryTitle, String categorySubTitle)
	{
		title = categoryTitle;
		subTitle = categorySubTitle;
	}
	
	public Category(String categoryTitle, String categorySubTitle, String categoryIconName)
	{
		title = categoryTitle;
		subTitle = categorySubTitle;
		categoryIcon = categoryIconName;
	}
	
	/**
	 * @return categoryIcon
	 */
	public String getCategoryIcon() {
		return categoryIcon;
	}
	
	/**
	 * @return subTitle
	 */
	public String getSubTitle() {
		return subTitle;
	}
	
	/**
	 * @return title
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * @param categoryIcon the categoryIcon to set
	 */
	public void setCategoryIcon(String categoryIcon) {
		this.categoryIcon = categoryIcon;
	}
	
	/**
	 * @param subTitle the subTitle to set
	 */
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
