package com.torvolio.restokitchen.swipeview;

/**
 * The menu handed to SwipeMenuCreator.create; nothing in the app adds items to it yet.
 */
public class SwipeMenu {

}
