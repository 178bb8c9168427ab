/*
 * Declares an empty type with no fields and no methods of its own.
 */
package com.garvidor.lmtcore.model.hotel.rest.post;

public class HotelSearchByIdPostModel {
}
