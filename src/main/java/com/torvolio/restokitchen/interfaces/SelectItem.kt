/*
 * Callback through which an implementer receives an integer position.
 */
package com.torvolio.restokitchen.interfaces

interface SelectItem {
    fun selectedData(position: Int)
}
