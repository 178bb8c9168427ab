package com.renrovan.systems.ui.utils.hotel;

import com.garvidor.lmtcore.model.enums.AvailabilityStatus;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PressureMessagesResolver {
    /**
     * Requires getAvailable() to be non-null. Rooms whose status is anything other than OnRequest
     * count as available.
     */
    public boolean limitedAvailability(HotelRoomTypeModel hotelRoomTypeModel, Calendar checkinDate, boolean debugMode) {
      boolean shouldShow = false;
      boolean isAvailable = hotelRoomTypeModel.getAvailable().equals(AvailabilityStatus.OnRequest.getValue()) ? false : true;
      // Past check-in dates give a negative difference and also pass. Check-in 72 hours from now
      // passes; 73 hours does not.
      boolean checkinInThreeDays = checkinDate.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() <= TimeUnit.DAYS.toMillis(3);
      // Outside debug mode only rooms with even ids qualify.
      if (isAvailable && checkinInThreeDays && (debugMode || hotelRoomTypeModel.getId() % 2 == 0)) {
            shouldShow = true;
      }
      return shouldShow;
    }

    /**
     * Returns the index of the cheapest package, or -1 if that pick lacks free cancellation or is
     * on request. The list must not be empty. On equal prices the earlier package is kept.
     */
    public int recommendedForYou(List<HotelRoomTypeModel> packages) {
        int recommendedPackageIndex = 0;
        HotelRoomTypeModel recommendedPackage = packages.get(0);
        for (int i = 1; i < packages.size(); i++) {
            if (packages.get(i).getAvgNightPrice() < recommendedPackage.getAvgNightPrice()) {
                // A package without a board base displaces one that has a board base only if it is
                // cheaper by more than 10. For example, 100 with a board base against 95 without
                // keeps 100; against 89 without, it switches.
                if (packages.get(i).getBoardBase() == null) {
                    if (recommendedPackage.getBoardBase() != null) {
                        if (recommendedPackage.getAvgNightPrice() - packages.get(i).getAvgNightPrice() > 10) {
                            recommendedPackage = packages.get(i);
                            recommendedPackageIndex = i;
                        }
                    } else {
                        recommendedPackage = packages.get(i);
                        recommendedPackageIndex = i;
                    }
                } else {
                    recommendedPackage = packages.get(i);
                    recommendedPackageIndex = i;
                }
            }
        }

        // Free cancellation means the policy display text is anything other than the literal
        // "Cancellation Policy". A null policy counts as none.
        boolean hasFreeCancellation = recommendedPackage.getCancellationPolicy() != null ? !"Cancellation Policy".equals(recommendedPackage.getCancellationPolicy().getDisplay()) : false;
        // Despite its name, this is true when the pick is on request. A null status counts as not
        // on request.
        boolean isAvailable = recommendedPackage.getAvailable() != null ? recommendedPackage.getAvailable().equals(AvailabilityStatus.OnRequest.getValue()) : false;

        // Only the single pick is checked. If it fails, -1 is returned rather than trying the next
        // cheapest package.
        if (hasFreeCancellation && !isAvailable) {
                return recommendedPackageIndex;
        } else {
            return -1;
        }

    }
}
