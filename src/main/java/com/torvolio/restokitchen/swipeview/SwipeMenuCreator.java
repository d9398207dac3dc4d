/*
 * Callback interface with one method that receives a SwipeMenu instance.
 */
package com.torvolio.restokitchen.swipeview;

public interface SwipeMenuCreator {
	
	public void create(SwipeMenu menu);
	
}
