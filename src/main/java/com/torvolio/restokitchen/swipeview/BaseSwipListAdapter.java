/*
 * List adapter base whose per-position swipe check allows every row unless a subclass overrides
 * it.
 */
package com.torvolio.restokitchen.swipeview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

	public boolean getSwipEnableByPosition(int position){
		return true;
	}
	
}
