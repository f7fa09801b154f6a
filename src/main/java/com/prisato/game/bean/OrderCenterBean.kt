/*
 * One page of order items with page number, page size and total count as Longs; being a plain
 * class, it has no value equality.
 */
package com.prisato.game.bean

class OrderCenterBean(
    val data: List<OrderCenterItem>,
    val pageNumber: Long,
    val pageSize: Long,
    val total: Long
) {

}
