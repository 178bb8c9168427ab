/*
 * Builds the request bodies and header maps for the DPS prebooking and iframe booking calls.
 * getPrebookingPostModel turns a hotel checkout into a prebooking request. getDpsBookPostModel
 * joins that checkout with the prebooking response: for each room it matches the response's person
 * assignments against the response passengers to find that room's first adult pax number. Every
 * method is static and returns a newly built object, and no state is shared between calls.
 */
package com.garvidor.lmtcore.dps.rest;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.dps.models.DpsIFrameBookPassengerModel;
import com.garvidor.lmtcore.dps.models.DpsIFrameBookPostModel;
import com.garvidor.lmtcore.dps.models.DpsMappingDataDistributionModel;
import com.garvidor.lmtcore.dps.models.DpsPreBookingDistributionModel;
import com.garvidor.lmtcore.dps.models.DpsPreBookingPassengerModel;
import com.garvidor.lmtcore.dps.models.DpsPreBookingPostModel;
import com.garvidor.lmtcore.dps.models.DpsPreBookingResponse;
import com.garvidor.lmtcore.model.common.CheckoutTravelerModel;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DpsPrebookingHelper {

    /**
     * The checkout's main traveler becomes the booking person, tied to the first adult of response
     * room 0. Each further checkout room, from index 1 on, then gets its own passenger entry with
     * that room's traveler name and adult pax number. Checkout rooms and response rooms are paired
     * by list index, so the response needs at least as many rooms as the checkout.
     */
    public static DpsIFrameBookPostModel getDpsBookPostModel(String preBookingId, HotelCheckoutModel hotelCheckoutModel, String marketId, DpsPreBookingResponse dpsPreBookingResponse, String brandId, String userTypeId, String coBrandId){
        DpsIFrameBookPostModel model = new DpsIFrameBookPostModel(brandId, userTypeId, coBrandId);
        model.setHotelId(String.valueOf(hotelCheckoutModel.getHotelId()));
        model.setPreBookingId(preBookingId);
        model.setMarketId(marketId);

        DpsIFrameBookPassengerModel bookPerson = new DpsIFrameBookPassengerModel();
            List<DpsPreBookingPassengerModel> passengers = dpsPreBookingResponse.getPassengers();
            // Assignments hold pax numbers. Only response room 0 is consulted for the booking
            // person.
            int[] adultAssignments = dpsPreBookingResponse.getHotel().getRooms().get(0).getPersonAssignments();
            // first adult passenger assigned to the room, -1 if none
            int adultPaxNumber = -1;
            // The label lets the inner match break out of both loops at the first adult. Search
            // order follows the assignment array, not the passenger list. For example, with
            // assignments {3, 1}, where pax 3 is not "ADT" and pax 1 is, the result is 1.
            outerloop:
            for (int i : adultAssignments) {
                for (DpsPreBookingPassengerModel passenger : passengers) {
                    if (i == passenger.getPaxNumber()) {
                        // A matched passenger whose person type is null makes this call throw
                        // NullPointerException.
                        if (passenger.getPersonType().equals("ADT")) {
                            adultPaxNumber = i;
                            break outerloop;
                        }
                    }
                }
            }


                CheckoutTravelerModel traveler = hotelCheckoutModel.getTraveler();
                bookPerson.setPhone(traveler.getPhone());
                bookPerson.setEmail(traveler.getEmail());
                bookPerson.setFirstName(traveler.getFirstName());
                bookPerson.setLastName(traveler.getLastName());
                // Pax number and pax reference number take the same value, and -1 is sent as is
                // when no adult was found.
                bookPerson.setPaxNumber(adultPaxNumber);
                bookPerson.setPaxReferenceNumber(adultPaxNumber);

                model.setBookPerson(bookPerson);


            // The list opens with the room 0 entry, built with cloneBasic from the booking person.
            List<DpsIFrameBookPassengerModel> passengerList = new ArrayList<>(1);
            passengerList.add(bookPerson.cloneBasic());

            // Extra rooms are added only when the checkout has several rooms and the response
            // carries hotel rooms. Otherwise the list holds just the room 0 entry.
            if (hotelCheckoutModel.getRoomType().getRooms().size() > 1 && dpsPreBookingResponse.getHotel() != null && Objects.listNotNullOrEmpty(dpsPreBookingResponse.getHotel().getRooms())) {
                DpsIFrameBookPassengerModel passenger;
                for (int index = 1; index < hotelCheckoutModel.getRoomType().getRooms().size(); index++) {
                    CheckoutTravelerModel checkoutTravelerModel = hotelCheckoutModel.getRoomType().getRooms().get(index).getTraveler();
                    // If the response has fewer rooms than the checkout, this get throws
                    // IndexOutOfBoundsException.
                    int[] roomAssignments = dpsPreBookingResponse.getHotel().getRooms().get(index).getPersonAssignments();
                    int roomPaxNumber = -1;
                    outerloop:
                    for (int i : roomAssignments) {
                        for (DpsPreBookingPassengerModel passenger1 : passengers) {
                            if (i == passenger1.getPaxNumber()) {
                                if (passenger1.getPersonType().equals("ADT")) {
                                    roomPaxNumber = i;
                                    break outerloop;
                                }
                            }
                        }
                    }

                    // Name and pax fields are overwritten with this room's values, and any other
                    // field keeps what cloneBasic copied from the booking person.
                    passenger = bookPerson.cloneBasic();
                    passenger.setFirstName(checkoutTravelerModel.getFirstName());
                    passenger.setLastName(checkoutTravelerModel.getLastName());
                    passenger.setPaxNumber(roomPaxNumber);
                    passenger.setPaxReferenceNumber(roomPaxNumber);

                    passengerList.add(passenger);

                }

            }

            model.setPassengers(passengerList);
        return model;
    }

    /**
     * Only sessionId is skipped when null or empty. The other parameters are stored even when
     * null, which HashMap allows.
     */
    public static HashMap<String, String> getDpsHeaderMap(String brandId, String userTypeId, String sessionId, String coBrandId, String marketId){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", "en");
        headers.put("Accept", "application/json");
        headers.put("brand", "Examplebrand");
        headers.put("brandId", brandId);
        headers.put("channel", LMTCore.getChannel());
        headers.put("Content-Language", "en_US");
        headers.put("Content-Type", "application/json;charset=utf-8");
        headers.put("marketId", marketId);
        headers.put("userTypeId", userTypeId);
        headers.put("whiteLabelId", "EXB");
        headers.put("platform", "Android");
        headers.put("coBrandId", coBrandId);
        if (!Objects.stringIsNullOrEmpty(sessionId)) {
            headers.put("sessionId", sessionId);
        }
        return headers;
    }

    /**
     * The userTypeId and brandId values are read from LMTCore.getHeaderMap() at call time. As in
     * getDpsHeaderMap, sessionId is added only when non-empty.
     */
    public static HashMap<String, String> getDpsIFrameBookPostModelHeaders(String brandId, String userTypeId, String sessionId) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Language", "en_US");
        headers.put("platform", "Android");
        headers.put("brand", "Examplebrand");
        headers.put("channel", LMTCore.getChannel());
        headers.put("userTypeId", LMTCore.getHeaderMap().get("userTypeId"));
        headers.put("brandId", LMTCore.getHeaderMap().get("brandId"));
        if (!Objects.stringIsNullOrEmpty(sessionId)) {
            headers.put("sessionId", sessionId);
        }
        return headers;
    }

    /**
     * Each mapping-data distribution yields one prebooking distribution, with the mapping data's
     * contract name and office id copied into every entry. Without mapping data, the hotel code
     * stays unset and the distribution list is empty, but the dates are still set.
     */
    public static DpsPreBookingPostModel getPrebookingPostModel(HotelCheckoutModel hotelCheckoutModel) {
        if(hotelCheckoutModel == null) {
            return null;
        }

        DpsPreBookingPostModel preBookingPostModel = new DpsPreBookingPostModel();
        if(hotelCheckoutModel.getRoomType().getDpsMappingData() != null) {
            preBookingPostModel.setHotelCode(hotelCheckoutModel.getRoomType().getDpsMappingData().getHotelCode());
        }

        List<DpsPreBookingDistributionModel> preBookingDistributionModels = new ArrayList<>();
        DpsMappingDataDistributionModel distribution;
        DpsPreBookingDistributionModel preBookingDistribution;

        // The null check sits in the loop condition, so missing mapping data means zero iterations
        // instead of a NullPointerException.
        for (int i = 0; hotelCheckoutModel.getRoomType().getDpsMappingData() != null && i < hotelCheckoutModel.getRoomType().getDpsMappingData().getDistributions().size(); i++) {
            distribution = hotelCheckoutModel.getRoomType().getDpsMappingData().getDistributions().get(i);
            preBookingDistribution = new DpsPreBookingDistributionModel();
            preBookingDistribution.setBoardCode(distribution.getBoardCode());
            preBookingDistribution.setRoomCode(distribution.getRoomCode());
            preBookingDistribution.setRatePrice(distribution.getRatePrice());
            preBookingDistribution.setOccupancy(distribution.getOccupancy());
            preBookingDistribution.setContractId(hotelCheckoutModel.getRoomType().getDpsMappingData().getContractName());
            preBookingDistribution.setOfficeId(hotelCheckoutModel.getRoomType().getDpsMappingData().getOfficeId());
            preBookingDistributionModels.add(preBookingDistribution);
        }

        preBookingPostModel.setDistributions(preBookingDistributionModels);

        // Only the first ten characters of each date string are kept, and a string shorter than
        // ten characters throws StringIndexOutOfBoundsException.
        preBookingPostModel.setFromDate(hotelCheckoutModel.getCheckInDate().substring(0, 10));
        preBookingPostModel.setEndDate(hotelCheckoutModel.getCheckOutDate().substring(0, 10));

        return preBookingPostModel;


    }
}
