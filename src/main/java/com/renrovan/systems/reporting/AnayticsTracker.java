/*
 * Sends screen-view hits to the app's Google Analytics default tracker. No hit is sent when that
 * tracker is null. A checkout hit carries a purchase action with one product and the YapQ flag.
 * Values passed to Tracker.set stay on the tracker for the hits that follow.
 */
package com.renrovan.systems.reporting;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.garvidor.lmtcore.model.common.BookingModel;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;

public class AnayticsTracker {

  public static void trackHotelEcommerce(LMTApplication app, HotelCheckoutModel hotelDetails,
      BookingModel bookedReady) {

    // The product is the booked hotel at quantity 1, priced at the room type's total price.
    Product product = new Product().setId(String.valueOf(hotelDetails.getHotelId()))
        .setName(hotelDetails.getHotelName())
        .setCategory("hotels")
        .setPrice(hotelDetails.getRoomType().getTotalPrice())
        .setQuantity(1);

    // The transaction id and revenue come from the booking result, while the tax and coupon come
    // from the checkout details.
    ProductAction productAction = new ProductAction("purchase")
        .setTransactionId(String.valueOf(bookedReady.getRgInfo().getRgId()))
        .setTransactionRevenue(Double.valueOf(bookedReady.getHotelReservation().getTotalPrice()))
        .setTransactionTax(hotelDetails.getRoomType().getTotalTax())
        .setTransactionCouponCode(hotelDetails.getPromoCode());

    HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
        .addProduct(product)
        .setProductAction(productAction);

    if (app.getDefaultTracker() != null) {
      Tracker t = app.getDefaultTracker();
      t.setScreenName(app.getBaseContext().getString(R.string.screen_hotel_checkout));
      // Reads the flag from ReportingManager, so this hit reports the value last stored under
      // "YapQ_enabled".
      t.set("yapq_on", String.valueOf(ReportingManager.getInstance().propertyForKey("YapQ_enabled")));
      t.send(builder.build());
    }
  }

  public static void trackScreenName(LMTApplication app, String name) {
    if (app.getDefaultTracker() != null) {
      Tracker t = app.getDefaultTracker();
      t.setScreenName(name);
      t.send(new HitBuilders.ScreenViewBuilder().build());
    }
  }

  public static void trackYapqState(LMTApplication app, boolean yapqOn) {
    if (app.getDefaultTracker() != null) {
      Tracker t = app.getDefaultTracker();
      // Setting this before sending makes the state go out with an empty screen-view hit and with
      // later hits from this tracker.
      t.set("yapq_on", String.valueOf(yapqOn));
      t.send(new HitBuilders.ScreenViewBuilder().build());
    }
  }

}
