/*
 * Pairs a display description with an OptionItemType; newInstance is a static shorthand for the
 * two-argument constructor, and the empty constructor leaves both fields null.
 */
package it.garsatix.radiodeejay.models.dialog;

public class OptionItem {
	
	public String description;
	public OptionItemType optionItemType;
	
	public OptionItem(){
		
	}
	
	public OptionItem(String description, OptionItemType optionItemType){
		this.description = description;
		this.optionItemType = optionItemType;
	}
	
	public static OptionItem newInstance(String description, OptionItemType optionItemType){
		return new OptionItem(description, optionItemType);
	}

}
