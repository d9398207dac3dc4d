package com.torvolio.restokitchen.ui.activity.home.model

/**
 * Equality compares foodName and toppings element by element, with order counting.
 */
data class OrderData(
    val foodName: String, // Name of the food item
    val topping: List<String> // List of toppings as strings
)
